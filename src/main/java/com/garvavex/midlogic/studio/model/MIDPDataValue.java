/*
 * Holds a named data value that renders its items string through a DynamicValue in two XML forms.
 * remoteString builds a midlogic:v element with name and value attributes, and toString builds a
 * shorter v element with the value as its text. clone gives the copy its own value object.
 */
package com.garvavex.midlogic.studio.model;

import java.io.Serializable;

public class MIDPDataValue implements Serializable, CopyInterface {

    private String name = "";
    private String items = "";
    private boolean dynamic = false;
    public DynamicValue value = new DynamicValue();

    public String getName() {
        return name;
    }


    public String getItems() {
        return items;
    }


    public boolean isDynamic() {
        return dynamic;
    }


    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }


    public void setName(String value) {
        this.name = value;
    }


    public void setItems(String it) {
        // Null is stored as "", so both renderers always pass a non-null items string to
        // toXmlValue.
        this.items = it == null ? "" : it;
    }

    /**
     * remote data string
     */
    public String remoteString() {
        return "<midlogic:v name=\"" + name + "\" value=\"" + value.toXmlValue(items) + "\"/>";
    }

    public String toString() {
        return "<v n=\"" + name + "\">" + value.toXmlValue(items) + "</v>";
    }


    /**
     * Clone
     *
     * @return Object
     */
    public Object clone() {
        try {
            MIDPDataValue mdv = (MIDPDataValue) super.clone();
            // super.clone copies fields shallowly, so value is replaced with the result of
            // value.clone() to stop the copy holding the original's reference.
            mdv.value = (DynamicValue) value.clone();
            return mdv;
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError();
        }
    }

}
