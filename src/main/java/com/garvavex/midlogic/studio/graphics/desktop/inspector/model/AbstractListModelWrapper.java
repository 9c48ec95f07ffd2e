/*
 * A combo-box model that shows the elements of another ListModel and keeps its selection as an
 * index into it. A WeakBridge registered on that source relays the source's events and shifts or
 * clears the index so that it keeps pointing at the same element. Selection is matched by
 * identity, and a selection made through setSelectedItem is passed to the subclass's setObject.
 * Every getter reads the source directly, so init must run before the model is shown.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import com.garvavex.midlogic.studio.graphics.ErrorFrame;

import java.lang.ref.WeakReference;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

// combobox model that wraps arbitrary object container
public abstract class AbstractListModelWrapper extends AbstractListModel implements ComboBoxModel {
    private ListModel source = null;
    /**
     * -1 means no selection; any other value is an index into source.
     */
    private int selectedIndex = -1;
    private WeakBridge bridge;

    public AbstractListModelWrapper() {
    }
    
    public AbstractListModelWrapper(ListModel source, Object initial) {
        this();
        init(source, initial);
    }

    public abstract void setObject(Object value);

    public void init(ListModel source, Object initial) {
        // Releasing first unhooks the bridge from any earlier source, so a second init leaves no
        // old listener moving this selection.
        release();
        this.source = source;
        bridge = new WeakBridge(this, source);
        try {
            // A null initial selects the first element, and none when the source is empty.
            if (initial == null) {
                if (source.getSize() > 0) {
                    selectedIndex = 0;
                    fireContentsChanged(this, -1, -1);
                }
                return;
            }
            final int n = source.getSize();
            for (int i = 0; i < n; ++i) {
                // Matching uses ==, so an equal but distinct object is not found and the selection
                // stays -1.
                if (source.getElementAt(i) == initial) {
                    selectedIndex = i;
                    fireContentsChanged(this, -1, -1);
                    return;
                }
            }
        }
        catch (RuntimeException exception) {
            ErrorFrame.handle(exception);
        }
    }
    public void release() {
        // The old source no longer moves this wrapper's selection or fires its events.
        if (source != null) source.removeListDataListener(bridge);
        source = null;
        selectedIndex = -1;
    }

    public final Object getElementAt(int index) {
        return source.getElementAt(index);
    }
    public final int getSize() {
        return source.getSize();
    }

    public final Object getSelectedItem() {
        return selectedIndex == -1? null: source.getElementAt(selectedIndex);
    }
    public final void setSelectedItem(Object item) {
        try {
            if (item == null) {
                selectedIndex = -1;
                fireContentsChanged(this, -1, -1);
            }
            final int n = source.getSize();
            // An item not found by identity leaves the selection as it was and calls no setObject.
            for (int i = 0; i < n; ++i) {
                if (source.getElementAt(i) == item) {
                    setObject(item);
                    selectedIndex = i;
                    fireContentsChanged(this, -1, -1);
                    return;
                }
            }
        }
        catch (RuntimeException exception) {
            ErrorFrame.handle(exception);
        }
    }

    /**
     * Made public so code outside this class hierarchy can make the wrapper notify its listeners.
     */
    public void fireContentsChanged(Object source, int index0, int index1) {
        super.fireContentsChanged(source, index0, index1);
    }

    private static class WeakBridge implements ListDataListener {
        /**
         * The wrapper is held weakly so that being registered on the source does not keep it
         * reachable.
         */
        private WeakReference ref;
        /**
         * The source is held strongly because it is needed later to unregister the bridge.
         */
        private ListModel wrapped;

        WeakBridge(AbstractListModelWrapper other, ListModel source) {
            ref = new WeakReference(other);
            wrapped = source;
            wrapped.addListDataListener(this);
        }

        private AbstractListModelWrapper get() {
            final AbstractListModelWrapper o = (AbstractListModelWrapper) this.ref.get();
            if (o == null) {
                // After the wrapper is collected, the bridge removes itself from the source on the
                // next event it gets.
                wrapped.removeListDataListener(this);
            }
            return o;
        }

        public final void contentsChanged(ListDataEvent e) {
            AbstractListModelWrapper o = get();
            if (o == null) {
                return;
            }
            final int index0 = e.getIndex0();
            final int index1 = e.getIndex1();
            // A change covering the selected index clears it, because the element there may have
            // changed; with index 3 and a change over 2..5 the selection becomes -1.
            if (o.selectedIndex >= index0 && o.selectedIndex <= index1) {
                o.selectedIndex = -1;
            }
            o.fireContentsChanged(o, index0, index1);
        }

        public final void intervalAdded(ListDataEvent e) {
            AbstractListModelWrapper o = get();
            if (o == null) {
                return;
            }
            final int index0 = e.getIndex0();
            final int index1 = e.getIndex1();
            // An insert at or before the selection shifts it by the inserted count; with index 4
            // and an insert over 2..3 it becomes 4 + 1 + 3 - 2 = 6.
            if (o.selectedIndex >= index0) {
                o.selectedIndex += 1 + index1 - index0;
                o.fireContentsChanged(o, o.selectedIndex, o.selectedIndex);
            }
            o.fireIntervalAdded(o, index0, index1);
        }

        public final void intervalRemoved(ListDataEvent e) {
            AbstractListModelWrapper o = get();
            if (o == null) {
                return;
            }
            final int index0 = e.getIndex0();
            final int index1 = e.getIndex1();
            // A removal covering the selection clears it, and a removal wholly before it shifts it
            // down; with index 7 and a removal over 2..4 it becomes 7 - 3 = 4.
            if (o.selectedIndex >= index0 && o.selectedIndex <= index1) {
                o.selectedIndex = -1;
            }
            else if (o.selectedIndex > index1) {
                o.selectedIndex -= 1 + index1 - index0;
                o.fireContentsChanged(o, o.selectedIndex, o.selectedIndex);
            }
            o.fireIntervalRemoved(o, index0, index1);
        }
    }
}
