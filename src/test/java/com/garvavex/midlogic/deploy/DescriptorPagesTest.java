package com.garvavex.midlogic.deploy;

import static org.junit.Assert.*;

import com.garvavex.midlogic.studio.utils.FileCopier;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job 4: rows added, edited and removed on the descriptor pages reach web.xml. */
public class DescriptorPagesTest {
    final File dest = new File("target-deploy-pages");

    @Before
    public void setUp() throws Exception {
        TryProjects.clean(dest);
        TryProjects.make();
        dest.mkdir();
    }

    @After
    public void tearDown() {
        TryProjects.clean(dest);
    }

    static Vector<TableBeanPanel> tables(Container c, Vector<TableBeanPanel> found) {
        for (Component child : c.getComponents()) {
            if (child instanceof TableBeanPanel) found.add((TableBeanPanel) child);
            else if (child instanceof Container) tables((Container) child, found);
        }
        return found;
    }

    /** Adds a row with Add and types the values into it. */
    static void add(TableBeanPanel t, String... values) {
        t.badd.doClick();
        int row = t.model.getRowCount() - 1;
        for (int i = 0; i < values.length; i++) t.model.setValueAt(values[i], row, i);
    }

    static void click(TableBeanPanel t, int row) {
        Rectangle r = t.table.getCellRect(row, 0, true);
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
            t.table.dispatchEvent(new MouseEvent(t.table, id, 0, InputEvent.BUTTON1_DOWN_MASK, r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    public void rowsOfEveryPageReachWebXml() throws Exception {
        TryProjects.edt(() -> editPages());
        String web = FileCopier.readFile(new File(dest, "WEB-INF/web.xml"));
        for (String s : new String[] {"<display-name>Shop suite</display-name>",
                "<context-param><param-name>mode</param-name><param-value>test</param-value><description>the mode</description></context-param>",
                "<servlet-name>hello</servlet-name><servlet-class>shop.Hello</servlet-class><init-param><param-name>greeting</param-name><param-value>hi</param-value></init-param>",
                "<servlet-mapping><servlet-name>hello</servlet-name><url-pattern>/hello</url-pattern></servlet-mapping>",
                "<taglib-uri>http://shop/tags</taglib-uri><taglib-location>/WEB-INF/shop.tld</taglib-location>",
                "<res-ref-name>jdbc/shop</res-ref-name><res-type>javax.sql.DataSource</res-type><res-auth>Container</res-auth>",
                "<web-resource-name>Admin</web-resource-name><url-pattern>/admin/*</url-pattern>",
                "<role-name>midlogicuser</role-name>"})
            assertTrue(s + " in " + web, web.contains(s));
        assertFalse(web.contains("gone"));
        assertTrue(FileCopier.readFile(new File(dest, "WEB-INF/sun-web.xml")).contains("<jndi-name>jdbc/shop</jndi-name>"));
    }

    void editPages() {
        WizardFrame w = TryProjects.suitePage(dest, false);
        TryProjects.fill(w);
        w.bnext.doClick();
        DeployTreeModel m = w.pwebxml.model;
        Vector<TableBeanPanel> t = tables((Container) m.children.elementAt(0), new Vector<TableBeanPanel>());
        ((WebAppPanel) m.pwebapp).name.setText("Shop suite");
        add(t.get(0), "mode", "test", "the mode");
        add(t.get(0), "gone", "x");
        click(t.get(0), 1);
        t.get(0).bremove.doClick();
        t = tables((Container) m.children.elementAt(1), new Vector<TableBeanPanel>());
        add(t.get(0), "hello", "shop.Hello");
        click(t.get(0), 1);
        add(t.get(1), "greeting", "hi");
        add(tables((Container) m.children.elementAt(2), new Vector<TableBeanPanel>()).get(0), "/hello", "hello");
        add(tables((Container) m.children.elementAt(3), new Vector<TableBeanPanel>()).get(0), "http://shop/tags", "/WEB-INF/shop.tld");
        add(tables((Container) m.children.elementAt(4), new Vector<TableBeanPanel>()).get(0), "jdbc/shop", "javax.sql.DataSource");
        m.psecurity.create();
        add(m.psecurity.wrc, "Admin", "/admin/*");
        TryProjects.press(w);
    }
}
