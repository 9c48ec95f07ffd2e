/*
 * Edits a button's text, type and command through one text field and two combo boxes bound
 * straight to the button model's document and combo models. The three rows are built once in the
 * constructor. Each init lays out a caption, the rows and a filler in a vertical grid and binds
 * the inputs. release rebinds the inputs to empty models before releasing the button model, after
 * which init must run again.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.MIDPButtonModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class ButtonPanel
    extends JPanel
    implements Inspector.Disposable
{

  private SqlParamPanel listPanel = new SqlParamPanel("Parameters"); //$NON-NLS-1$
  private GridBagLayout layout1 = new GridBagLayout();
  private JLabel label = new JLabel();
  private RowPanel attributePanel = new RowPanel(Inspector.labelStyle, Inspector.inputStyle);
  private JLabel labelLabel = new JLabel("Text"); //$NON-NLS-1$
  private JLabel typeLabel = new JLabel("Type"); //$NON-NLS-1$
  private JLabel commandLabel = new JLabel("Command"); //$NON-NLS-1$

  private JTextField labelInput = new JTextField();
  private JComboBox typeInput = new JComboBox();
  private JComboBox commandInput = new JComboBox();

  private MIDPButtonModel model;

  public ButtonPanel()
  {
    jbInit();
  }

  private void jbInit()
  {
    this.setLayout(layout1);
    this.attributePanel.push(this.labelLabel, this.labelInput);
    this.attributePanel.push(this.typeLabel, this.typeInput);
    this.attributePanel.push(this.commandLabel, this.commandInput);
  }

  void init(MIDPButtonModel model)
  {
    this.model = model;
    // Removing everything first lets init run again for another button without the grid collecting
    // duplicate components.
    this.removeAll();
    this.add(label, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
                                           ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.labelInput.setDocument(model.label);
    this.typeInput.setModel(model.type);
    this.commandInput.setModel(model.command);
    this.add(this.attributePanel.asComponent(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
             ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    // The blank panel at grid row 3 carries all the vertical weight (1.0), so spare height goes
    // below the rows and keeps them at the top.
    this.add(new JPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
             ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  public void release()
  {
    Document doc = new PlainDocument();
    this.labelInput.setDocument(doc);
    ComboBoxModel mod = new DefaultComboBoxModel();
    this.typeInput.setModel(mod);
    this.commandInput.setModel(mod);
    this.model.release();
    this.model = null;
  }

  /**
   * Sets the caption shown in grid row 0 above the attribute rows.
   */
  void changeLabel(String value)
  {
    this.label.setText(value);
  }
}
