/*
 * Builds the main menu bar with File, Edit, Run, Window and Help menus. addItem(int) items carry
 * the action constant as decimal text and get no listener here; MainFrame takes them from
 * getAllItems and acts on the command. addItem(ActionListener) items carry an empty command and
 * their own listener, which calls the CompositionDesktop. The open and delete project submenus are
 * rebuilt each time they are selected, by ProjectsMenu reading XMLPersistence.getAllProjects.
 */
package com.garvavex.midlogic.studio.graphics;

import com.garvavex.midlogic.studio.MainFrame;
import com.garvavex.midlogic.studio.constants.Actions;
import com.garvavex.midlogic.studio.model.Project;
import com.garvavex.midlogic.studio.utils.XMLPersistence;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Menu bar of the main window. Items with a numeric action command are handled by MainFrame (see
 * constants.Actions); the window items have an empty command and act on the desktop themselves.
 * The open and delete menus list the projects found under projects/ each time they open.
 */
public class MidMenuBar extends JMenuBar {

    public JMenuItem newProjectItem;
    public JMenuItem exitItem;
    public JMenuItem startServerItem;
    public JMenuItem helpItem;
    public JMenuItem aboutItem;
    /**
     * openMenu is placed in items, so it comes back from getAllItems. deleteMenu is not added
     * there.
     */
    public JMenu openMenu = new JMenu("Open project");
    JMenu deleteMenu = new JMenu("Delete project");

    private CompositionDesktop desktop;
    private MainFrame mainFrame;
    /**
     * Holds every item from either addItem, plus openMenu, in creation order.
     */
    private List items = new ArrayList();

    public MidMenuBar(CompositionDesktop desktop, MainFrame mainFrame) {
        this.desktop = desktop;
        this.mainFrame = mainFrame;

        JMenu file = new JMenu("File");
        newProjectItem = addItem(file, "New project...", Actions.NEW_PROJECT);
        file.add(openMenu);
        items.add(openMenu);
        file.add(deleteMenu);
        addItem(file, "Close project", Actions.CLOSE_PROJECT);
        file.addSeparator();
        addItem(file, "Save", Actions.SAVE_DOCUMENT);
        addItem(file, "Save all", Actions.SAVE_ALL);
        addItem(file, "Print...", Actions.PRINT);
        file.addSeparator();
        exitItem = addItem(file, "Exit", Actions.EXIT_APP);
        add(file);

        JMenu edit = new JMenu("Edit");
        addItem(edit, "Edit/View selected file", Actions.EDIT);
        addItem(edit, "Delete selected file", Actions.DELETE);
        addItem(edit, "Import file to folder...", Actions.IMPORT);
        add(edit);

        JMenu run = new JMenu("Run");
        startServerItem = addItem(run, "Start Server", Actions.START_SERVER);
        addItem(run, "Run Emulator", Actions.RUN_EMULATOR);
        run.addSeparator();
        addItem(run, "Quick deployment...", Actions.CREATE_STANDALONE);
        addItem(run, "Full deployment...", Actions.DEPLOY);
        add(run);

        JMenu window = new JMenu("Window");
        addItem(window, "Cascade", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MidMenuBar.this.desktop.cascadeFrames();
            }
        });
        addItem(window, "Tile", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MidMenuBar.this.desktop.tileFrames();
            }
        });
        JMenu size = new JMenu("Screen size");
        String[] sizes = {"Small", "Medium", "Large", "Wide"};
        for (int i = 0; i < sizes.length; i++) {
            // Groups are 1-based: Small 1, Medium 2, Large 3, Wide 4. A final copy per pass gives
            // each listener its own value.
            final int group = i + 1;
            addItem(size, sizes[i], new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    MidMenuBar.this.desktop.setSizeByGroup(group);
                }
            });
        }
        window.add(size);
        window.addSeparator();
        addItem(window, "Image pool", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MidMenuBar.this.desktop.showImages();
            }
        });
        addItem(window, "Components", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MidMenuBar.this.desktop.showComponents();
            }
        });
        add(window);

        JMenu help = new JMenu("Help");
        helpItem = addItem(help, "Help contents", Actions.HELP);
        addItem(help, "Licence...", Actions.LICENCE);
        help.addSeparator();
        aboutItem = addItem(help, "About", Actions.ABOUT);
        add(help);

        openMenu.addMenuListener(new ProjectsMenu(openMenu, false));
        deleteMenu.addMenuListener(new ProjectsMenu(deleteMenu, true));
    }

    private JMenuItem addItem(JMenu menu, String text, int action) {
        JMenuItem item = new JMenuItem(text);
        // The command is the constant's decimal text. No listener is attached here.
        item.setActionCommand(String.valueOf(action));
        menu.add(item);
        items.add(item);
        return item;
    }

    private JMenuItem addItem(JMenu menu, String text, ActionListener l) {
        JMenuItem item = new JMenuItem(text);
        // Set to "" explicitly, because a null command would make getActionCommand fall back to
        // the item text.
        item.setActionCommand("");
        item.addActionListener(l);
        menu.add(item);
        items.add(item);
        return item;
    }

    /**
     * The items MainFrame listens to and enables; the project entries of the open and delete
     * menus are not among them.
     */
    public AbstractButton[] getAllItems() {
        // Typed as AbstractButton so JMenu and JMenuItem entries fit in one array. Each call
        // returns a new array.
        return (AbstractButton[]) items.toArray(new AbstractButton[items.size()]);
    }

    /**
     * Fills its menu with one entry per project when it opens. The delete menu leaves out the
     * project that is open.
     */
    private class ProjectsMenu implements MenuListener {
        private JMenu menu;
        private boolean delete;

        ProjectsMenu(JMenu menu, boolean delete) {
            this.menu = menu;
            this.delete = delete;
        }

        public void menuSelected(MenuEvent e) {
            // Rebuilt on every open, so projects added or removed since the last open show up. The
            // old entries and their listeners are dropped.
            menu.removeAll();
            Vector projects = XMLPersistence.getAllProjects();
            for (int i = 0; i < projects.size(); i++) {
                // Final copy so each listener keeps the name it was built with.
                final String name = ((Project) projects.elementAt(i)).getProjectName();
                // Only the delete menu skips the open project. If getCurrentProjectName returns
                // null, equals is false and every project is listed.
                if (delete && name.equals(mainFrame.getCurrentProjectName())) continue;
                JMenuItem item = new JMenuItem(name);
                item.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // One class serves both menus, and the delete flag chooses which MainFrame
                        // method runs.
                        if (delete) mainFrame.deleteProject(name);
                        else mainFrame.openProject(name);
                    }
                });
                menu.add(item);
            }
            // A disabled placeholder appears when there are no projects, or when the delete menu's
            // only project is the open one.
            if (menu.getItemCount() == 0) {
                JMenuItem none = new JMenuItem("(no projects)");
                none.setEnabled(false);
                menu.add(none);
            }
        }

        public void menuDeselected(MenuEvent e) {
        }

        public void menuCanceled(MenuEvent e) {
        }
    }
}
