/*
 * Edits the web application's security constraints one at a time. A footer has a position label
 * and buttons to step back and forward, create and remove. The centre of the panel switches
 * between a "none defined" message and two tables showing the selected constraint's web resource
 * collections and role names. selectedIndex points into list, and every navigation or edit goes
 * through showSelectedConstraint, which sets the buttons and label and reloads both tables.
 */
package com.garvavex.midlogic.deploy;

import com.garvavex.midlogic.deploy.web.SecurityConstraint;
import com.garvavex.midlogic.deploy.web.WebApp;
import com.garvavex.midlogic.deploy.web.WebResourceCollection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SecurityPanel extends JPanel
{
    private JPanel jPanel1 = new JPanel();
    private JButton bcreate = new JButton();
    private JButton bremove = new JButton();
    private FlowLayout flowLayout1 = new FlowLayout();
    TableBeanPanel wrc;
    TableBeanPanel rn;
    private JButton bnext = new JButton();
    private JButton bprevious = new JButton();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JLabel label = new JLabel();
    private JPanel pempty = new JPanel(new BorderLayout());
    /**
     * Starts as pempty because jbInit adds pempty to the centre, so the first replace call removes
     * the right component.
     */
    private JPanel pcenter = pempty;
    private JPanel psecurity = new JPanel();
    /**
     * Index into list of the shown constraint; it is only meaningful while list is not empty.
     */
    int selectedIndex = 0;
    public Vector list;

    public SecurityPanel(WebApp wea)
    {
        list = wea.getSecurityConstraint();
        // A fresh Vector made here is not set back on the WebApp, so constraints created
        // afterwards live only in this panel's list.
        if (list == null)
        {
            list = new Vector();
        }
        // Both tables are created before jbInit, because jbInit ends with showSelectedConstraint,
        // which can call select and fill them.
        wrc = new TableBeanPanel(new Vector(),
                                 WebResourceCollection.class.getName(),
                                 new String[]
                                 {
                                 "WebResourceName", "UrlPattern"},
                                 "Web Resouce Collections");
        psecurity.add(wrc);
        rn = new TableBeanPanel(new Vector(), String.class.getName(),
                                new String[]
                                {"Name"}, "Role names");
        psecurity.add(rn);
        pempty.add(new JLabel("No security constraint defined",
                              JLabel.CENTER));
        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public String toString()
    {
        return "Security constraints";
    }

    public SecurityPanel()
    {
        this(new WebApp());
    }

    public Vector getSecurityConstraints()
    {
        // Returns a new Vector holding the same constraint objects, so adding or removing elements
        // of the result leaves list unchanged.
        Vector v = new Vector();
        Iterator iter = list.iterator();
        while (iter.hasNext())
        {
            v.addElement(iter.next());
        }
        return v;
    }

    void select()
    {
        // Assumes list is not empty and selectedIndex is in range; showSelectedConstraint calls
        // this only in its non-empty branch.
        SecurityConstraint sc = (SecurityConstraint) list.elementAt(selectedIndex);
        wrc.setData(sc.getWebResourceCollection());
        rn.setData(sc.getAuthConstraint().getRoleName());
    }

    private void jbInit() throws Exception
    {
        jPanel1.setLayout(flowLayout1);
        bprevious.setPreferredSize(new Dimension(27, 27));
        bprevious.setIcon(new ImageIcon(getClass().getResource(
            "/com/garvavex/midlogic/studio/graphics/images/Back24.gif")));
        bprevious.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                previous();
            }
        });
        bnext.setPreferredSize(new Dimension(27, 27));
        bnext.setIcon(new ImageIcon(getClass().getResource(
            "/com/garvavex/midlogic/studio/graphics/images/Forward24.gif")));
        bnext.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                next();
            }
        });
        bcreate.setText("Create");
        bcreate.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                create();
            }
        });
        bremove.setText("Remove");
        bremove.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                remove();
            }
        });
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        this.setLayout(borderLayout1);
        this.add(jPanel1, BorderLayout.SOUTH);
        jPanel1.add(label, null);
        jPanel1.add(bprevious, null);
        jPanel1.add(bnext, null);
        jPanel1.add(bcreate, null);
        jPanel1.add(bremove, null);
        this.add(pempty, BorderLayout.CENTER);
        showSelectedConstraint();
    }

    void replace(JPanel panel)
    {
        // Takes out the current centre component before adding the new one, so BorderLayout.CENTER
        // holds only one panel.
        this.remove(pcenter);
        this.add(panel, BorderLayout.CENTER);
        pcenter = panel;
    }

    private void showSelectedConstraint()
    {
        // Both buttons are enabled first and then turned off at the ends: with 3 constraints and
        // selectedIndex 2, previous stays on, next goes off and the label reads "3/3".
        bnext.setEnabled(true);
        bprevious.setEnabled(true);
        if (selectedIndex == 0)
        {
            bprevious.setEnabled(false);
        }
        if ((selectedIndex == list.size() - 1) |
            (list.size() == 0))
        {
            bnext.setEnabled(false);
        }
        if (list.size() == 0)
        {
            bremove.setEnabled(false);
            label.setText("");
            replace(pempty);
            // revalidate and repaint are needed because the centre component was swapped after the
            // panel was laid out.
            revalidate();
            repaint();
        }
        else
        {
            bremove.setEnabled(true);
            label.setText("" + (selectedIndex + 1) + "/" +
                          list.size());
            replace(psecurity);
            revalidate();
            repaint();
            select();
        }
    }

    void previous()
    {
        selectedIndex--;
        showSelectedConstraint();
    }

    void next()
    {
        selectedIndex++;
        showSelectedConstraint();
    }

    void create()
    {
        SecurityConstraint scnew = new SecurityConstraint();
        // New constraints start with the single role name "midlogicuser" and become the selected
        // one, the last in the list.
        scnew.getAuthConstraint().getRoleName().addElement("midlogicuser");
        list.addElement(scnew);
        selectedIndex = list.size() - 1;
        showSelectedConstraint();
    }

    void remove()
    {
        // After removal, a non-first index steps back one place. At index 0 it stays put, so the
        // next constraint moves into view: removing the first of 3 shows the old second as "1/2".
        // Remove is switched off first, and showSelectedConstraint turns it back on while elements
        // remain.
        list.removeElementAt(selectedIndex);
        if (selectedIndex != 0)
        {
            previous();
        }
        else
        {
            bremove.setEnabled(false);
            showSelectedConstraint();
        }
    }
}
