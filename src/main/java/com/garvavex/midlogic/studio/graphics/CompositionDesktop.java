/*
 * Hosts the studio's project windows as internal frames in fixed layers: the project's general
 * frame, the components and images frames, the inspector above them, and one editor per open
 * screen. Selection events from the files panel, the navigation diagram, the data tab and each
 * editor arrive at listeners built here. Those listeners open, select or close editors, rebuild
 * navigation links, refresh the list models the inspector shares, and pass ProjectEvents on to the
 * ProjectListener. The current editor, the list models and the projectClosing flag are state that
 * several of these paths read. The constructor creates the inspector, setProjectListener must be
 * called before any event fires, and showGeneralFrame must run before anything that touches
 * general.
 */
package com.garvavex.midlogic.studio.graphics;

import com.garvavex.midlogic.studio.constants.Exceptions;
import com.garvavex.midlogic.studio.graphics.desktop.ComponentsFrame;
import com.garvavex.midlogic.studio.graphics.desktop.DesktopTransferable;
import com.garvavex.midlogic.studio.graphics.desktop.EditorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.ImagesFrame;
import com.garvavex.midlogic.studio.graphics.desktop.InspectorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.ProjectGeneralFrame;
import com.garvavex.midlogic.studio.graphics.desktop.SelectionAdapter;
import com.garvavex.midlogic.studio.graphics.desktop.SelectionEvent;
import com.garvavex.midlogic.studio.graphics.desktop.SelectionListener;
import com.garvavex.midlogic.studio.graphics.desktop.editor.DataEditorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.editor.FormEditorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.editor.SourcePanel;
import com.garvavex.midlogic.studio.graphics.desktop.general.IconicNode;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.EditListener;
import com.garvavex.midlogic.studio.model.DataScreen;
import com.garvavex.midlogic.studio.model.EntityTable;
import com.garvavex.midlogic.studio.model.FormScreen;
import com.garvavex.midlogic.studio.model.ImageResource;
import com.garvavex.midlogic.studio.model.LocalDataSource;
import com.garvavex.midlogic.studio.model.MIDPCommand;
import com.garvavex.midlogic.studio.model.MIDPWidget;
import com.garvavex.midlogic.studio.model.Project;
import com.garvavex.midlogic.studio.model.SQLQuery;
import com.garvavex.midlogic.studio.model.Screen;
import com.garvavex.midlogic.studio.utils.FileCopier;
import com.nwoods.jgo.JGoLink;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The main desktopPane frame with desktop manager for top-level windows.
 */
public class CompositionDesktop extends JDesktopPane implements DropTargetListener {

    /**
     * Only gates console tracing; no behaviour depends on it.
     */
    static boolean DEBUG = false;
    /**
     * Layers order the frames on the desktop: the inspector (5) is drawn over screen editors (4),
     * which are drawn over the general, components and images frames (3).
     */
    public static final int INSPECTOR_LAYER = 5;
    public static final int SCREENS_LAYER = 4;
    public static final int GENERAL_LAYER = 3;
    /**
     * Step in pixels between successive cascade positions, used by both createNewScreen(Screen)
     * and cascadeFrames.
     */
    public static int FRAME_OFFSET = 20;
    private MDIDesktopManager manager;

    /**
     * Incremented by each createNewScreen(Screen) call; only its value modulo 10 is used, so
     * opening positions repeat after ten editors.
     */
    private int windowCount = 0;

    /**
     * Stays null until showGeneralFrame runs, and most handlers below dereference it without a
     * check.
     */
    public ProjectGeneralFrame general;
    public ComponentsFrame components = new ComponentsFrame();
    /**
     * Editor whose selection the inspector reflects, or null. Only setCurrentScreen assigns it.
     */
    public EditorFrame currentScreen;

    /**
     * Given to ProjectGeneralFrame and copied into listDataSourcesForInspector each time a data
     * screen's object reaches the inspector.
     */
    public final DefaultListModel listdataSources = new DefaultListModel(); //the working list

    /**
     * The inspector's list models are rebuilt by updateList, so index 0 always holds a placeholder
     * ahead of the real entries.
     */
    public final DefaultListModel listDataSourcesForInspector = new DefaultListModel();
    public final DefaultListModel listIcons = new DefaultListModel();
    final DefaultListModel listScreens = new DefaultListModel();
    final DefaultListModel listActions = new DefaultListModel();
    final DefaultListModel listVariables = new DefaultListModel();
    final DefaultListModel listQueries = new DefaultListModel();
    final DefaultListModel listSaved = new DefaultListModel();

    /**
     * Shares listIcons with every editor and the inspector, so an icon added anywhere is visible
     * to all of them.
     */
    public ImagesFrame imagesFrame = new ImagesFrame(listIcons);
    public InspectorFrame inspector;
    /**
     * Zero-based index into dimensions; setSizeByGroup takes the one-based group number and stores
     * it here.
     */
    int selectedGroup = 0;
    boolean projectClosing; //to prevent screen saving when the project closing
    /**
     * Default editor sizes, chosen by selectedGroup for an editor that has no stored bounds; group
     * 2, for example, gives 250 by 250.
     */
    final public static Dimension[] dimensions = {
        new Dimension(190, 240),
        new Dimension(250, 250),
        new Dimension(280, 280),
        new Dimension(400, 200),};

    /**
     * Called without a null check by almost every handler, so it must be set before the desktop
     * receives any event.
     */
    ProjectListener projectListener;

    /**Construct the frame*/
    public CompositionDesktop() {
        // The same manager is used later by cascadeFrames and tileFrames to restore normal frame
        // sizes first.
        manager = new MDIDesktopManager(this);
        setDesktopManager(manager);
        setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
        try {
            // Creates the inspector and the fixed frames. Any exception is only printed, and the
            // pane is kept as it is.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes every editor and the general frame, then hides the images frame; because of
     * general.dispose it needs showGeneralFrame to have run.
     */
    public void clean() {
        closeAllFrames();
        imagesFrame.setVisible(false);
    }

    /**
     * read the document source and parse it.
     */
    void updateScreen(Screen s) {
        // Reloads the screen from its file; for a form, links are then resolved against whatever
        // listScreens currently holds. Failures become an error alert and are not rethrown.
        try {
            s.readFile();
            if (s instanceof FormScreen) {
                ((FormScreen) s).updateLinks(listScreens.toArray());
            }
        } catch (Exception ex) {
            Exceptions.alert(this, "Error while reading document \"" + s.toString() + "\" :" + ex.getMessage(), Exceptions.ERROR, "Could not open document");
        }
    }

    public void setProjectListener(ProjectListener pl) {
        projectListener = pl;
    }

    /**
     * Reached only from the inspector's edit listener, and only while an editor is current. It
     * marks that editor unsaved, redraws it, refreshes the navigation diagram when needed, and
     * reports the edited object as selected.
     */
    void screenEdited(Object o) {
        currentScreen.setSaved(false);
        currentScreen.refresh();
        updateNavigation(o);
        projectListener.objectSelected(new ProjectEvent(this, o));
    }

    /**
     * Rebuilds the diagram only for changes that can alter links: choice widgets, commands that
     * are navigation links, and any data screen. Every other object leaves the diagram as it is.
     */
    final void updateNavigation(Object o) {
        if (o instanceof MIDPWidget) {
            MIDPWidget widget = (MIDPWidget) o;
            // Only choice widgets change screen links, so the navigation diagram is
            // rebuilt for those alone. The cast assumes the current editor is a FormEditorFrame.
            if (widget.getElementType() == MIDPWidget.CHOICE || widget.getElementType() == MIDPWidget.CHOICE_MULTIPLE) {
                general.pnavigation.editor.updateScreenLinks(((FormEditorFrame) currentScreen).screen);
                general.pnavigation.editor.autoLayout();
            }
        } else if (o instanceof MIDPCommand) {
            MIDPCommand com = (MIDPCommand) o;
            if (com.isNavigationLink()) {
                general.pnavigation.editor.updateScreenLinks(((FormEditorFrame) currentScreen).screen);
                general.pnavigation.editor.autoLayout();
            }
        } else if (o instanceof DataScreen) {
            general.pnavigation.editor.updateScreenLinks((DataScreen) o);
            general.pnavigation.editor.autoLayout();
        }
    }

    /**
     * With no stored bounds, p is the top centre of the new editor. For example, p = (370, 10)
     * with group index 0 (190 wide) puts the left edge at 370 - 95 = 275. Stored bounds are used
     * exactly as saved.
     */
    public EditorFrame createNewScreen(Point p, Screen s) {
        EditorFrame jif = EditorFrame.createEditor(s, listIcons);
        if (s.getEditorBounds() == null) {
            jif.setPreferredSize(dimensions[selectedGroup]);
            jif.setBounds(p.x - jif.getPreferredSize().width / 2, p.y, jif.getPreferredSize().width, jif.getPreferredSize().height);
        } else {
            jif.setBounds(s.getEditorBounds().getX(), s.getEditorBounds().getY(), s.getEditorBounds().getWidth(), s.getEditorBounds().getHeight()
                );
        }
        // Putting the editor in SCREENS_LAYER is what lets getAllScreens, getEditorForScreen,
        // cascadeFrames and tileFrames find it.
        add(jif, new Integer(SCREENS_LAYER));
        jif.frameResized();
        jif.setVisible(true);
        //sets source for source tab
        jif.psource.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                if (DEBUG) {
                    System.out.println("Source shown:");
                }
                ((SourcePanel) e.getSource()).setContent(jif.makeContent());

                jif.psource.viewer.getDocument().addDocumentListener(
                        new DocumentListener() {
                            public void insertUpdate(DocumentEvent e) {
                                jif.setSaved(false);
                            }

                            public void removeUpdate(DocumentEvent e) {
                                jif.setSaved(false);
                            }

                            public void changedUpdate(DocumentEvent e) {
                            }
                        });
            }

            public void componentHidden(ComponentEvent e) {
            }
        });
        // For XHTML screens the source document is tracked from the moment the editor opens, not
        // only after the source tab has been shown.
        if (s.getType() == Screen.XHTML) {
            jif.psource.viewer.getDocument().addDocumentListener(
                    new DocumentListener() {
                        public void insertUpdate(DocumentEvent e) {
                            jif.setSaved(false);
                        }

                        public void removeUpdate(DocumentEvent e) {
                            jif.setSaved(false);
                        }

                        public void changedUpdate(DocumentEvent e) {
                        }
                    });
        }

        //add selection listener
        jif.setSelectionListener(new SelectionAdapter() {
            public void objectAdded(SelectionEvent e) {
                projectListener.projectItemChanged(new ProjectEvent(this, general.project));
                setCurrentScreen(jif);
            }

            public void objectSelected(SelectionEvent e) {
                setCurrentScreen(jif);
                notifyInspector(e.getSelectedObject());
            }

            public void objectDeleted(SelectionEvent e) {
                projectListener.projectItemChanged(new ProjectEvent(this, general.project));
                setCurrentScreen(jif);
                notifyInspector(null);
                updateNavigation(e.getSelectedObject());
            }
        });

        //add internal frame listener for viewing some messages
        jif.addInternalFrameListener(
                new InternalFrameAdapter() {
                    public void internalFrameOpened(InternalFrameEvent e) {
                        if (DEBUG) {
                            System.out.println("internalFrameOpened");
                        }
                    }

                    // Makes the closing editor current so the save check sees its state. When it
                    // is unsaved and the project is not closing, the user is asked: yes saves, and
                    // no reloads the screen from its file, discarding the edits and rebuilding its
                    // diagram links. Any other answer does nothing. The current editor is cleared
                    // afterwards in every case.
                    public void internalFrameClosing(InternalFrameEvent e) {
                        if (DEBUG) {
                            System.out.println("internalFrameClosing");
                        }


                        setCurrentScreen((EditorFrame) e.getInternalFrame());
                        if (!currentScreen.isSaved() & !projectClosing) {
                            int n = JOptionPane.showConfirmDialog((EditorFrame) e.getSource(), "Do you want to save this screen before closing?", "Closing screen", JOptionPane.YES_NO_OPTION);
                            if (n == JOptionPane.YES_OPTION) {
                                ((EditorFrame) e.getSource()).save();
                            } else if (n == JOptionPane.NO_OPTION) {
                                updateScreen(currentScreen.screen);
                                general.pnavigation.editor.updateScreenLinks(currentScreen.screen);
                                general.pnavigation.editor.autoLayout();
                            } // cancel ignored
                        }
                        setCurrentScreen(null);
                    }

                    // Clearing the stored bounds makes the next editor for this screen open at the
                    // default size and cascade position. The current editor is released only if it
                    // is this one.
                    public void internalFrameClosed(InternalFrameEvent e) {
                        if (DEBUG) {
                            System.out.println("internalFrameClosed");
                        }
                        ((EditorFrame) e.getSource()).screen.setEditorBounds(null);
                        if (currentScreen == e.getSource()) {
                            setCurrentScreen(null);
                        }
                        // The closed editor is gone from the desktop now, so Save all no longer counts it.
                        projectListener.projectItemChanged(new ProjectEvent(this, general.project));
                    }

                    public void internalFrameIconified(InternalFrameEvent e) {
                        if (DEBUG) {
                            System.out.println("internalFrameIconified");
                        }
                    }

                    public void internalFrameDeiconified(InternalFrameEvent e) {
                        if (DEBUG) {
                            System.out.println("internalFrameDeiconified");
                        }
                    }

                    // Activation makes the focused editor current, so the inspector follows
                    // whichever editor the user clicks into.
                    public void internalFrameActivated(InternalFrameEvent e) {
                        if (DEBUG) {
                            System.out.println("internalFrameActivated");
                        }
                        setCurrentScreen((EditorFrame) e.getInternalFrame());
                    }

                    public void internalFrameDeactivated(InternalFrameEvent e) {
                        if (DEBUG) {
                            System.out.println("internalFrameDeactivated");
                        }
                    }
                });
        // The new editor becomes current and is focused; a vetoed selection is ignored and the
        // editor stays open.
        setCurrentScreen(jif);
        try {
            jif.setSelected(true);
        } catch (PropertyVetoException e) {
        }
        return jif;
    }

    /**
     * A change of editor hides the inspector and, for a non-null editor, releases it and shows it
     * empty. The listener is notified on every call, including a repeat of the same editor and
     * null.
     */
    void setCurrentScreen(EditorFrame ef) {
        if (ef != currentScreen) { //is it not the same screen?
            inspector.setVisible(false);
            currentScreen = ef;
            if (currentScreen != null) {
                inspector.release();
                inspector.showEmpty();
            }
        }
        projectListener.objectSelected(new ProjectEvent(this, ef));
    }

    /**
     * Rebuilds the model as a "" placeholder followed by v in order. For example, v = {a, b} gives
     * ["", a, b]. Callers may swap the placeholder for a typed empty value.
     */
    private void updateList(DefaultListModel list, Object[] v) {
        list.removeAllElements();
        list.addElement("");
        for (int i = 0; i < v.length; i++) {
            list.addElement(v[i]);
        }
    }

    /**
     * Shows the given object in the inspector, or hides the inspector for null
     */
    final void notifyInspector(Object o) {
        if (o == null) {
            inspector.setVisible(false);
        } else {
            try {
                inspector.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Form screens must be open in a FormEditorFrame and data screens in a DataEditorFrame.
            // Otherwise these casts throw ClassCastException. Other types refresh no lists.
            switch (currentScreen.screen.getType()) {
                case Screen.FORM:
                    updateList(listVariables, ((FormEditorFrame) currentScreen).getVariables().toArray());
                    updateList(listActions, ((FormEditorFrame) currentScreen).getActions().toArray());
                    break;
                case Screen.DATA:
                    updateList(listQueries, ((DataEditorFrame) currentScreen).getQueries().toArray());
                    // Index 0 is replaced with an empty query and a fresh data source, so the
                    // "none" choice in the inspector is of the listed type rather than a String.
                    listQueries.setElementAt(new SQLQuery(""), 0);
                    updateList(listDataSourcesForInspector, listdataSources.toArray());
                    listDataSourcesForInspector.setElementAt(new LocalDataSource(), 0);
                    // Names of values saved for this screen in the project, again behind a ""
                    // placeholder.
                    updateList(listSaved, general.project.getSavedValueNames(currentScreen.screen).toArray());
                    break;
                default:
                    break;
            }
            if (o instanceof String) {
                inspector.showEmpty();
            } else {
                if (DEBUG) {
                    System.out.println("Desktop::Inspector.show:" + o.getClass().getName());
                }
                inspector.setVisible(true);
                inspector.moveToFront();
                try {
                    inspector.show(o);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens an editor for the screen at the next cascade position.
     */
    public EditorFrame createNewScreen(Screen s) {
        // The position steps diagonally by FRAME_OFFSET. For example, windowCount 0 gives (370,
        // 10), 3 gives (430, 70), and 10 wraps back to (370, 10).
        Point p = new Point(370 + FRAME_OFFSET * (windowCount % 10), 10 + FRAME_OFFSET * (windowCount % 10));
        windowCount++;
        return createNewScreen(p, s);
    }

    /**
     * Retitles the open editor, if there is one, to the screen's current name; otherwise it does
     * nothing.
     */
    public void renameScreen(Screen sc) {
        JInternalFrame f = getEditorForScreen(sc);
        if (f != null) {
            f.setTitle(sc.getName());
        }
    }

    /**
     * Matches by identity, not equals, returning the first editor in the layer that holds this
     * screen object, or null when none is open.
     */
    public JInternalFrame getEditorForScreen(Screen sc) {
        EditorFrame[] t = getAllScreens();
        for (int i = 0; i < t.length; i++) {
            EditorFrame f = t[i];
            if (f.screen == sc) {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns true only when an editor exists and was retitled and selected. False tells callers
     * such as objectAdded to open a new one.
     */
    public boolean selectEditorForScreen(Screen sc) {
        JInternalFrame f = getEditorForScreen(sc);
        if (f != null) {
            try {
                f.setTitle(sc.getName());
                f.setSelected(true);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Disposes every editor holding this screen. Dispose does not run the closing handler, so no
     * save prompt appears for these editors.
     */
    void closeEditorForScreen(Screen sc) {
        EditorFrame[] t = getAllScreens();
        for (int i = 0; i < t.length; i++) {
            if (t[i].screen == sc) {
                try {
                    t[i].dispose();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * A screen that lost its navigation to another: its open editor drops the commands and is
     * marked unsaved; with no editor open the screen is saved, so that its file follows.
     */
    void navigationRemoved(Screen screen, Screen to) {
        EditorFrame frame = (EditorFrame) getEditorForScreen(screen);
        if (frame != null) {
            if (frame instanceof FormEditorFrame) {
                ((FormEditorFrame) frame).removeNaviCommands(to);
            }
            // The inspector is refreshed so it no longer offers the removed commands.
            frame.setSaved(false);
            updateInspector();
        } else {
            screen.saveFile();
        }
    }

    /** Whether the screen's file names the other screen's URL, or its open editor has unsaved changes that may. */
    boolean leadsTo(Screen screen, Screen to) {
        // An open editor with unsaved changes counts as leading to the target, since its file may
        // be stale. Otherwise the saved file is searched for the target's URL in double quotes,
        // and a read failure counts as no link.
        EditorFrame frame = (EditorFrame) getEditorForScreen(screen);
        if (frame != null && !frame.isSaved()) {
            return true;
        }
        try {
            return FileCopier.readFile(screen.makeFile()).contains("\"" + to.toURL() + "\"");
        } catch (java.io.IOException ex) {
            return false;
        }
    }

    /**
     * Registers the screen in the files panel, honouring its remote flag, and in the navigation
     * diagram, then reports a project change.
     */
    void addScreenAsFile(Screen s) {
        general.pfiles.addResourceFile(s, s.isRemote());
        general.pnavigation.editor.addScreen(s);
        projectListener.projectChanged(new ProjectEvent(this, s));
    }

    /**
     * Builds the general frame over the shared list models, after clearing the images frame's
     * combo. A single selection listener serves both the files panel and the navigation diagram,
     * which is why deletions below compare the event source. Every screen is read from its file
     * before the frame is shown, and the diagram is laid out last.
     */
    public void showGeneralFrame(Project p) {
        imagesFrame.combo.removeAllItems();
// add loaded screens as files and datasources
        general = new ProjectGeneralFrame(p, listdataSources, listScreens, listIcons);
        general.setBounds(5, 5, 350, 400);
        general.setIconifiable(true);
        general.setResizable(true);
        general.setClosable(true);
        SelectionListener selListener = new SelectionListener() {

            // The diagram marks the new start screen and the change is reported so the project
            // records it.
            public void objectSetAsStart(SelectionEvent e) {
                Screen s = (Screen) e.getSelectedObject();
                general.pnavigation.editor.updateStartScreen(s);
                projectListener.projectChanged(new ProjectEvent(e.getSource(), s));
            }

            // A renamed screen is renamed in the diagram and in its open editor's title; any other
            // object only raises projectChanged.
            public void objectRenamed(SelectionEvent e) {
                Object s = e.getSelectedObject();
                if (s instanceof Screen) {
                    Screen screen = ((Screen) s);
                    general.pnavigation.editor.renameScreen(screen);
                    renameScreen(screen);
                }
                projectListener.projectChanged(new ProjectEvent(e.getSource(), s));
            }

            public void objectAdded(SelectionEvent e) {
                if (DEBUG) {
                    System.out.println("Add: " + e.getSource());
                }
                Object obj = e.getSelectedObject();
                if (obj instanceof Screen) {
                    Screen sc = (Screen) e.getSelectedObject();
                    // A screen new to the project (an import) goes to the files, the diagram and the project file.
                    if (!general.project.getScreens().contains(sc)) addScreenAsFile(sc);
                    // An editor already open for the screen is brought forward; only when there is
                    // none is a new one opened at the next cascade position.
                    if (!selectEditorForScreen(sc)) {
                        createNewScreen(sc);
                    }
                    projectListener.projectChanged(new ProjectEvent(e.getSource(), sc));
                } else if (obj instanceof ImageResource) {
                    // The images frame is placed beside the general frame and opened on the added
                    // image.
                    showImages();
                    imagesFrame.showImage((ImageResource) e.getSelectedObject());
                    projectListener.projectChanged(new ProjectEvent(e.getSource(), obj));
                } else if (e.getScreen() != null) {
                    // A navigation added in the diagram: a form's command, or a data screen's target.
                    Screen screen = e.getScreen();
                    EditorFrame frame = (EditorFrame) getEditorForScreen(screen);
                    if (frame != null) {
                        if (frame instanceof FormEditorFrame) {
                            ((FormEditorFrame) frame).addCommand((MIDPCommand) obj);
                        }
                        frame.setSaved(false);
                        updateInspector();
                    } else {
                        screen.saveFile();
                    }
                }

                projectListener.objectSelected(new ProjectEvent(e.getSource(), e.getSelectedObject()));
            }

            // Selecting a screen that has an open editor focuses that editor, which makes it
            // current, and shows the screen in the inspector. Screens without an editor are only
            // forwarded.
            public void objectSelected(SelectionEvent e) {
                if (DEBUG) {
                    System.out.println("Sel: " + e.getSource());
                }
                // A screen open in an editor shows its properties in the inspector.
                if (e.getSelectedObject() instanceof Screen && selectEditorForScreen((Screen) e.getSelectedObject())) {
                    notifyInspector(e.getSelectedObject());
                }
                projectListener.objectSelected(new ProjectEvent(e.getSource(), e.getSelectedObject()));
            }

            public void objectDeleted(SelectionEvent e) {
                if (DEBUG) {
                    System.out.println("Del: " + e.getSource());
                }
                Object obj = e.getSelectedObject();
                if (obj instanceof Screen) {
                    closeEditorForScreen((Screen) e.getSelectedObject());
                    // Project.deleteScreen took the links to it out of the other screens; those
                    // that may still lead to it (leadsTo) get the change.
                    Vector screens = general.project.getScreens();
                    for (int i = 0; i < screens.size(); i++) {
                        Screen s = (Screen) screens.elementAt(i);
                        if (leadsTo(s, (Screen) obj)) navigationRemoved(s, (Screen) obj);
                    }
                    // The deletion is mirrored into whichever of the two views did not raise it; a
                    // source that is neither view leaves both views as they are.
                    if (e.getSource().equals(general.pfiles)) {
                        general.pnavigation.editor.deleteScreen((Screen) e.getSelectedObject());
                    } else if (e.getSource().equals(general.pnavigation.editor)) {
                        general.pfiles.deleteScreen((Screen) e.getSelectedObject());
                    }
                    projectListener.projectChanged(new ProjectEvent(e.getSource(), general.project));
                } else if (obj instanceof ImageResource) {
                    projectListener.projectChanged(new ProjectEvent(e.getSource(), general.project));
                } else //link deleted
                if (obj instanceof JGoLink) {
                    // Both ends of the deleted link are resolved to screens through the text of
                    // their diagram nodes, looked up by name in the project.
                    Screen screen = general.project.getScreen(((IconicNode) ((JGoLink) obj).getFromPort().getParent()).getText());
                    if (DEBUG) {
                        System.out.println("inspector REFRESH on delete link from: " + screen);
                    }
                    navigationRemoved(screen, general.project.getScreen(((IconicNode) ((JGoLink) obj).getToPort().getParent()).getText()));
                    projectListener.projectItemChanged(new ProjectEvent(e.getSource(), general.project));
                }
            }
        };
        general.pfiles.addSelectionListener(selListener);
        general.pnavigation.editor.addSelectionListener(selListener);

        //------  DATA TAB --------------------
        general.pdata.addSelectionListener(new SelectionAdapter() {
            public void objectAdded(SelectionEvent e) {
                Object oadd = e.getSelectedObject();
                if (oadd instanceof LocalDataSource) {
                    updateDatasourceToScreens((LocalDataSource) oadd);
                } else if (oadd instanceof EntityTable) {
                    updateQueries((EntityTable) oadd);
                }
                updateInspector();
            }
        });
        general.addInternalFrameListener(
                new InternalFrameAdapter() {
                    // Closing the general frame only reports projectClosing; with
                    // DO_NOTHING_ON_CLOSE set below, the frame stays open unless the listener
                    // closes it.
                    public void internalFrameClosing(InternalFrameEvent e) {
                        projectListener.projectClosing(new ProjectEvent(this, general.project));
                    }
                });

        general.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
        Vector v = p.getScreens();
        for (int i = 0; i < v.size(); i++) {
            updateScreen((Screen) v.elementAt(i));
        }
        // The general frame shares GENERAL_LAYER with the components and images frames, beneath
        // the editors.
        super.add(general, new Integer(GENERAL_LAYER));
        general.setVisible(true);

        showComponents();

        general.pnavigation.editor.updatePanel();
        general.pnavigation.editor.autoLayout();

        revalidate();
        repaint();
    }

    /**
     * Matches queries to the data source by name with equals, so a query naming a different or
     * differently cased source keeps its old source.
     */
    void updateDatasourceToScreens(LocalDataSource ds) {
        Vector vec = general.project.getScreens();
        for (int i = 0; i < vec.size(); i++) {
            Screen sc = (Screen) vec.get(i);
            if (sc instanceof DataScreen) {
                Vector datavec = ((DataScreen) sc).dataObjects();
                for (int j = 0; j < datavec.size(); j++) {
                    Object o = datavec.get(j);
                    if (o instanceof SQLQuery) {
                        SQLQuery q = (SQLQuery) o;
                        if (q.getDataSourceName().equals(ds.getName())) {
                            if (DEBUG) {
                                System.out.println("added ds: " + ds);
                            }
                            q.setDataSource(ds);
                        }
                    }
                }
            }
        }
    }

    /**
     * Every query in every data screen receives the table; the query decides what to do with it.
     */
    void updateQueries(EntityTable table) {
        Vector vec = general.project.getScreens();
        for (int i = 0; i < vec.size(); i++) {
            Screen sc = (Screen) vec.get(i);
            if (sc instanceof DataScreen) {
                Vector datavec = ((DataScreen) sc).dataObjects();

                for (int j = 0; j < datavec.size(); j++) {
                    Object o = datavec.get(j);
                    if (o instanceof SQLQuery) {
                        SQLQuery q = (SQLQuery) o;
                        q.updateTables(table);
                    }
                }
            }
        }
    }

    /**
     * Redraws the inspector for its current object; the inspector exists from construction on.
     */
    void updateInspector() {
        inspector.refresh();
    }

    /**
     * The label goes into the lowest possible layer so it stays behind every frame. The image is
     * loaded relative to this class's package.
     */
    protected void setBackgroundImage() {

        ImageIcon icon = new ImageIcon(getClass().getResource("images/gml.gif"));
        JLabel label = new JLabel(icon);
        add(label,
                new Integer(Integer.MIN_VALUE));
    }

    /**
     * Cascade all internal frames
     */
    public void cascadeFrames() {
        // Walks the layer array backwards, so the last frame lands at (290, 10). With three
        // frames, for example, frames[2] goes to (290, 10), frames[1] to (310, 30) and frames[0]
        // to (330, 50). Sizes are restored to normal first.
        int x = 290;
        int y = 10;
        JInternalFrame allFrames[] = getAllFramesInLayer(SCREENS_LAYER);
        manager.setNormalSize();
        for (int i = allFrames.length - 1; i >= 0; i--) {
            allFrames[i].setLocation(x, y);
            x = x + FRAME_OFFSET;
            y = y + FRAME_OFFSET;
        }
    }

    /**
     * Tile all internal frames
     */
    public void tileFrames() {
        // Stacks the editors full width, splitting the height evenly. For example, a height of 600
        // with 4 editors gives 150 each, at y = 0, 150, 300 and 450. Integer division leaves any
        // remainder unused at the bottom. An empty layer returns after the size reset.
        Component allFrames[] = getAllFramesInLayer(SCREENS_LAYER);
        manager.setNormalSize();
        if (allFrames.length == 0) {
            return;
        }
        int frameHeight = (getBounds().height) / allFrames.length;
        int y = 0;
        for (int i = 0; i < allFrames.length; i++) {
            allFrames[i].setSize(getBounds().width,
                    frameHeight);
            allFrames[i].setLocation(0, y);
            y = y + frameHeight;
        }
    }

    /**
     * Set size of all internal frames to dimension from list {1-4}
     */
    public void setSizeByGroup(int group) {
        // Groups 1 to 4 map to indexes 0 to 3. The group is stored before any check, so a value
        // outside that range throws ArrayIndexOutOfBoundsException at the first open editor or the
        // next new one.
        selectedGroup = group - 1;

        EditorFrame[] jifs = getAllScreens();
        for (int i = 0; i < jifs.length; i++) {
            jifs[i].setSize(dimensions[selectedGroup]);
            jifs[i].frameResized();
        }
    }

    /**
     * Set the minimum, maximum and preferred size of the desktop
     */
    public void setAllSize(int width,  int height) {
        setAllSize(new Dimension(width, height));
    }

    private void checkDesktopSize() {
        if (getParent() != null && isVisible()) {
            manager.resizeDesktop();
        }
    }

    /**
     * Setting the minimum, maximum and preferred sizes to the same value asks layout managers to
     * keep the desktop at exactly that size.
     */
    public void setAllSize(Dimension d) {
        setMinimumSize(d);
        setMaximumSize(d);
        setPreferredSize(d);
    }

    /**
     * Casts each frame in SCREENS_LAYER to EditorFrame; in this class only createNewScreen adds
     * frames to that layer.
     */
    public EditorFrame[] getAllScreens() {
        JInternalFrame frames[] = getAllFramesInLayer(SCREENS_LAYER);
        EditorFrame[] screens = new EditorFrame[frames.length];
        for (int i = 0; i < frames.length; i++) {
            screens[i] = (EditorFrame) frames[i];
        }
        return screens;
    }

    /**
     * projectClosing is true for the whole loop, which internalFrameClosing checks to skip the
     * save prompt. Each close can be vetoed, and a veto is printed without stopping the loop.
     * general must exist because it is disposed here.
     */
    public void closeAllFrames() {
        projectClosing = true;
        JInternalFrame openedScreens[] = getAllFramesInLayer(SCREENS_LAYER);
        for (int i = 0; i < openedScreens.length; i++) {
            try {
                openedScreens[i].setClosed(true);
            } catch (PropertyVetoException ex) {
                ex.printStackTrace();
            }
        }
        if (inspector != null) {
            inspector.setVisible(false);
        }
        components.setVisible(false);
        general.dispose();
        projectClosing = false;
    }

    /**Component initialization*/
    private void jbInit() throws Exception {
        // The inspector is built over the shared list models, and its edits are routed to
        // screenEdited only while an editor is current. The desktop registers itself as the drop
        // target for dragged screens.
        this.setBorder(BorderFactory.createEtchedBorder());

        inspector = new InspectorFrame(
                listDataSourcesForInspector,
                listIcons,
                listScreens,
                listActions, listVariables, listQueries, listSaved);
        inspector.inspector.addEditListener(new EditListener() {
            public void edited(Object o) {
                if (currentScreen != null) {
                    screenEdited(o);
                }
            }
        });

        super.add(inspector, new Integer(INSPECTOR_LAYER));
        super.add(components, new Integer(GENERAL_LAYER));
        super.add(imagesFrame, new Integer(GENERAL_LAYER));
        imagesFrame.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);
        components.setDefaultCloseOperation(JInternalFrame.HIDE_ON_CLOSE);

        setDropTarget(new DropTarget(this, this));
    }

    /**
     * Positions are taken from the desktop's current size. For example, at a width of 1000 the
     * components frame sits at x = 735, and the inspector gets its bounds 355 pixels in from the
     * right and bottom edges but stays hidden.
     */
    public void showComponents() {
        if (DEBUG) {
            System.out.println("showComponents at " + (getWidth() - 300));
        }
        components.setClosable(true);
        components.setResizable(true);
        components.setBounds(getWidth() - 265, 10, 260, 200);
        components.setVisible(true);

        inspector.setBounds(getWidth() - 355, getHeight() - 355, 350, 350);
    }

    /**
     * Places the images frame 10 pixels to the right of the general frame and level with its top.
     * For example, general at x = 5 and 350 wide gives x = 365.
     */
    public void showImages() {
        int defaultX = general.getX() + general.getWidth() + 10;
        if (DEBUG) {
            System.out.println("showImages at " + defaultX);
        }
        imagesFrame.setClosable(true);
        imagesFrame.setResizable(true);
        imagesFrame.setBounds(defaultX, general.getY(), 220, 200);
        imagesFrame.setVisible(true);
    }

    public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
        if (DEBUG) {
            System.out.println("dragEnter");
        }
    }

    public void dragExit(DropTargetEvent dropTargetEvent) {
        if (DEBUG) {
            System.out.println("dragExit");
        }
    }

    public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
    }

    /**
     * Only the SCREEN flavor is accepted. The dropped screen takes a fresh project name, is saved,
     * is opened centred on the drop point, and is registered in the files panel and diagram once
     * the drop has completed. Every other flavor is rejected.
     */
    public void drop(DropTargetDropEvent e) {
        if (DEBUG) {
            System.out.println("desktop::drop");
        }
        Transferable t = e.getTransferable();
        try {
            if (t.isDataFlavorSupported(DesktopTransferable.SCREEN)) {
                e.acceptDrop(e.getDropAction());
                Screen sc = (Screen) t.getTransferData(DesktopTransferable.SCREEN);
                sc.setName(general.project.getNewName());
                sc.saveFile();

                createNewScreen(e.getLocation(), sc);
                e.dropComplete(true);
                addScreenAsFile(sc);
            } else {
                e.rejectDrop();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including a cast or a save error, completes the accepted drop as failed.
            e.dropComplete(false);
        }
    }

    public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
        if (DEBUG) {
            System.out.println("dropActionChanged");
        }
    }
}
