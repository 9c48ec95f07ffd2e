/*
 * Groups three DynamicValue fields (text, value, src) for one item. copy builds a fresh item and
 * moves each field's dynamic flag and static value across through accessors, so the copy never
 * shares its DynamicValue objects.
 */
package com.garvavex.midlogic.studio.model;

import java.io.Serializable;

public class MIDPDynamicItem implements Serializable, Cloneable {
    final public DynamicValue text = new DynamicValue();
    final public DynamicValue value = new DynamicValue();
    public final DynamicValue src = new DynamicValue();

    public Object copy() {
        // If any step throws, the empty catch leaves result null, so callers get null rather than
        // an exception.
        Object result = null;
        try {
            MIDPDynamicItem item = new MIDPDynamicItem();
            item.src.setDynamic(this.src.getDynamic());
            item.src.setStaticValue(this.src.getStaticValue());
            item.text.setDynamic(this.text.getDynamic());
            item.text.setStaticValue(this.text.getStaticValue());
            item.value.setDynamic(this.value.getDynamic());
            item.value.setStaticValue(this.value.getStaticValue());
            result = item;
        } catch (Exception e) {
        }
        return result;
    }
}
