/*
 * Describes one form element by an integer type code, plus a name, label, command, saved flag and
 * per-type attributes. toString turns the code into an XML tag through the types array and picks
 * attributes by code. MIDPItem children are nested only for collection codes 0 to 2. Codes 2 and 3
 * count as hidden and get no label. clone rebuilds the item list entry by entry.
 */
package com.garvavex.midlogic.studio.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Vector;

public class MIDPWidget implements Serializable, CopyInterface {

    /**
     * Indexed by the type constants, from CHOICE 0 as "cg" to GAUGE 16 as "ga". The array has 17
     * entries, so it covers codes 0 to 16.
     */
    public static String[] types={"cg","cgm","list","va","df","dfd","dft","tf","tfe","tfn","tfp","tft","tfu","tfs","st","im","ga"};

    public static final int CHOICE = 0;
    public static final int CHOICE_MULTIPLE = 1;
    public static final int HIDDEN_LIST = 2;
    /**
     * Exclusive upper bound for isCollection. It shares the value 3 with HIDDEN_VARIABLE, so
     * hidden variables are not collections.
     */
    private final static int COLLECTION_END = 3;

    public static final int HIDDEN_VARIABLE = 3;
    public static final int DATE_FIELD = 4;
    public static final int DATE_FIELD_DATE = 5;
    public static final int DATE_FIELD_TIME = 6;
    public static final int TEXT_FIELD = 7;
    public static final int TEXT_FIELD_EMAIL = 8;
    public static final int TEXT_FIELD_NUMERIC = 9;
    public static final int TEXT_FIELD_PASSWORD = 10;
    public static final int TEXT_FIELD_PHONE = 11;
    public static final int TEXT_FIELD_URL = 12;
    public static final int TEXT_FIELD_PIN = 13;
    public static final int STRING = 14;
    public static final int IMAGE = 15;
    public static final int GAUGE = 16;
    public static final int GAUGE_NON = 17;
    public static final int TICKER = 18;
    private String name = "";
    private String label = "LABEL";
    private String command = "";
    private boolean saved = true;
    /**
     * clone casts every element to MIDPItem, so only MIDPItem objects may be placed here, whether
     * by addItem or setItems.
     */
    private Vector items = new Vector();
    private int elementType;
    /**
     * Written out as ma only when the type is GAUGE.
     */
    private int maximum = 100;
    /**
     * source, layout and text feed toString only for IMAGE, and text also for STRING.
     */
    private String source = "";
    private String layout = "l";
    private String text = "TEXT";


    public MIDPWidget(int type) {
        elementType = type;
    }


    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
    }


    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
    }


    public void setElementType(int value) {
        this.elementType = value;
    }

    public int getElementType() {
        return elementType;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getLabel() {
        return label;
    }

    public void setCommand(String value) {
        this.command = value;
    }

    public String getCommand() {
        return command;
    }

    public void setSaved(boolean value) {
        this.saved = value;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setItems(Vector value) {
        this.items = value;
    }

    public Vector getItems() {
        return items;
    }

    public String toString() {
        // elementType must index types, otherwise the lookup throws.
        String tag = "<"+ types[elementType];
        tag = tag + " n=\"" + name + "\"";
        // Hidden types skip l. label and text go through FormScreen.esc, while name, source,
        // maximum and command are inserted as they are.
        if (!isHiddenComponent()) {
            tag = tag + " l=\"" + FormScreen.esc(label) + "\"";
        }
        if (elementType == GAUGE) {
            tag = tag + " ma=\"" + maximum + "\"";
        }
        if (elementType == IMAGE) {
            tag = tag + " src=\"" + source + "\"";
            tag = tag + " lay=\"" + layout + "\"";
            tag = tag + " t=\"" + FormScreen.esc(text) + "\"";
        }
        if (elementType == STRING) {
            tag = tag + " t=\"" + FormScreen.esc(text) + "\"";
        }
        // Because saved defaults to true, s="f" appears only after setSaved(false).
        if (saved==false) {
            tag = tag + " s=\"f\"";
        }
        if (command.length() > 0) {
            tag = tag + " oe=\"" + command + "\"";
        }
        // Non-collections and empty collections close as self-closing tags. Example: a
        // HIDDEN_VARIABLE named "id" with saved false gives <va n="id" s="f"/>. A CHOICE with two
        // items instead gives an opening cg tag, each item's toString on its own line, and </cg>.
        if (!isCollection() | items.size() == 0) {
            tag = tag + "/>";
            return tag;
        }
        tag = tag + ">\n";
        for (int i = 0; i < items.size(); i++) {
            tag = tag + items.elementAt(i).toString() + "\n";
        }
        tag = tag + "</" + types[elementType] + ">";
        return tag;
    }


    public void setMaximum(int value) {
        this.maximum = value;
    }

    public int getMaximum() {
        return maximum;
    }

    public void setSource(String value) {
        this.source = value;
    }

    public String getSource() {
        return source;
    }

    public void setLayout(String value) {
        this.layout = value;
    }

    public String getLayout() {
        return layout;
    }

    public void setText(String value) {
        this.text = value;
    }

    public String getText() {
        return text;
    }

    public void addItem(MIDPItem item) {
        items.addElement(item);
    }

    public void removeItem(MIDPItem item) {
        items.removeElement(item);
    }

    /**
     * Has no label property.
     */
    public boolean isHiddenComponent() {
        // HIDDEN_LIST is both hidden and a collection, so it nests items but carries no label.
        return elementType == HIDDEN_LIST || elementType == HIDDEN_VARIABLE;
    }

    /**
     * Is Collection component
     * Collection has no value, only ITEMS.
     *
     * @return boolean
     */
    public boolean isCollection() {
        return elementType < COLLECTION_END;
    }

    /**
     * Clone
     *
     * @return Object
     */
    public Object clone() {
        try {
            MIDPWidget obj = (MIDPWidget) super.clone();
            // Without a new Vector the copy would share the list with this widget. Each entry is
            // rebuilt as a new MIDPItem from its image, text and value.
            obj.items = new Vector();
            for (int i = 0; i < items.size(); i++) {
                MIDPItem mi = (MIDPItem) items.elementAt(i);
                obj.items.addElement(new MIDPItem(mi.getImage(), mi.getText(), mi.getValue()));
            }
            return obj;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

}
