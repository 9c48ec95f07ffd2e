/*
 * Shows the midclients reported by MidclientReader in a table that stays hidden until the "Use
 * Advanced Deployment" box is ticked; ticking or unticking it shows or hides the table and passes
 * the new state to the subclass through useAdvance. It also keeps a separate list of standalone
 * midclients, rebuilt from a list of applications by setStaticApplications.
 */
package com.garvavex.midlogic.deploy;

import com.garvavex.midlogic.studio.utils.MidclientReader;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Base panel listing the available midclients, with an option to use
 * advanced deployment.
 */
public abstract class MidclientPanel
    extends JPanel
{
    /**
     * Filled once in the constructor from MidclientReader and handed to the table as its data.
     */
    public Vector midclients;
    /**
     * Holds MidclientInfo clones made by setStaticApplications; it is cleared and refilled on each
     * call.
     */
    public Vector standaloneMidclients = new Vector();
    TableBeanPanel table;
    private JCheckBox advance = new JCheckBox();

    public MidclientPanel()
    {
        MidclientReader mr = new MidclientReader();
        midclients = mr.getMidclients();
        try
        {
            // Runs before the table is built, so the checkbox is added to the panel first and sits
            // above the table.
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // The table is created empty and then given the midclients, and it stays hidden until the
        // checkbox is selected.
        table = new TableBeanPanel(new Vector(),
                                    MidclientInfo.class.getName(),
                                    new String[]
                                    {"Platform", "Type", "Version", "Plugin", "File"},
                                    "Empty midclients");
        table.setData(midclients);
        table.setPreferredSize(new Dimension(500, 250));
        add(table);
        table.setVisible(false);
    }

    private void jbInit() throws Exception
    {
        advance.setPreferredSize(new Dimension(500, 25));
        advance.setText("Use Advanced Deployment");
        advance.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                advance_actionPerformed(e);
            }
        });
        this.add(advance, null);
    }

    /**
     * Rebuilds standaloneMidclients from scratch on every call. Each element must be an
     * Application. Applications without a standalone midclient are skipped, and the application's
     * details are set on a clone.
     */
    public void setStaticApplications(Vector v)
    {
        standaloneMidclients.removeAllElements();
        for (int i = 0; i < v.size(); i++)
        {
            Application app = (Application) v.elementAt(i);
            MidclientInfo mif = app.getStandaloneMidclient();
            if (mif != null)
            {
                // The setters below act on the clone, not on the object returned by
                // getStandaloneMidclient.
                MidclientInfo clone = (MidclientInfo) mif.clone();
                clone.setIcon(app.getIcon());
                clone.setFileName(app.getApplicationName());
                clone.setStandalone(true);
                clone.setApplication(app.getApplicationName());
                clone.setStartPage(app.getStartPage());
                clone.setVersion(app.getVersion());
                clone.setSplashScreen(app.getSplashScreen());
                clone.setVendor(app.getVendor());
                // Name and version are joined with no separator and only spaces are replaced: "My
                // App" with version "1.0" gives "My App1.0", then "My_App1.0".
                String uri = app.getApplicationName() + app.getVersion();
                uri = uri.replace(' ', '_');
                clone.setApplicationPath(uri);
                standaloneMidclients.addElement(clone);
            }
        }
    }

    void advance_actionPerformed(ActionEvent e)
    {
        // Table visibility and the subclass callback both follow the checkbox's current state, so
        // clicking twice restores the original view.
        table.setVisible(advance.isSelected());
        useAdvance(advance.isSelected());
    }

    public abstract void useAdvance(boolean advance);
}
