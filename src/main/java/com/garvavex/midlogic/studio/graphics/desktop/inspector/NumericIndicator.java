package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.ErrorFrame;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
Attaches to a document to show if the text of a document
can be interpreted as a number (integer). If not, the label is made
red and opaque, else its color and opacity are reset.
<p>
To utilize this fully, the label should have default translucent settings.
<p>
*/
public class NumericIndicator
  implements DocumentListener, PropertyChangeListener {

  private JLabel label;
  private JTextField input;
  private Document doc;
  private Color oldColor;
  private boolean oldOpaque;

  public NumericIndicator(JLabel label, JTextField input) {
    init(label, input);
  }

  /**
   * Stores the label's background and opacity so that valid text, and release, can restore them.
   * Calling this again replaces the stored label and input but does not detach the listeners added
   * for the earlier ones.
   */
  public void init(JLabel label, JTextField input) {
    this.label = label;
    this.input = input;
    this.doc = input.getDocument();
    this.oldColor = label.getBackground();
    this.oldOpaque = label.isOpaque();
    this.doc.addDocumentListener(this);
    input.addPropertyChangeListener(this);
    update();
  }

  /**
   * The label's original look is restored before the references are dropped.
   */
  public void release() {
    input.removePropertyChangeListener(this);
    doc.removeDocumentListener(this);
    label.setOpaque(oldOpaque);
    label.setBackground(oldColor);
    oldOpaque = false;
    oldColor = null;
    doc = null;
    input = null;
    label = null;
  }

  public final void propertyChange(PropertyChangeEvent event) {
    // Only a replaced document matters here. The listener moves from the old document to the new
    // one, and the new text is checked at once.
    if (event.getPropertyName().equals("document")) {
      doc.removeDocumentListener(this);
      doc = input.getDocument();
      doc.addDocumentListener(this);
      update();
    }
  }

  public final void changedUpdate(DocumentEvent e) {
    update();
  }

  public final void insertUpdate(DocumentEvent e) {
    update();
  }

  public final void removeUpdate(DocumentEvent e) {
    update();
  }

  private void update() {
    try {
      String text = doc.getText(0, doc.getLength());
      // Empty text counts as valid. "12" and "-3" pass; "1.5", " 7" and "99999999999" (beyond the
      // int range) turn the label red.
      if (!text.equals("")) {
        Integer.parseInt(text);
      }
      label.setOpaque(oldOpaque);
      label.setBackground(oldColor);
    } catch (BadLocationException exception) {
      ErrorFrame.handle(exception);
    } catch (NumberFormatException e) {
      label.setBackground(Color.red);
      label.setOpaque(true);
    }
  }
}
