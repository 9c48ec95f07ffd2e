/*
 * Binds a MIDPButton's label, type and command to three editor sub-models; init must precede
 * edits, and release detaches them. Each edit writes the button and fires an edit event with the
 * button itself, not this wrapper, as source.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import com.garvavex.midlogic.studio.model.MIDPButton;

import java.util.Arrays;
import java.util.List;

import javax.swing.ListModel;

public class MIDPButtonModel extends EditEventSource {
  private MIDPButton model;

  public void init(MIDPButton model, ListModel commands) {
    this.model = model;
    label.init(model.getText());
    List list = Arrays.asList(MIDPButton.typesString);
    // The choice lists typesString labels, but setIndex reads MIDPButton.types, so the two arrays
    // must line up index for index.
    type.init(list, model.getTypeString());
    command.init(commands, getCommand(commands));
  }

  public void release() {
    command.release();
    type.release();
    label.release();
    model = null;
  }

  /**
   * Matches by toString against the stored command name and returns the first such element, or
   * null when none matches.
   */
  private Object getCommand(ListModel commands) {
    String command = model.getCommand();
    for (int i = 0, n = commands.getSize(); i < n; i++) {
      if (commands.getElementAt(i).toString().equals(command))
        return commands.getElementAt(i);
    }
    return null;
  }

  public final AbstractStringModel label = new LabelStringModel();

  private class LabelStringModel extends AbstractStringModel {

    public LabelStringModel() {
      super();
    }

    public void setString(String value) {
      model.setText(value);
      fireEditEvent(model);
    }
  }

  public final AbstractChoiceModel type = new TypeChoiceModel(MIDPButton.types);

  private class TypeChoiceModel extends AbstractChoiceModel {
    private String[] values;

    TypeChoiceModel(String[] values) {
      super();
      this.values = values;
    }

    public void setIndex(int index) {
      model.setType(values[index]);
      fireEditEvent(model);
    }
  }

  public final AbstractListModelWrapper command = new CommandChoiceModel();

  private class CommandChoiceModel extends AbstractListModelWrapper {

    public CommandChoiceModel() {
      super();
    }

    public void setObject(Object value) {
      // The stored command is the chosen element's text.
      model.setCommand(value.toString());
      fireEditEvent(model);
    }
  }
}
