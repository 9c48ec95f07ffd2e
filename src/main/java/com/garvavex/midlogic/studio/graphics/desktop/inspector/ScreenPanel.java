/*
 * Edits a screen's properties, building its rows once according to the type fixed at construction.
 * A FORM panel gets title, rendered, ticker and ticker-static rows; a DATA panel gets only a form
 * choice. init binds the widgets straight to the ScreenModel's own Document, button and combo
 * models, so edits land in the model without copying. release rebinds the widgets to fresh empty
 * models and then releases the ScreenModel. Inspector calls init before swapping the panel into
 * view and reaches release through the Disposable interface.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.ScreenModel;

import java.awt.BorderLayout;

import javax.swing.DefaultButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
A panel for editing screen properties.
<p>
Is the panel that will be shown when a data or form screen is selected.
A form screen shows its title, rendering and ticker settings;
a data screen shows its form choice.
</p>
*/
public class ScreenPanel extends JPanel implements Inspector.Disposable {

  public static final int FORM = 1;
  public static final int DATA = 2;

  /**
   * Chooses which rows jbInit builds and which bindings init and release change. A value other
   * than FORM or DATA gives an empty panel.
   */
  private final int type;

  private BorderLayout borderLayout1 = new BorderLayout();
  private ScreenModel model = null;

  private JLabel nameLabel = new JLabel("Title");
  private JLabel renderedLabel = new JLabel("Rendered");
  private JLabel tickerLabel = new JLabel("Ticker");
  private JLabel tickerTypeLabel = new JLabel("Ticker static");

  private JCheckBox tickerTypeInput = new JCheckBox();
  private JLabel formLabel = new JLabel("Form");
  private JTextField nameTextInput = new JTextField();
  /**
   * For DATA screens, this combo is what the "Form" label stands beside and what init binds to
   * nameChoice.
   */
  private JComboBox nameChoiceInput = new JComboBox();
  private JTextField tickerInput = new JTextField();
  private JCheckBox renderedInput = new JCheckBox();
  private JComboBox formInput = new JComboBox();
  /**
   * Passes Inspector's shared constraint objects directly. RowPanel clones them on every add, so
   * they stay unchanged.
   */
  private RowPanel rows = new RowPanel(Inspector.labelStyle, Inspector.inputStyle);
  
  
  public ScreenPanel(final int type) {
    this.type = type;
    jbInit();
  }

  /**
   * Clears the rows first so that the layout always starts empty.
   */
  void jbInit() {
    formInput.setEditable(true);
    rows.clear();
    if (type == FORM) {
      rows.push(nameLabel, nameTextInput);
      rows.push(renderedLabel, renderedInput);
      rows.push(tickerLabel, tickerInput);
      rows.push(tickerTypeLabel, tickerTypeInput);
    } else if (type == DATA) {
      rows.push(formLabel, nameChoiceInput);
    }

    this.setLayout(borderLayout1);
    this.add(rows.asComponent(), BorderLayout.CENTER);
  }

  /**
   * One panel instance is reused for every screen of its type, so each call replaces the previous
   * bindings. The model's fields for this panel's type must be set.
   */
  void init(final ScreenModel screen) {
    model = screen;
    if (type == FORM) {
      nameTextInput.setDocument(model.name);
      renderedInput.setModel(model.rendered);
      tickerInput.setDocument(model.ticker);
      tickerTypeInput.setModel(model.tickerType);
    } else if (type == DATA) {
      nameChoiceInput.setModel(model.nameChoice);
    }
  }

  /**
   * The same empty document and button model serve every field, since they only detach the widgets
   * from the old model. init must have run first, because model.release() dereferences model, and
   * a second release without a new init throws NullPointerException.
   */
  public void release() {
    Document doc = new PlainDocument();
    DefaultComboBoxModel mod = new DefaultComboBoxModel();
    DefaultButtonModel but = new DefaultButtonModel();
    if (type == FORM) {
      tickerTypeInput.setModel(but);
      tickerInput.setDocument(doc);
      renderedInput.setModel(but);
      nameTextInput.setDocument(doc);
    } else if (type == DATA) {
      // Assumes the editable combo's editor component is a JTextField, and detaches its document
      // as well.
      JTextField tf = (JTextField) formInput.getEditor().getEditorComponent();
      if (tf != null) {
        tf.setDocument(doc);
      }
      formInput.setModel(mod);
      nameChoiceInput.setModel(mod); 
    }
    
    model.release();
    model = null;
  }
}
