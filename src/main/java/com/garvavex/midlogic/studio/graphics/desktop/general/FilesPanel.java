/*
 * Shows a project's screens and images in a Swing tree under two folder nodes, Client and Server,
 * and mirrors them into two caller-owned list models: screens into the URL list and images into
 * the icon list. Mouse clicks, popup menus, the Delete key and in-place editing turn into project
 * changes and SelectionListener callbacks. The import paths copy or PNG-encode a chosen file into
 * the project's Client or Server subfolder and then notify the listener. Every notification calls
 * the listener without a null check, so addSelectionListener must run before the user can select
 * or edit anything.
 */
package com.garvavex.midlogic.studio.graphics.desktop.general;

import com.garvavex.midlogic.studio.graphics.desktop.SelectionEvent;
import com.garvavex.midlogic.studio.graphics.desktop.SelectionListener;
import com.garvavex.midlogic.studio.model.DataScreen;
import com.garvavex.midlogic.studio.model.FormScreen;
import com.garvavex.midlogic.studio.model.ImageResource;
import com.garvavex.midlogic.studio.model.Project;
import com.garvavex.midlogic.studio.model.Screen;
import com.garvavex.midlogic.studio.model.XHTMLScreen;
import com.garvavex.midlogic.studio.utils.FileCopier;
import com.garvavex.midlogic.studio.utils.XMLValidator;

import imagencod.PNGImageEncoder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListModel;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
*  << FilesPanel >>  ---    Porject: 'MIDlogic Studio.
*
*  FilesPanel panel to provide a files treeview
*
*/

public class FilesPanel extends JPanel implements MouseListener {

    /**
     * When true, renames, imports and screen detection print traces to standard output.
     */
    public static boolean DEBUG = false;
	private BorderLayout borderLayout1 = new BorderLayout();
	private JScrollPane jScrollPane1 = new javax.swing.JScrollPane();
    /**
     * The root's user object is the Project itself, so selecting the root passes the project to
     * objectSelected.
     */
    DefaultMutableTreeNode root;
    DefaultTreeModel treeModel;
    public JTree tree;

    /**
     * These names serve both as the folder nodes' labels and as subfolder names under the project
     * path; maybeSelectNode compares String user objects against them to pick a popup.
     */
    public static final String LOCAL_FOLDER = "Client";
    public static final String REMOTE_FOLDER = "Server";
    public DefaultMutableTreeNode nodelocal = new DefaultMutableTreeNode(LOCAL_FOLDER);
    public DefaultMutableTreeNode noderemote = new DefaultMutableTreeNode(REMOTE_FOLDER);


    /**
     * maybeSelectNode picks one of these menus from the type of the clicked node's user object.
     */
    JPopupMenu popupScreenFile = new JPopupMenu(); // when clicking on a screen name
    JPopupMenu popupFolderLocal = new JPopupMenu();
    JPopupMenu popupFolderRemote = new JPopupMenu();
    JPopupMenu popupImage = new JPopupMenu();
    JMenuItem itemimage = new JMenuItem("Show");

    Project project;
    /**
     * Both models belong to the caller; the constructor clears them, and index 0 of each holds an
     * empty placeholder entry.
     */
    DefaultListModel listUrls, listIcons;

    /**
     * Kept as a field so maybeSelectNode can disable it when the clicked screen is already the
     * start page.
     */
    JMenuItem  itemstartpage = new JMenuItem ("Set as start page");

	/**
	 * One chooser is reused for every image import, so it keeps its current directory between
	 * imports; it starts in the working directory.
	 */
	JFileChooser fcImages = new JFileChooser(".");



	// Listener
	protected SelectionListener listener;

	boolean iconsareremote;

	/**
	 * Fills the folder nodes and both lists from the project before jbInit attaches the folders to
	 * the root.
	 */
	public FilesPanel(Project proj, DefaultListModel urls,DefaultListModel icons) {
		super();

		project = proj;

		root = new DefaultMutableTreeNode(project);
		treeModel = new DefaultTreeModel(root);
		tree = new JTree(treeModel);
		tree.setBorder(BorderFactory.createEmptyBorder(3,3,3,3));


		listUrls = urls;
		listIcons = icons;

		listUrls.removeAllElements();
		listIcons.removeAllElements();

		listIcons.addElement(new ImageResource()); // the first one should always be an empty one

		listUrls.addElement(new FormScreen()); // the first one should always be an empty one



		Vector vsc = project.getScreens();

        DefaultMutableTreeNode newnode;

 		for (int i = 0; i < vsc.size(); i ++) {

			newnode = new DefaultMutableTreeNode(vsc.elementAt(i));
			// newnode has no children yet, so the index is always 0 and each item goes above the
			// earlier ones; screens A then B are listed B over A.
			if (((Screen)vsc.elementAt(i)).isRemote())
				treeModel.insertNodeInto(newnode , noderemote, newnode.getChildCount());
			else
				treeModel.insertNodeInto(newnode , nodelocal, newnode.getChildCount());

	        // Every screen, local or remote, also goes into the URL list after the placeholder.
	        listUrls.addElement(vsc.elementAt(i));
 		}

 		vsc = project.getImages();

 		for (int i = 0; i < vsc.size(); i ++) {


			newnode = new DefaultMutableTreeNode(vsc.elementAt(i));

			ImageResource myir = ((ImageResource)vsc.elementAt(i));

			if (myir.isRemote())
				treeModel.insertNodeInto(newnode , noderemote, newnode.getChildCount());
			else
				treeModel.insertNodeInto(newnode , nodelocal, newnode.getChildCount());

			// Each image gets its folder path from its remote flag; for project path /p and a
			// local image this gives /p/Client plus a trailing separator.
			String pth = project.getPath() + File.separatorChar + (myir.isRemote() ? REMOTE_FOLDER : LOCAL_FOLDER);
		    myir.setPath(pth + File.separatorChar);
			listIcons.addElement(vsc.elementAt(i));
 		}


    	// Delete goes through deleteSelectedObject, so it asks for confirmation and ignores
    	// folders and the root.
    	tree.addKeyListener(new KeyAdapter(){
    		public void keyReleased(KeyEvent e) {

    			if (KeyEvent.VK_DELETE == e.getKeyCode()) // Del key --> delete file
    				deleteSelectedObject();

    			}
        	});

		// A failure during setup is only printed, and the panel is still returned.
		try {
			jbInit();
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	// Listeners --------------------------------------

	public void addSelectionListener(SelectionListener al) {
		// Only one listener is kept; a second call replaces the first.
		listener = al;
	}


	/**
	 * Re-sends the current selection, whatever its user object is; it does nothing when nothing is
	 * selected.
	 */
	public void showSelectedObject() {
		 TreePath tp = tree.getSelectionPath();

		 if (tp == null) return;

		 DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent();

		 objectSelected(node.getUserObject());

	}


	/**
	 * Opens the selected screen or image via objectAdded; folders and the project root are
	 * ignored.
	 */
	public void editSelectedScreen() {
		 TreePath tp = tree.getSelectionPath();

		 if (tp == null) return;

		 DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent();

		 Object uo = node.getUserObject();

		 if (uo instanceof Screen || uo instanceof ImageResource)
		 	listener.objectAdded( new SelectionEvent(this, node.getUserObject()));

		}



	/**
	 * The node leaves the tree first; objectDeleted then updates the project and the icon list and
	 * notifies the listener, and the URL list is cleaned last. For an image the URL-list removal
	 * finds nothing.
	 */
	public void deleteSelectedObject() {
		 TreePath tp = tree.getSelectionPath();

		 if (tp == null) return;

		 DefaultMutableTreeNode uo = (DefaultMutableTreeNode)tp.getLastPathComponent();
		 // Only screens and images are files; the folders and the root stay.
		 if (!(uo.getUserObject() instanceof Screen || uo.getUserObject() instanceof ImageResource)) return;

		int res = JOptionPane.showConfirmDialog(tree,"Are you sure you want to remove this file?",
					"Removing resource file", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

		if(res == JOptionPane.OK_OPTION) {
			treeModel.removeNodeFromParent( uo );
			objectDeleted(uo.getUserObject());
			listUrls.removeElement(uo.getUserObject());
		}
	}


  /**
  *  Adds a resource file.
  */
	public void addResourceFile(Object res, boolean remote) {


		// The node is added directly, not through the model, so treeModel.reload() below is needed
		// to refresh the view. Selecting the path afterwards re-expands it, because
		// expandsSelectedPaths is on.
		DefaultMutableTreeNode newnode = new DefaultMutableTreeNode(res);

		if (remote)	noderemote.add(newnode);
		else nodelocal.add(newnode);

		// Anything that is not a Screen is cast to ImageResource, so callers must pass one of
		// these two types. Images are not added to the icon list here; importImageFile does that
		// afterwards.
		if (res instanceof Screen) {
			project.addScreen((Screen)res);
			listUrls.addElement(res);
		}
		else
 			project.addImage((ImageResource)res);

 		TreePath path = new TreePath(newnode.getPath());

		treeModel.reload();

		tree.setSelectionPath(path);


		tree.revalidate();
		tree.requestFocus();
		tree.startEditingAtPath(path);

	}


	/**
	 * Puts the tree in the scroll pane and installs the renderer, the cell editor and the
	 * listeners. It then attaches the two folder nodes and builds the three popup menus.
	 */
	void jbInit()
			throws Exception{

		this.setLayout(borderLayout1);
		this.add(jScrollPane1,  BorderLayout.CENTER);
		jScrollPane1.getViewport().add(tree, null);
		tree.putClientProperty("JTree.lineStyle", "Angled");

		FilesRenderer fr =new FilesRenderer();
		tree.setCellRenderer(fr);
		tree.setRootVisible(true);
		// Editing starts off; the Rename menu items switch it on before they start editing.
		tree.setEditable(false);
		tree.setExpandsSelectedPaths(true);
		tree.addMouseListener(this);

		tree.getSelectionModel().setSelectionMode
			(TreeSelectionModel.SINGLE_TREE_SELECTION);

        tree.setCellEditor(new FilesCellEditor(tree, fr){});


		// Rename the screen or image when editing stops.
        tree.getCellEditor().addCellEditorListener(new CellEditorListener() {

        	public void	editingCanceled(ChangeEvent e) {}

        	public void	editingStopped(ChangeEvent e) {

				// Editing starts at the selection path, so the selected node is the one that was
				// renamed.
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
				DefaultCellEditor ce = (DefaultCellEditor)e.getSource();
				String newName = (String)ce.getCellEditorValue();
				if (DEBUG) System.out.println("Renaming to: "+ newName);
				if (node.getUserObject() instanceof Screen) {



					// A screen already holding the new name blocks the rename unless it is this
					// screen. Renaming "home" to "home" finds itself and does nothing; renaming it
					// to an existing "menu" shows an error; a free name renames it and notifies
					// the listener.
					Screen screen = (Screen)node.getUserObject();
					Screen sc= project.getScreen(newName);
					if (sc != null && !screen.equals(sc) ){
						if (DEBUG) System.out.println("Canceled editing");
                  		ce.cancelCellEditing();
                		JOptionPane.showMessageDialog(tree, "File '" + sc.toURL() + " 'already exists", "Renaming...", JOptionPane.ERROR_MESSAGE);
               		}
               		else
                    if (!screen.equals(sc)) {
						 	screen.rename(newName);
						 	if (DEBUG) System.out.println("Renaming");
							// Inside this anonymous class, this is the CellEditorListener, so the
							// event's source is not the panel; the same holds in the popup
							// ActionListeners.
							listener.objectRenamed(new SelectionEvent(this, node.getUserObject()));

					}
				}
				else
				if (node.getUserObject() instanceof ImageResource) {

					// Any image found under the new name blocks the rename, even the image being
					// edited.
					ImageResource ir = project.getImage(newName);
					if (ir != null){
						if (DEBUG) System.out.println("Canceled editing");
                  		ce.cancelCellEditing();
                		JOptionPane.showMessageDialog(tree, "File '" + ir.getPathName() + " 'already exists", "Renaming...", JOptionPane.ERROR_MESSAGE);
               		}
               		else {
							ImageResource im = (ImageResource)node.getUserObject();
							// The File is built before setPathName changes the name, so fi still
							// points at the old file that renameTo moves on disk.
							File fi = im.makeFile();

							im.setPathName(newName.replaceAll("/", ""));

    						fi.renameTo(new File(fi.getParentFile(), newName));
    						if (DEBUG) System.out.println("Renaming");
							listener.objectRenamed(new SelectionEvent(this, node.getUserObject()));
					}
				}
               }
        });


		// Every selection change is forwarded; a cleared selection is sent as null.
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				 TreePath tp = tree.getSelectionPath();

				 if (tp == null) {
				 	objectSelected(null);
				 	return;
				 }

				{
		            DefaultMutableTreeNode node = (DefaultMutableTreeNode)tp.getLastPathComponent();
						Object obj =  node.getUserObject();
						objectSelected(obj);
				}



			}
		});


		// The folders are already filled by the constructor; inserting them at 0 and 1 puts Client
		// above Server, and expanding both shows their contents.
		treeModel.insertNodeInto(nodelocal , root, 0);
		treeModel.insertNodeInto(noderemote , root, 1);
		tree.expandPath(new TreePath(nodelocal.getPath()));
		tree.expandPath(new TreePath(noderemote.getPath()));



		// Popup for when clicking over a form file --------------------

		JMenuItem itemrename = new JMenuItem ("Rename");
		// Turns editing on and starts it at the selection; editingStopped applies or rejects the
		// new name.
		itemrename.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				tree.setEditable(true);
				tree.startEditingAtPath(tree.getSelectionPath());


			}
		});
		JMenuItem itemedit = new JMenuItem ("Edit");
		itemedit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Uses the selection without a null check; the popup only appears after
				// maybeSelectNode has selected the clicked node.
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent();
				listener.objectAdded(
					new SelectionEvent(this, node.getUserObject()));

			}
		});

		itemstartpage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent();



				// The start-page flags are updated before the listener hears of the change.
				setStartPage((Screen)node.getUserObject());


				listener.objectSetAsStart(new SelectionEvent(this, node.getUserObject()));

			}
		});

		JMenuItem itemdelete = new JMenuItem ("Delete");
		itemdelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				deleteSelectedObject();
			}
		});

		popupScreenFile.add(itemrename);
		popupScreenFile.add(itemedit);
		popupScreenFile.add(itemstartpage);
		popupScreenFile.addSeparator();

		 popupScreenFile.add(itemdelete);

		// Popup for when clicking over local static resources
		JMenuItem itemimport1 = new JMenuItem ("Import image...");
		// Local imports go to the Client folder: images through chooseImage and XML screens
		// through chooseFile.
		itemimport1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				chooseImage(false);


		 	}
		  });
		JMenuItem itemimport2 = new JMenuItem ("Import XML...");
		itemimport2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

					chooseFile(false);


		 	}
		  });

		popupFolderLocal.add(itemimport1);
		popupFolderLocal.add(itemimport2);



		// Popup for when clicking over remote static resources
		JMenuItem itemimport3 = new JMenuItem ("Import image...");
		// Remote imports go to the Server folder; the screen import filters for JSP files.
		itemimport3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				chooseImage(true);


		 	}
		  });
		JMenuItem itemimport4 = new JMenuItem ("Import JSP...");
		itemimport4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

					chooseFile(true);


		 	}
		  });



		popupFolderRemote.add(itemimport3);
		popupFolderRemote.add(itemimport4);


		// Popup for when clicking over an image file --------------------

		itemimage.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getSelectionPath().getLastPathComponent();


				// Show opens the image the same way a double-click does.
				listener.objectAdded(
				new SelectionEvent(this, node.getUserObject()));

			}
		});
		JMenuItem itemrename2 = new JMenuItem ("Rename");
		// Works like the screen Rename item; the ImageResource branch of editingStopped handles
		// the result.
		itemrename2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				tree.setEditable(true);
				tree.startEditingAtPath(tree.getSelectionPath());


			}
		});
		JMenuItem itemdelete2 = new JMenuItem ("Delete");
		itemdelete2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				deleteSelectedObject();


			}
		});

		popupImage.add(itemimage);
		popupImage.add(itemrename2);
		popupImage.add(itemdelete2);





	}


	// MouseListener--methods
	public void	mousePressed(MouseEvent e) {


		// Press, click and release all go to maybeSelectNode, because Swing's popup trigger comes
		// on press on some platforms and on release on others.
		maybeSelectNode(e);
	}

	/**
	 * Identity comparison leaves exactly one screen flagged when s belongs to the project. If s is
	 * not among the project's screens, every flag is cleared.
	 */
	public void setStartPage(Screen s) {

		Vector v = project.getScreens();

		for (int i = 0; i < v.size(); i++)
			((Screen)v.elementAt(i)).setStartPage( v.elementAt(i) == s);


		tree.repaint();
	}

	/**
	 * Searches only the direct children of node, matching with equals on the user object.
	 */
	DefaultMutableTreeNode getChildNode(DefaultMutableTreeNode node, Screen child) {

		if (node == null && child == null) return null;

		// Iterate through all of the nodes until it finds the matching
		for ( int i = 0; i < node.getChildCount(); ++i )
		{
			DefaultMutableTreeNode tn = (DefaultMutableTreeNode) node.getChildAt(i);

			if ( child.equals( tn.getUserObject() ) ) {
				return tn; // found it
			}
		}

		return null;

	}


   /**
   *  Removes a screen from the tree and from the list of URLs.
   */
	public void deleteScreen(Screen screen) {

 		// Picks the folder from the screen's remote flag. Only the tree and the URL list change;
 		// the project and the listener are not touched here, and there is no confirmation.
 		DefaultMutableTreeNode node=null;
 		if (screen.isRemote())
  			node = getChildNode(noderemote,screen);
  		else
			node = getChildNode(nodelocal,screen);

		if(node != null)
			treeModel.removeNodeFromParent( node );
		listUrls.removeElement(screen);
	}

	void objectDeleted(Object obj) {


		// An image's file is deleted from disk before the image leaves the project and the icon
		// list.
		if (obj instanceof ImageResource) {

			ImageResource ir = (ImageResource)obj;

			File file = ir.makeFile();

			file.delete();

			project.removeImage(ir);
			listIcons.removeElement(obj);

			listener.objectDeleted( new SelectionEvent(this, obj));
		}
		if (obj instanceof Screen)	{

			// A screen is removed through the project only; the URL list is cleaned by the caller.
			project.deleteScreen((Screen)obj);

			listener.objectDeleted( new SelectionEvent(this, obj));


		}


	}

	public void	mouseClicked(MouseEvent e) {

		maybeSelectNode(e);
	}


	/**
	 * The panel is the event source here, and a null object is passed on as is.
	 */
	final void objectSelected(Object sc) {



		listener.objectSelected(new SelectionEvent(this, sc));


	}



	public void	mouseReleased(MouseEvent e) {

		maybeSelectNode(e);
	}
	public void	mouseEntered(MouseEvent e) {

	}
	public void	mouseExited(MouseEvent e) {

	}

	private void maybeSelectNode(MouseEvent e) {

		// Also called for presses that may start a popup or a double-click, so it first moves the
		// selection to the row under the mouse.
		if (!(e.getComponent() instanceof JTree))
			return;

		JTree component = (JTree)e.getComponent();


		// The closest row is used, so a click below the last row selects that last row.
		TreePath tp = component.getClosestPathForLocation(e.getX(), e.getY());

		Object sp =  tp.getLastPathComponent();

		if (sp == null)
			return;

		if (sp instanceof DefaultMutableTreeNode) {

			DefaultMutableTreeNode node = (DefaultMutableTreeNode)sp;



			// Setting the selection also fires the tree selection listener, so for folders and
			// images the listener may hear objectSelected twice for one click.
			tree.setSelectionPath(tp);



			if ( node.getUserObject() instanceof  Screen ) {




              // A double-click opens the screen through objectAdded, just like the Edit item.
              if (e.getClickCount() == 2) {

				listener.objectAdded(
					new SelectionEvent(this, node.getUserObject()));

				}
				if (e.isPopupTrigger()) {

					// The start-page item is disabled when the screen already is the start page.
					itemstartpage.setEnabled(!((Screen)node.getUserObject()).isStartPage());
 					popupScreenFile.show(e.getComponent(),
                    	e.getX(), e.getY());
				}
			}
			// Only the two folder nodes hold String user objects; their label picks the local or
			// the remote import menu.
			if (node.getUserObject() instanceof  String ) {

				objectSelected(node.getUserObject());

				if (e.isPopupTrigger()) {
					 if (node.getUserObject().equals(LOCAL_FOLDER))
					 	popupFolderLocal.show(e.getComponent(),
                    	e.getX(), e.getY());
					 if (node.getUserObject().equals(REMOTE_FOLDER))
					 	popupFolderRemote.show(e.getComponent(),
                    	e.getX(), e.getY());
				}

			}

			if (node.getUserObject() instanceof  ImageResource ) {

 				if (e.getClickCount() == 2) {

					listener.objectAdded(
				new SelectionEvent(this, node.getUserObject()));


				}

				objectSelected( node.getUserObject());

				if (e.isPopupTrigger()) {

 					   popupImage.show(e.getComponent(),
                    	e.getX(), e.getY());

				}


			}

		}

	}

	/**
	 * showInputDialog returns the chosen array element itself, or null on cancel, so comparing
	 * with == finds the option. Any folder name other than REMOTE_FOLDER imports locally.
	 */
	public void importIntoFolder(String selected)	{

		String[] st = {"MIDXML File", "Image"};
		Object o = JOptionPane.showInputDialog(this, "Please choose a file type:", "Import file", JOptionPane.QUESTION_MESSAGE, null, st, st[0]);

		if (o == null) return;

		if (o == st[0])
			chooseFile(selected.equals(REMOTE_FOLDER));
		else
			chooseImage(selected.equals(REMOTE_FOLDER));
	}

	void chooseImage(boolean remote) {


		// A PNG-only filter and an all-images filter are offered; only an approved choice is
		// imported.
		fcImages.addChoosableFileFilter(new ExtensionFileFilter("png", "PNG images"));
		fcImages.addChoosableFileFilter(new ImageFileFilter());

		int returnVal = fcImages.showOpenDialog(this);
		File selectedFile = null;
       	if (returnVal == JFileChooser.APPROVE_OPTION) {
       		selectedFile = fcImages.getSelectedFile();
       		if (selectedFile == null) return;

			importImageFile(selectedFile, remote);
		}

	}

	void chooseFile(boolean remote) {
       	// A new chooser is made for each call, starting in the "projects" folder of the working
       	// directory.
       	JFileChooser fc = new JFileChooser("projects");
       	if (remote)
       		fc.addChoosableFileFilter(new ExtensionFileFilter("jsp", "MIDXML/JSP files"));
       	else
       		fc.addChoosableFileFilter(new ExtensionFileFilter("xml", "MIDXML files"));

       	int returnVal = fc.showOpenDialog(this);
       	File selectedFile = null;
       	if (returnVal == JFileChooser.APPROVE_OPTION) {
       		selectedFile = fc.getSelectedFile();
       		if (selectedFile == null) return;

			Screen s = guessScreen(selectedFile);

			if (s == null) {

				JOptionPane.showMessageDialog(this, "This file is not recognized as a Midxml document", "Import file", JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The screen gets the project root and its remote flag before its name and file are
			// set.
			s.setProjectRoot(project.getPath());
			s.setRemote(remote);

	      	String name = selectedFile.getName();

			if (DEBUG) System.out.println("File: "+name);
			// The last ".xml" is stripped first, otherwise the last ".jsp": "menu.xml" gives
			// "menu", and "a.xml.bak" gives "a".
			int i = name.lastIndexOf(".xml");
			int j = name.lastIndexOf(".jsp");

			if (i >= 0)
				name = name.substring(0, i);
			else if (j >= 0)
				name = name.substring(0, j);

	      	if (DEBUG) System.out.println("File no end: "+name);


	      	Screen sc = project.getScreen(name);

	      	// On a name clash the project supplies a fresh name instead of overwriting.
	      	if (sc != null) { // it already exists in current project
	      		name = project.getNewName();

				if (DEBUG) System.out.println("new File: "+name);
	    	}

			s.setName(name);




			String dir = project.getPath() + File.separatorChar + (remote ? REMOTE_FOLDER : LOCAL_FOLDER);

    				// The target is the Client or Server folder plus s.toURL() without its first
    				// character. The file is copied first and then readFile is called; read errors
    				// are only printed, and the screen is still announced.
    				FileCopier.copy(selectedFile.getAbsolutePath(), dir +  File.separatorChar + s.toURL().substring(1));

					if (DEBUG) System.out.println("new File path: "+dir +  File.separatorChar + s.toURL().substring(1));



					try {
						s.readFile();
					}
					catch(Exception ex) {
						System.out.println(""+ ex.getMessage());
					}


			// The desktop adds the new screen to the tree, the diagram and the project file.
			listener.objectAdded(new SelectionEvent(this, s));

		}

	}

	/**
	 * Reads the whole file into content; after an IOException content stays empty, so the file is
	 * taken as an XHTMLScreen.
	 */
	Screen guessScreen(File file) {


		Screen s = null;
		StringBuffer buf = new StringBuffer();
		String line, content="";
		try
		{
			BufferedReader reader = new BufferedReader(new FileReader(file));
			buf.append(reader.readLine() + "\n");
			for(; (line = reader.readLine()) != null; buf.append(line + "\n"));
			reader.close();
			content = buf.toString();
		}
		catch(IOException ex)
		{
			ex.printStackTrace();
		}
		XMLValidator valid = new XMLValidator();
		// The checks run in order: form first, then data, and anything else becomes an
		// XHTMLScreen.
		if (content.indexOf("<form")>=0 && valid.validateForm(content)) {
			if (DEBUG) System.out.println("Form !!!");
			s = new FormScreen();
		}
		// A JSP's taglib directive is not XML, so it is validated from its midlogic:root on.
		else if (((content.indexOf("<data")>=0) || (content.indexOf("<midlogic:root>")>=0))&& valid.validateData(content.substring(Math.max(0, content.indexOf("<midlogic:root>"))))) {
			if (DEBUG) System.out.println("Data !!!");
			s = new DataScreen();
		}

		if (s == null)
		s = new XHTMLScreen();

		valid = null;
		return s;
	}


	/**
	 * Copies or encodes the image into the project folder under a free .png name, then registers
	 * it with the tree, the project, the icon list and the listener, in that order.
	 */
	void importImageFile(File image, boolean remote)
	{
		String imagedir, fs=File.separator;

		// 1. resolve the target folder (depending on remote/local)
		imagedir=project.getPath() + fs + (remote ? REMOTE_FOLDER : LOCAL_FOLDER);
		File imdir = new File(imagedir);



		// 2. copy the image in the correct folder (check if the file name is already in existence)
		String name = image.getName();
		// A name without a dot has an empty ending and is encoded. Example: "logo.gif" gives
		// ending ".gif" and newName "logo", stored as "logo.png".
		int dot = name.lastIndexOf(".") < 0 ? name.length() : name.lastIndexOf(".");
		String ending = name.substring(dot);
		String newName = name.substring(0, dot);

		// The clash check uses the final .png name, so "logo.gif" clashes with an existing
		// "logo.png".
		if (project.getImage(newName+".png") != null)  {
			newName = project.getNewImageName();


		}

		newName = newName+".png";

		// mkdir makes only the last folder level, so the project folder itself must already exist.
		if(!imdir.exists()) imdir.mkdir();

		// The ending is compared ignoring case, so ".PNG" is copied as is; every other ending is
		// encoded.
		if (ending.equalsIgnoreCase(".png"))
			FileCopier.copy(image.getPath(), imdir.getPath() + fs + newName);
		else { // encode it!
			PNGImageEncoder.encode(image.getPath(),imdir.getPath() + fs + newName);
			JOptionPane.showMessageDialog(this,"Your image has been encoded in PNG format.");
		}

		if (DEBUG) System.out.println("Imported png: "+imdir.getPath() + fs + newName);

		ImageResource ir = new ImageResource();
		ir.setPath(imdir.getPath()+fs);
		ir.setPathName(newName);
		ir.setRemote(remote);
		addResourceFile(ir,remote);
		listIcons.addElement(ir);
		listener.objectAdded(new SelectionEvent(this, ir));
	}

	/**
	 * Accepts directories so the user can browse, plus files whose extension matches ignoring
	 * case.
	 */
	class ExtensionFileFilter extends FileFilter {

		String extension;
		String description;

		ExtensionFileFilter(String ext, String label) {
			extension = ext;
			description = label;
		}

		//Accept all directories and all files with the given extension.
		public boolean accept(File f) {
			if (f.isDirectory()) {
				return true;
			}

			String ext = getExtension(f);
			if (extension.equalsIgnoreCase(ext))
				return true;

			return false;
		}

		//The description of this filter
		public String getDescription() {
			return description;
		}

		//Get the extension of a file.
		private String getExtension(File f) {
			// "a.xml" gives "xml"; ".xml" and "a." give "" because the dot is first or last.
			String s = f.getName();
			int i = s.lastIndexOf('.');

			if (i>0 &&  i<s.length()-1) {
				return s.substring(i+1).toLowerCase();
			};
			return "";
		}

	}


	class ImageFileFilter extends FileFilter {

    //Accept all directories and all images.
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}

	    String extension = getExtension(f);

	    // The accepted extensions are png, jpeg, gif, jpg, fpx, pnm, tiff and bmp; all of them
	    // except png are encoded to PNG on import.
	    if (extension.equalsIgnoreCase("png")  ||
	    	extension.equalsIgnoreCase("jpeg") ||
	    	extension.equalsIgnoreCase("gif")  ||
	    	extension.equalsIgnoreCase("jpg")  ||
	    	extension.equalsIgnoreCase("fpx")  ||
	    	extension.equalsIgnoreCase("pnm")  ||
	    	extension.equalsIgnoreCase("tiff") ||
	    	extension.equalsIgnoreCase("bmp")  ) {

	    return true;

	  	} else
	    	return false;
	}

    //The description of this filter
    public String getDescription() {
        return "All Images";
    }

    //Get the extension of a file.
    private String getExtension(File f) {
        String s = f.getName();
        int i = s.lastIndexOf('.');

        // Same rule as ExtensionFileFilter: a leading or trailing dot gives no extension, and "b.JPG"
        // gives "jpg".
        if (i>0 &&  i<s.length()-1)
            return s.substring(i+1).toLowerCase();
        return "";
    }

}




}
