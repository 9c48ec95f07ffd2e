/*
 * Edits the web application's general settings: display name and description fields at the top and
 * a context parameter table in the centre. Each keystroke in either field is written straight back
 * into the WebApp through document listeners, and the table works on the WebApp's own context
 * parameter Vector, so edits there also land in the WebApp without a separate save step.
 */
package com.garvavex.midlogic.deploy;

import com.garvavex.midlogic.deploy.web.ContextParam;
import com.garvavex.midlogic.deploy.web.WebApp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class WebAppPanel extends JPanel
{
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout2 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    GridLayout gridLayout1 = new GridLayout();
    JPanel jPanel2 = new JPanel();
    JPanel jPanel3 = new JPanel();
    JLabel jLabel1 = new JLabel();
    JLabel jLabel2 = new JLabel();
    JTextField name = new JTextField();
    JTextField description = new JTextField();
    FlowLayout flowLayout1 = new FlowLayout();
    FlowLayout flowLayout2 = new FlowLayout();
    WebApp webapp;

    public WebAppPanel(WebApp we)
    {
        webapp = we;
        // jbInit then replaces this layout with borderLayout2, so the final layout is
        // borderLayout2.
        this.setLayout(new BorderLayout());
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // table for the context params
        Vector data = webapp.getContextParam();
        // A Vector created here is stored back on the WebApp, so rows added in the table become
        // part of the WebApp even when it had no context parameters.
        if (data == null)
        {
            data = new Vector();
            webapp.setContextParam(data);
        }
        this.add(new TableBeanPanel(data, ContextParam.class.getName(),
                                    new String[]
                                    {"ParamName", "ParamValue", "Description"},
                                    "Context parameters"), BorderLayout.CENTER);
    }

    /**
     * Used as the tab label for this panel.
     */
    public String toString()
    {
        return "Initialization";
    }

    private void jbInit() throws Exception
    {
        this.setLayout(borderLayout2);
        jPanel1.setLayout(gridLayout1);
        // Two rows and one column stack the name row above the description row.
        gridLayout1.setColumns(1);
        gridLayout1.setRows(2);
        jLabel1.setText("Display Name:");
        jLabel2.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel2.setText("Description:");
        // Giving the description label the same preferred size as the name label, with trailing
        // alignment, right-aligns "Description:" so both text fields start at the same x position.
        jLabel2.setPreferredSize(jLabel1.getPreferredSize());
        description.setColumns(20);
        jPanel2.setLayout(flowLayout1);
        jPanel3.setLayout(flowLayout2);
        flowLayout2.setAlignment(FlowLayout.LEFT);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        name.setColumns(20);
        this.add(jPanel1, BorderLayout.NORTH);
        jPanel1.add(jPanel2, null);
        jPanel2.add(jLabel1, null);
        jPanel2.add(name, null);
        jPanel1.add(jPanel3, null);
        jPanel3.add(jLabel2, null);
        jPanel3.add(description, null);
        // Null values leave the fields empty instead of showing the text "null".
        if (webapp.getDescription() != null)
        {
            description.setText(webapp.getDescription());
        }
        if (webapp.getDisplayName() != null)
        {
            name.setText(webapp.getDisplayName());
        }
        // The listeners are added only after the initial setText calls above, so loading existing
        // values does not write them back into the WebApp. After that, every insert or removal
        // copies the whole field text, and clearing the field stores an empty string rather than
        // null.
        name.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                webapp.setDisplayName(name.getText());
            }

            public void removeUpdate(DocumentEvent e)
            {
                webapp.setDisplayName(name.getText());
            }

            public void changedUpdate(DocumentEvent e)
            {
                webapp.setDisplayName(name.getText());
            }
        });
        description.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                webapp.setDescription(description.getText());
            }

            public void removeUpdate(DocumentEvent e)
            {
                webapp.setDescription(description.getText());
            }

            public void changedUpdate(DocumentEvent e)
            {
                webapp.setDescription(description.getText());
            }
        });

    }
}
