/*
 * Edits an XHTML screen as raw markup in a Source tab. The text is loaded from the screen's
 * generated content. Every later change to the document is written back through makeContent into
 * the screen and marks the frame unsaved.
 */
package com.garvavex.midlogic.studio.graphics.desktop.editor;

import com.garvavex.midlogic.studio.graphics.desktop.EditorFrame;
import com.garvavex.midlogic.studio.model.Screen;
import com.garvavex.midlogic.studio.model.XHTMLScreen;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class XHTMLEditorFrame extends EditorFrame {

    /**
     * When set, each change prints the full content to standard output.
     */
    static boolean DEBUG = false;

    public XHTMLEditorFrame(Screen s, DefaultListModel icons) {
        super(s);
        // The text is set before the listener is attached, so the initial load does not mark the
        // frame unsaved.
        psource.viewer.setText(((XHTMLScreen)screen).makeContent());
        psource.viewer.setBorder(border);
        tabPane.add(psource, "Source");


        // Insert, remove and attribute events all copy the whole text back, so the screen always
        // holds the current source.
        psource.viewer.getDocument().addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent e) {
                    makeContent();
                }
                public void removeUpdate(DocumentEvent e) {
                    makeContent();
                }
                public void changedUpdate(DocumentEvent e) {
                    makeContent();
                }
            });
    }
    public void updateValues() {
         // Replacing the text fires the document listener, so a refresh also writes back to the
         // screen and marks the frame unsaved.
         psource.viewer.setText(((XHTMLScreen)screen).makeContent());
    }

    public String makeContent() {
        String ct = psource.viewer.getText();
        if(DEBUG) System.out.println("content:"+ct);
        screen.setContent(ct);
        setSaved(false);
        return ct;
    }

    public JComponent getPrintableComponent() {
        return psource;
    }
}
