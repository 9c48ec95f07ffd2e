package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import com.garvavex.midlogic.studio.graphics.ErrorFrame;

import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.EventListenerList;

/**
 * Combo box model over a list of objects. Subclasses apply a chosen object through setObject and
 * tell their edit listeners with fireEditEvent.
 */
public abstract class AbstractComboBoxModel extends AbstractListModel implements ComboBoxModel {
    private List objects;
    private Object selected;
    private EventListenerList editListeners = new EventListenerList();

    /**
     * initial is kept as the selection even when it is not in the list.
     */
    public AbstractComboBoxModel(List objects, Object initial) {
        this.objects = objects;
        this.selected = initial;
    }

    public abstract void setObject(Object object);

    public void setList(List objects) {
        int last = Math.max(this.objects.size(), objects.size()) - 1;
        this.objects = objects;
        fireContentsChanged(this, 0, last);
    }

    public Object getElementAt(int index) {
        return objects.get(index);
    }

    public int getSize() {
        return objects.size();
    }

    public Object getSelectedItem() {
        return selected;
    }

    /**
     * The item is stored as the selection; only a listed item reaches setObject and the combo boxes
     * (-1..-1 tells them the selection changed).
     */
    public void setSelectedItem(Object item) {
        try {
            selected = item;
            if (objects.indexOf(item) != -1) {
                setObject(item);
                fireContentsChanged(this, -1, -1);
            }
        }
        catch (RuntimeException exception) {
            ErrorFrame.handle(exception);
        }
    }

    public void addEditListener(EditListener l) {
        editListeners.add(EditListener.class, l);
    }

    protected void fireEditEvent(Object source) {
        Object[] l = editListeners.getListenerList();
        for (int i = l.length - 2; i >= 0; i -= 2) {
            if (l[i] == EditListener.class) {
                ((EditListener) l[i + 1]).edited(source);
            }
        }
    }
}
