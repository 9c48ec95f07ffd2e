/*
 * A combo-box model over a list of texts that keeps its selection as an object. When a chosen item
 * is found in the list, its index goes to the subclass's setIndex and then listeners are told.
 * init sets the texts and the starting selection without calling setIndex or firing. release
 * clears both.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import com.garvavex.midlogic.studio.graphics.ErrorFrame;

import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

public abstract class AbstractChoiceModel extends AbstractListModel implements ComboBoxModel {
    protected List texts;

    private Object selected = null;

    public AbstractChoiceModel() {
    }
    public AbstractChoiceModel(List texts, String initial) {
        this();
        init(texts, initial);
    }
    public AbstractChoiceModel(List texts, int initial) {
        this();
        init(texts, initial);
    }

    public final Object getElementAt(int index) {
        return texts.get(index);
    }
    public final int getSize() {
        return texts.size();
    }

    public final Object getSelectedItem() {
        return selected;
    }
    public final void setSelectedItem(Object item) {
        try {
            // The item is stored even when it is absent from texts. setIndex and the change event
            // only follow a match found by equals.
            selected = item;
            final int selectedIndex = texts.indexOf(item);
            if (selectedIndex != -1) {
                setIndex(selectedIndex);
                fireContentsChanged(this, -1, -1);
            }
        }
        catch (RuntimeException exception) {
            ErrorFrame.handle(exception);
        }
    }

    public abstract void setIndex(int index);

    public void init(List texts, String initial) {
        this.texts = texts;
        this.selected = initial;
    }
    public void init(List texts, int initial) {
        this.texts = texts;
        // initial must be a valid index into texts, or get throws.
        this.selected = texts.get(initial);
    }
    public void release() {
        texts = null;
        selected = null;
    }
}
