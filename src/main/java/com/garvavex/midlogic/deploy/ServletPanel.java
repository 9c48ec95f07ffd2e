/*
 * Shows the web application's servlet declarations in one table and the init parameters of the
 * selected servlet in a second table below it. Mouse and key listeners on the declaration table
 * read the selected row each time and load that servlet's init params, or clear the second table
 * when no row is selected.
 */
package com.garvavex.midlogic.deploy;

import com.garvavex.midlogic.deploy.web.InitParam;
import com.garvavex.midlogic.deploy.web.Servlet;
import com.garvavex.midlogic.deploy.web.WebApp;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPanel;

public class ServletPanel extends JPanel
{
    WebApp webapp;

    public ServletPanel(WebApp wea)
    {
        webapp = wea;
        try
        {
            jbInit();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception
    {
        // Both tables are final so the anonymous listeners below can reach them.
        final TableBeanPanel decl = new TableBeanPanel(webapp.getServlet(),
            Servlet.class.getName(),
            new String[]
            {
            "ServletName", "ServletClass"}, "Declaration");
        this.add(decl);
        final TableBeanPanel init = new TableBeanPanel(new Vector(),
            InitParam.class.getName(),
            new String[]
            {"ParamName", "ParamValue"}, "Init params");
        this.add(init);
        // The init table starts with no data until a servlet row is chosen.
        init.setData(null);
        // Listening to press, release and click keeps the init table in step with whichever row
        // the mouse selects.
        decl.table.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                maybeShowInit();
            }

            public void mousePressed(MouseEvent e)
            {
                maybeShowInit();
            }

            public void mouseReleased(MouseEvent e)
            {
                maybeShowInit();
            }

            void maybeShowInit()
            {
                // -1 means no row is selected. Otherwise the row number is used directly as an
                // index into webapp.getServlet(), which relies on the table rows following the
                // Vector's order.
                int r = decl.table.getSelectedRow();
                if (r == -1)
                {
                    init.setData(null);
                    return;
                }
                init.setData(((Servlet) webapp.getServlet().elementAt(r)).getInitParam());
            }
        });
        // Key events update the init table the same way, so keyboard navigation between rows also
        // reloads the init params.
        decl.table.addKeyListener(new KeyAdapter()
        {
            void maybeShowInit()
            {
                int r = decl.table.getSelectedRow();
                if (r == -1)
                {
                    init.setData(null);
                    return;
                }
                init.setData(((Servlet) webapp.getServlet().elementAt(r)).getInitParam());
            }

            public void keyTyped(KeyEvent e)
            {
                maybeShowInit();
            }

            public void keyPressed(KeyEvent e)
            {
                maybeShowInit();
            }

            public void keyReleased(KeyEvent e)
            {
                maybeShowInit();
            }
        });
    }

    public String toString()
    {
        return "Servlets";
    }

}
