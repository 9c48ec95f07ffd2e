/*
 * Shows one labelled text field for an action command's name. init points the field at the model's
 * name document, so typing edits the model directly, and rebuilds the single row; release points
 * the field at a fresh empty document before releasing the model, so the field stops editing it.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.ActionCommandModel;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.PlainDocument;

class ActionCommandPanel extends JPanel implements Inspector.Disposable {
    private BorderLayout borderLayout1 = new BorderLayout();
    private JLabel nameLabel = new JLabel("Label"); //$NON-NLS-1$
    private JTextField nameInput = new JTextField();
    private RowPanel rows = new RowPanel(Inspector.labelStyle, Inspector.inputStyle);

    private ActionCommandModel model;

    public ActionCommandPanel() {
        jbInit();
    }

    void jbInit() {
        this.setLayout(borderLayout1);
        this.add(rows.asComponent(), BorderLayout.CENTER);
    }

    void init(ActionCommandModel model) {
        this.model = model;
        nameInput.setDocument(model.name);
        // Clearing first keeps repeated init calls from stacking duplicate rows.
        rows.clear();
        rows.push(nameLabel, nameInput);
    } // End of init

    public void release() {
        nameInput.setDocument(new PlainDocument());
        this.model.release();
        this.model = null;
    }
}
