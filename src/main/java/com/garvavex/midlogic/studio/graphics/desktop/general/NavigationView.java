/*
 * Draws the project's screens as icon nodes in a JGo diagram and the navigations between them as
 * arrowed links, and keeps that diagram and the Project model in step in both directions.
 * updatePanel rebuilds the whole picture: one node per screen, then updateAllLinks redraws each
 * screen's outgoing links from its model data and records the start node. User edits go the other
 * way: the Delete key, link drags, double-clicks and label edits change the Project first and only
 * then change the diagram, reporting each change to the single SelectionListener. While the view
 * applies model-driven name or start-page changes itself, notifyListeners is cleared so no rename
 * is reported back. Structural changes end with a relayout only when autoLayout is set.
 */
package com.garvavex.midlogic.studio.graphics.desktop.general;

import com.garvavex.midlogic.studio.graphics.desktop.SelectionEvent;
import com.garvavex.midlogic.studio.graphics.desktop.SelectionListener;
import com.garvavex.midlogic.studio.model.FormScreen;
import com.garvavex.midlogic.studio.model.Link;
import com.garvavex.midlogic.studio.model.Project;
import com.garvavex.midlogic.studio.model.Screen;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoDocumentEvent;
import com.nwoods.jgo.JGoImage;
import com.nwoods.jgo.JGoLabeledLink;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;
import com.nwoods.jgo.JGoPen;
import com.nwoods.jgo.JGoPort;
import com.nwoods.jgo.JGoText;
import com.nwoods.jgo.JGoView;
import com.nwoods.jgo.layout.JGoLayeredDigraphAutoLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class NavigationView extends JGoView {

	/**
	 * Set to true to print tracing of deletes, links, renames and start-page changes to standard
	 * output.
	 */
	private static boolean DEBUG = false;

    /**
     * When false, autoLayout() does nothing, so nodes keep their current positions;
     * forceAutoLayout still lays them out.
     */
    private boolean autoLayout = false;

    /**
     * Read only in processDocChange; false means a label rename is still applied to the model but
     * not reported to the listener.
     */
    private boolean notifyListeners = true;

	protected Project project;

	protected JGoDocument myDoc;

	protected SelectionListener listener;

	/**
	 * Node currently shown as the start page; updateStartScreen compares against it, and
	 * updateAllLinks recomputes it (null if the start page has no node).
	 */
	protected IconicNode startNode;

	/**
	 * <!-- Constructor: Definování konructoru-->
	 */

	public NavigationView(Project p) {
		super();

		project = p;

		// Setup errors are printed and swallowed, so the view may exist only partly configured.
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * <!-- jbInit: Definování parametrů pro navigation panel-->
	 */

	private void jbInit() throws Exception {

		// Links dragged within this distance of a port snap to it.
		setDefaultPortGravity(20);

		setDefaultPrimarySelectionColor(Color.black);
		setDefaultSecondarySelectionColor(Color.black);

		// Cached because every model-sync method works on this document directly.
		myDoc = getDocument();

		// Routes the Delete key to the overridden deleteSelection, so keyboard deletes also go
		// through the model and the confirmation dialog.
		this.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent evt) {
				int t = evt.getKeyCode();

				if (t == KeyEvent.VK_DELETE) {
					deleteSelection();
				}
			}
		});

		this.setHidingDisabledScrollbars(true);
		this.getCanvas().setBorder(BorderFactory.createEtchedBorder());
		this.setLayout(new BorderLayout());

		this.validate();

	}

    /**
     * <!-- isAutoLayout: Zjištění jestli je nastaveno autolayoutu-->
     */

    public boolean isAutoLayout() {
        return this.autoLayout;
    }

    /**
     * <!-- setAutoLayout: Nastavení autolayoutu-->
     */

    public void setAutoLayout(boolean autoLayout) {
        this.autoLayout = autoLayout;
    }

	public void documentChanged(JGoDocumentEvent e) {
		processDocChange(e);
	}

	/**
	 * <!-- deleteSelection: Smazání vybraného prvku-->
	 */
	public void deleteSelection() {

		// Only the current object is examined; the model is changed first, and the diagram objects
		// are removed by super.deleteSelection only if that succeeded. The event carries the
		// Screen for a node but the JGoLink itself for a link. A listener must already be
		// registered, since it is called directly.
		boolean deleted = false;
		SelectionEvent event = null;

		JGoObject obj = getCurrentObject();

		if (obj instanceof IconicNode) {
			IconicNode node = (IconicNode) obj;
			if (DEBUG) System.out.println("Deleting Node: " + node);
			deleted = deleteScreen(node);
			if (deleted) {
				event = new SelectionEvent(this, node.getScreen());
			}
		} else if (obj instanceof JGoLink) {
			JGoLink link = (JGoLink) obj;
			if (DEBUG) System.out.println("Deleting Link: " + link);
			deleted = deleteLink(link);
			if (deleted) {
				event = new SelectionEvent(this, link);
			}
		}

		if (deleted) {
			super.deleteSelection();
			listener.objectDeleted(event);
			autoLayout();
		} else {
	        if (DEBUG) System.out.println("Nothing deleted");
		}

	}

	/**
	 * Removes only the diagram node, with no dialog and no model change, so the model should
	 * already have dropped the screen.
	 */
	public void deleteScreen(Screen screen) {
		myDoc.removeObject(findNode(screen));
	}

	/**
	 * All links are redrawn rather than just this screen's, because other screens may already
	 * point to the new one.
	 */
	public void addScreen(Screen screen) {
		myDoc.addObjectAtTail(getNewNode(screen));
		// An imported screen may come with navigations, or be the target of others.
		updateAllLinks();
		autoLayout();
	}

	/**
	 * Suppresses rename notifications while the node label is refreshed from the model.
	 */
	public void renameScreen(Screen screen) {
		notifyListeners = false;
		IconicNode node = findNode(screen);
        if (DEBUG) System.out.println("Renaming: " + node.getText());
		if (node != null) {
			node.updateName();
		}
		notifyListeners = true;
	}

	/**
	 * Nothing changes when the screen is already the start or has no node; otherwise
	 * updateStartPage is called on the old start node (if any) and then on the new one.
	 */
	public void updateStartScreen(Screen screen) {
		notifyListeners = false;
		IconicNode node = findNode(screen);
		if (DEBUG) System.out.println("updating start: " + node);
		if (node != null && !node.equals(startNode) ) {
			if (startNode != null) {
				startNode.updateStartPage();
			}
			startNode = node;
			node.updateStartPage();
			notifyListeners = true;
		} else {
			notifyListeners = true;
	        if (DEBUG) System.out.println("Start page not changed");
		}
	}


	/**
	 * <!-- addSelectionListener: Pripadní listenoru-->
	 */
	public void addSelectionListener(SelectionListener al) {
		// Holds a single listener; a second call replaces the first.
		listener = al;
	}

	// Zpracování double click
	public boolean doMouseDblClick(int modifiers, Point dc, Point vc) {
		// A double-click on a node's port asks the listener to open that node's screen, found by
		// its label text; a double-click on any text starts in-place editing. True is returned
		// only for these two cases.
		JGoObject obj = pickDocObject(dc, false);

		if (obj instanceof IconicNodePort) {
			IconicNode node = ((IconicNodePort) obj).getNode();
			if (DEBUG) System.out.println("Open screen: "
					+ project.getScreen(node.getLabel().getText()));
			listener.objectAdded(new SelectionEvent(this, project
					.getScreen(node.getLabel().getText())));
			return true;
		} else if (obj instanceof JGoText) {
			JGoText text = (JGoText) obj;
			text.doStartEdit(this, text.getLocation());
			return true;
		}

		return false;
	}

	/**
	 * The screen is removed from the project only if the user presses OK; cancelling or closing
	 * the dialog returns false, leaving both model and diagram unchanged.
	 */
	boolean deleteScreen(IconicNode node) {
		Screen screen = project.getScreen(node.getText());
		int res = JOptionPane.showConfirmDialog(this,
				"Are you sure you want to remove this file?",
				"Removing resource file", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.WARNING_MESSAGE);

		if (res == JOptionPane.OK_OPTION) {
			project.deleteScreen(screen);
			return true;
		}
		return false;
	}

	boolean deleteLink(JGoLink link) {

		// Both ends are read as IconicNodes, so every link is expected to join two icon nodes.
		String fromName = ((IconicNode) link.getFromPort().getParent())
				.getText();
		String toName = ((IconicNode) link.getToPort().getParent()).getText();

		Screen fromScreen = project.getScreen(fromName);
		Screen toScreen = project.getScreen(toName);

		// If either name no longer matches a project screen, false keeps the link in the diagram.
		if (fromScreen == null || toScreen == null) {
			return false;
		}

		fromScreen.removeNavigation(toScreen);

		if (DEBUG) System.out.println("Link deleted");

		return true;
	}

	/**
	 * Validates and records a new navigation in the model. On false, newLink creates no diagram
	 * link.
	 */
	boolean addLink(IconicNode from, IconicNode to) {

		Screen fScreen = project.getScreen(from.getText());
		Screen toScreen = project.getScreen(to.getText());

		// type 1 (xhtml) screens cannot have outgoing links
		if (fScreen == null || toScreen == null || fScreen.getType() == 1) {
			return false;
		}

		// type 2 (data) screens keep only a single outgoing link
		if (fScreen.getType() == 2) {
			// Existing outgoing diagram links are dropped first, so the new link becomes the only
			// one.
			removeOutLinks(from.getPort());
		}
		Object obj = fScreen.addNavigation(toScreen);
		listener.objectAdded(new SelectionEvent(this, obj, fScreen));

		return true;
	}

	/**
	 * Unlinks only the links that start at this port; incoming links stay. For example, with A→B
	 * and C→A on A's port, only A→B is removed.
	 */
	void removeOutLinks(JGoPort from) {

		JGoListPosition pos = from.getFirstLinkPos();
		JGoLink link = null;

		while (pos != null) {
			link = from.getLinkAtPos(pos);
			// The position is advanced before unlinking, so removing the current link does not
			// break the walk.
			pos = from.getNextLinkPos(pos);
			if (link != null && link.getFromPort().equals(from)) {
				link.unlink();
			}
		}
	}

	public void updatePanel() {
		// Clears every object, including any links, before rebuilding.
		myDoc.deleteContents();

		Vector screens = project.getScreens();
		for (int i = 0; i < screens.size(); i++) {
			myDoc.addObjectAtTail(getNewNode((Screen) screens.elementAt(i)));
		}

		// Links are drawn only after all nodes exist, because both ends must be found by findNode.
		updateAllLinks();
	}

	public void updateAllLinks() {

		Vector screens = project.getScreens();
		for (int i = 0; i < screens.size(); i++) {
			updateScreenLinks((Screen) screens.elementAt(i));
		}

		startNode = findNode(project.getStartPage());

	}

	/**
	 * Outgoing links are cleared first, so repeated calls redraw instead of duplicating. Forms
	 * draw one link per Link entry, xhtml screens draw none, and data screens draw one link to the
	 * screen named by their title.
	 */
	public void updateScreenLinks(Screen s) {

		IconicNode node = findNode(s);
		if (node != null) {
			removeOutLinks(node.getPort());
		}

		switch (s.getType()) {

		// form
		case 0:
			FormScreen fs = (FormScreen) s;
			if (DEBUG) System.out.println("Updating links in screen: " + fs);
			Vector links = fs.links();

			for (int k = 0; k < links.size(); k++) {
				IconicNode node1, node2;
				Link l = (Link) links.elementAt(k);
				node1 = findNode(fs);

				node2 = null;
				// A Link's direct screen reference wins; its value string is used as a screen name
				// only when there is no reference and the string is non-empty. Entries whose
				// target has no node are skipped.
				if (l.getScreen() != null) {
					node2 = findNode(l.getScreen());
				} else if (node2 == null && l.getValue() != null
						&& l.getValue().length() > 0) {
					node2 = findNode(project.getScreen(l.getValue()));
				}

				if (node1 != null && node2 != null) {
					JGoLabeledLink link = new JGoLabeledLink(node1.getPort(),
							node2.getPort());
					link.setPen(JGoPen.makeStockPen(Color.black));
					link.setArrowHeads(false, true);
					myDoc.addObjectAtTail(link);
				}
			}
			break;

		// xhtml
		case 1:
			break;

		// data
		case 2:
			if (s.getTitle() != null && s.getTitle().length() > 0) {
				IconicNode node1, node2;

				node1 = findNode(s);
				node2 = findNode(project.getScreen(s.getTitle()));

				if (node1 != null && node2 != null) {
					JGoLabeledLink link = new JGoLabeledLink(node1.getPort(),
							node2.getPort());
					link.setPen(JGoPen.makeStockPen(Color.black));
					link.setArrowHeads(false, true);
					myDoc.addObjectAtTail(link);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * <!-- findNode: Vyhledá uzel ktery ma danou obrazovku a vrátí ho, pokud porovnání
	 * je ok-->
	 */
	private IconicNode findNode(Screen screen) {
		// Linear scan of top-level document objects returning the first node whose screen is
		// equal, so updateAllLinks costs about screens × objects.
		if (screen == null) {
			return null;
		}

		for (JGoListPosition p = myDoc.getFirstObjectPos(); p != null; p = myDoc
				.getNextObjectPos(p)) {
			Object o = myDoc.getObjectAtPos(p);
			if (o instanceof IconicNode) {
				IconicNode node = (IconicNode) o;
				if (screen.equals(node.getScreen())) {
					return node;
				}
			}
		}

		return null;
	}

	public void newLink(JGoPort fromPort, JGoPort toPort) {
	    if (DEBUG) System.out.println("New link");
		// Only after the model accepts the navigation does the superclass create the diagram link.
		if (addLink((IconicNode) fromPort.getParent(), (IconicNode) toPort
				.getParent())) {
			super.newLink(fromPort, toPort);
			autoLayout();
		}
	}

	public void processDocChange(JGoDocumentEvent e) {
		switch (e.getHint()) {

		// Události pro linky
		case 2:
			if (e.getJGoObject() instanceof JGoLink) {
				JGoLink link = (JGoLink) e.getJGoObject();
				JGoPort port = link.getToPort();

				if (port != null) {
					// Arrowhead only at the target end, and only when the link has a target port.
					link.setArrowHeads(false, true);
				}
				// Links cannot be dragged onto other ports, since that would bypass addLink.
				link.setRelinkable(false);
			}
			break;

		// Události na labely
		case 3:
			if (e.getJGoObject() instanceof JGoText) {
				// rename page
				JGoText label = (JGoText) e.getJGoObject();
				// The edited text's parent is expected to be an IconicNode.
				Screen s = ((IconicNode) label.getParent()).getScreen();
				if (s != null) {
				    if (DEBUG) System.out.println("Changed: " + s.getName() + " -> " + label.getText());

					// Zkontroluje stejne pojmenovane screeny
					if (project.getScreen(label.getText()) != null) {
						label.setText(s.getName());
						if (DEBUG) System.out.println("Action canceled, not renamed");
						break;
					}
					// The break above leaves only the switch, so the view is still repainted.
					s.rename(label.getText());

					if (notifyListeners)
						listener.objectRenamed(new SelectionEvent(this, s));
				}
			}
			break;
		}
		this.repaint();
	}

	IconicNode getNewNode(Screen s) {
		IconicNode snode = new IconicNode();
		JGoImage nodeicon = new JGoImage(new Rectangle(0, 0, 24, 24));

		// Priradi ikony dle podle stavu souboru (lokali nebo remote) k zavedeni obrazku
		StringBuffer imageName = new StringBuffer();
		// Builds the icon file name from type and location: a remote form gives
		// "remoteform24x24.gif", but a local data screen gives "datalocal24x24.gif", with the
		// location after the type. An unknown type yields null.
		switch (s.getType()) {
		case 0:
			if (s.isRemote()) {
				imageName.append("remote");
			} else {
				imageName.append("local");
			}
			imageName.append("form");
			break;
		case 1:
			if (s.isRemote()) {
				imageName.append("remote");
			} else {
				imageName.append("local");
			}
			imageName.append("xhtml");
			break;
		case 2:
			imageName.append("data");
			if (s.isRemote()) {
				imageName.append("remote");
			} else {
				imageName.append("local");
			}
			break;
		default:
			return null;
		}
		imageName.append("24x24.gif");

		nodeicon.loadImage(new ImageIcon(getClass().getResource(
				"/com/garvavex/midlogic/studio/graphics/desktop/images/"
						+ imageName.toString())).getImage(), true);

		// Every new node starts at the same spot; layout, when enabled, spreads them out.
		snode.initialize(new Point(20, 20), new Dimension(24, 24), nodeicon, s);

		return snode;
	}

    /**
     * <!-- autoLayout: format layouutu-->
     */
    public void autoLayout() {
        if (isAutoLayout()) {
            forceAutoLayout();
        }
    }

    /**
     * <!-- forceautoLayout: format layouutu-->
     */
    public void forceAutoLayout() {
		// Selection is cleared before nodes are moved.
		getSelection().clearSelection();

		layeredDigraphAutoLayoutAction();

    }

    /**
     * <!-- layeredDigraphAutoLayoutAction: Action pro layout-->
     */

	private void layeredDigraphAutoLayoutAction() {
		JGoDocument doc = getDocument();
        // Wraps the node moves in one named document transaction.
        doc.startTransaction();
        JGoLayeredDigraphAutoLayout l = new JGoLayeredDigraphAutoLayout(
            doc, 20, 10, 3, 1, 2, 1, 4, 1);
        l.performLayout();
        doc.endTransaction("LayeredDigraph AutoLayout");
	}


	/**
	 * <!-- saveObject: Pripadní uložení objektu-->
	 */
	public void saveObject(String file) throws IOException {
		// Serializes the whole document with Java object serialization; errors are printed and
		// then rethrown to the caller.
		try (ObjectOutputStream ostream = new ObjectOutputStream(
					new FileOutputStream(file))) {
			ostream.writeObject(getDocument());
			ostream.flush();
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	/**
	 * <!-- loadObjects: Pripadní načtení objektu-->
	 */
	public void loadObjects(String file) {
		try (ObjectInputStream istream = new ObjectInputStream(
					new FileInputStream(file))) {
			Object newObj;
			newObj = istream.readObject();
			// Content that is not a document is replaced by an empty document; read or class
			// errors are printed and swallowed, leaving the current document in place.
			if (newObj instanceof JGoDocument) {
				setDocument((JGoDocument) newObj);
			} else {
				setDocument(new JGoDocument());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


}
