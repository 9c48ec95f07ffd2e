/*
 * Holds a text/value pair with an optional image and serialises it as a v element. toString writes
 * te, then src only when image is non-empty, then va. Fields default to "", and the
 * readObject/writeObject hooks just delegate to default serialization, so the serial form is the
 * three string fields.
 */
package com.garvavex.midlogic.studio.model;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class MIDPItem implements Serializable, Cloneable {
    private String text = "";
    private String value = "";
    private String image = "";


    public MIDPItem() {
    }


    public MIDPItem(String image, String text, String value) {
        this.image = image;
        this.value = value;
        this.text = text;
    }


    /**
     * Leaves image at its "" default, so toString omits the src attribute for items built this
     * way.
     */
    public MIDPItem(String text, String value) {
        this.value = value;
        this.text = text;
    }


    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
    }


    private void writeObject(ObjectOutputStream oos) throws IOException {
        oos.defaultWriteObject();
    }


    public void setText(String value) {
        this.text = value;
    }

    public String getText() {
        return text;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setImage(String value) {
        this.image = value;
    }

    public String getImage() {
        return image;
    }


    public String toString() {
        String tag = "<v te=\"" + text + "\"";
        // Example: new MIDPItem("Yes", "1") gives <v te="Yes" va="1"/>, and with image "a.png" it
        // gives <v te="Yes" src="a.png" va="1"/>.
        if (image.length() > 0) {
            tag = tag + " src=\"" + image + "\"";
        }
        tag = tag + " va=\"" + value + "\"";
        tag = tag + "/>";
        return tag;
    }
}
