/*
 * Lays out label and input pairs as rows of a GridBagLayout panel, using two constraint templates
 * whose gridx values pick the two columns. The items list holds exactly two entries per row, the
 * label and then the input, either of which may be null, so items.size()/2 is both the row count
 * and the gridy of the next row. When useEater is on, an empty filler panel with weighty 1.0 is
 * moved below the last row after every push, so extra height collects there and the rows stay at
 * the top. Callers place the panel through asComponent.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class RowPanel {
  private GridBagConstraints labelStyle;
  private GridBagConstraints inputStyle;
  private GridBagConstraints eaterStyle;
  private boolean useEater = false;
  private JPanel view = new JPanel();
  private JPanel eater = new JPanel();
  private List items = new ArrayList();

  /**
   * Uses the filler row by default.
   */
  public RowPanel(
    GridBagConstraints labelStyle,
    GridBagConstraints inputStyle
  ) {
    this(labelStyle, inputStyle, true);
  }

  public RowPanel(
    GridBagConstraints labelStyle,
    GridBagConstraints inputStyle,
    boolean useEater
  ) {
    this.labelStyle = labelStyle;
    this.inputStyle = inputStyle;
    this.useEater = useEater;
    // The filler spans every column between the label and input columns. For example, gridx 0 and
    // 1 give gridx 0 with a width of 1 - 0 + 1 = 2.
    int x1 = Math.min(inputStyle.gridx, labelStyle.gridx);
    int x2 = Math.max(inputStyle.gridx, labelStyle.gridx);
    eaterStyle =
      new GridBagConstraints(
        x1,
        0,
        x2 - x1 + 1,
        1,
        1.0,
        1.0,
        GridBagConstraints.CENTER,
        GridBagConstraints.HORIZONTAL,
        new Insets(0, 2, 0, 2),
        0,
        0
      );
    view.setLayout(new GridBagLayout());
  }

  public JComponent asComponent() {
    return view;
  }

  /**
   * Walks the paired entries and skips null slots. The filler is not in items, so it is never
   * touched.
   */
  public void setAllEnabled(boolean value) {
    int n = items.size();
    for (int i = 0; i < n; i++) {
      Component c = (Component) items.get(i);
      if (c != null) {
        c.setEnabled(value);
      }
    }
  }

  /**
   * Clones the templates so that the shared style objects are never changed. The null check lets a
   * row have only one side, but both slots are still recorded to keep the two-per-row count. For
   * example, with 3 rows stored, items has 6 entries and the new row goes at gridy 3.
   */
  public void push(JComponent label, JComponent input) {
    if (label != null) {
      GridBagConstraints c = (GridBagConstraints) labelStyle.clone();
      c.gridy = items.size() / 2;
      view.add(label, c);
    }
    if (input != null) {
      GridBagConstraints c = (GridBagConstraints) inputStyle.clone();
      c.gridy = items.size() / 2;
      view.add(input, c);
    }
    items.add(label);
    items.add(input);
    // Removing the filler before adding it again moves it to the new bottom row, gridy
    // items.size()/2 after the pair is appended.
    if (useEater) {
      view.remove(eater);
      GridBagConstraints c = (GridBagConstraints) eaterStyle.clone();
      c.gridy = items.size() / 2;
      view.add(eater, c);
    }
    view.validate();
  }

  /**
   * Adds a single component that spans both columns. It uses the filler's constraints with weighty
   * 0 so that it does not soak up vertical space, and it records a null label to keep the pairing.
   */
  public void push(JComponent input) {
    if (input != null) {
      GridBagConstraints c = (GridBagConstraints) eaterStyle.clone();
      c.gridy = items.size() / 2;
      c.weighty = 0;
      view.add(input, c);
    }
    items.add(null);
    items.add(input);
    if (useEater) {
      view.remove(eater);
      GridBagConstraints c = (GridBagConstraints) eaterStyle.clone();
      c.gridy = items.size() / 2;
      view.add(eater, c);
    }
    view.validate();
  }

  /**
   * Removes the last recorded pair from the view and from items. The list must hold at least one
   * pair; on an empty list, items.get throws IndexOutOfBoundsException.
   */
  public void pop() {
    JComponent label = (JComponent) items.get(items.size() - 1);
    JComponent input = (JComponent) items.get(items.size() - 2);
    if (label != null) {
      view.remove(label);
    }
    if (input != null) {
      view.remove(input);
    }
    items.remove(items.size() - 1);
    items.remove(items.size() - 1);
    view.validate();
  }

  /**
   * removeAll also takes out the filler. The next push adds it again below the new first row.
   */
  public void clear() {
    view.removeAll();
    items.clear();
    view.validate();
  }
}
