/*
 * Edits a DynamicValue for inspector widgets through a type choice, a toggle button model that
 * mirrors it, and two models that both write its static value. init must run before any other
 * call, since every sub-model writes through the stored value. Toggling calls the choice's
 * setIndex, which sets the dynamic flag and reports the index to one ChoiceChangeListener, while
 * value edits fire edit events with this object as source.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import com.garvavex.midlogic.studio.model.DynamicValue;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.ButtonModel;
import javax.swing.JToggleButton;
import javax.swing.ListModel;

public class DynamicValueModel extends EditEventSource
    implements ItemListener {
  private DynamicValue model;

  public DynamicValueModel() {
    toggleType.addItemListener(this);
  }

  public DynamicValueModel(DynamicValue model, ListModel queries) {
    this();
    init(model, queries);
  }

  public void init(DynamicValue model, ListModel queries) {
    this.model = model;
    String[] values = new String[] {
        "Static", "Dynamic"};

    type.init(Arrays.asList(values), values[model.getDynamic() ? 1 : 0]);
    // The listener is detached while the toggle is synced, so that init does not call setIndex,
    // rewrite the model and notify the type listener.
    toggleType.removeItemListener(this);
    try {
      toggleType.setSelected(model.getDynamic());
    }
    finally {
      toggleType.addItemListener(this);
    }

    valueChoice.init(queries, model.getStaticValue());
    value.init(model.getStaticValue());
  }

  public void release() {
    type.release();
    model = null;
  }

  public void setAutomicDynamic(boolean value) {
    automaticConversion = value;
  }

  public final void itemStateChanged(ItemEvent event) {
    type.setIndex(event.getStateChange() == ItemEvent.SELECTED ? 1 : 0);
  }

  public final AbstractChoiceModel type = new TypeModel();
  public final ButtonModel toggleType = new JToggleButton.ToggleButtonModel();
  public final AbstractListModelWrapper valueChoice = new ValueChoiceModel();
  public final AbstractStringModel value = new ValueModel();
  private boolean automaticConversion = true;

  private class TypeModel extends AbstractChoiceModel {

    /**
     * Selecting the toggle here does not loop back through itemStateChanged, because a toggle
     * model fires only when its state changes.
     */
    public void setIndex(int index) {
      model.setDynamic(index != 0);
      toggleType.setSelected(index != 0);
      fireTypeChanged(index);
    }
  }

  private class ValueChoiceModel extends AbstractListModelWrapper {

    public void setObject(Object value) {
      model.setStaticValue(value.toString());
      // With automatic conversion on, which is the default, picking a query switches the value to
      // Dynamic, index 1.
      if (automaticConversion) {
        type.setIndex(1);
      }
      fireEditEvent(DynamicValueModel.this);
    }
  }

  private class ValueModel extends AbstractStringModel {

    public void setString(String value) {
      model.setStaticValue(value);
      fireEditEvent(DynamicValueModel.this);
    }
  }

  ChoiceChangeListener listener = null;

  /**
   * Only one listener is held: adding replaces it and removing clears it whatever the argument.
   * The new listener hears the current type at once, so init must have run.
   */
  public void addListener(ChoiceChangeListener l) {
    listener = l;
    fireTypeChanged(model.getDynamic() ? 1 : 0);
  }

  public void removeListener(ChoiceChangeListener l) {
    listener = null;
  }

  protected void fireTypeChanged(int index) {
    if (listener != null) listener.typeChanged(index);
  }
}
