/*
 * Edits one form screen through three views: a drag list of its ordinary widgets (the variables
 * model), the header columns of an otherwise empty table for its buttons, and an actions panel for
 * its commands and hidden data widgets. updateValues loads all three from the FormScreen, and
 * makeContent writes them back before asking the screen for its content. Key, mouse and popup
 * handlers send every delete through deleteSelectedItem, deleteSelectedItemOnTree or deleteButton,
 * and each of these marks the frame unsaved and reports to the inherited listener. One drop
 * listener, shared by the frame, the layout panel and the actions panel, adds dropped buttons as
 * columns and dropped hidden widgets to the panel.
 */
package com.garvavex.midlogic.studio.graphics.desktop.editor;

import com.garvavex.midlogic.studio.graphics.CompositionDesktop;
import com.garvavex.midlogic.studio.graphics.desktop.DesktopTransferable;
import com.garvavex.midlogic.studio.graphics.desktop.EditorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.SelectionAdapter;
import com.garvavex.midlogic.studio.graphics.desktop.SelectionEvent;
import com.garvavex.midlogic.studio.model.FormScreen;
import com.garvavex.midlogic.studio.model.MIDPButton;
import com.garvavex.midlogic.studio.model.MIDPCommand;
import com.garvavex.midlogic.studio.model.MIDPWidget;
import com.garvavex.midlogic.studio.model.Screen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 *   The unit which enables to edit form screen.
 *   This Frame has these components.
 *   <UL>
 *   <LI>ViewPanel  ( MIDPDragList, Buttons table )
 *   <LI>Tab pane ( Layout, Actions, Source )
 *   </UL>
 */
public class FormEditorFrame extends EditorFrame {

	/**
	 * Gates the console traces in the handlers and in updateValues, makeContent and getWidgets.
	 */
	boolean DEBUG =false;



	/**
	 * Holds the commands tree and the hidden data widgets, and its hasChanged override marks the
	 * frame unsaved.
	 */
	ActionsPanel pcommands; 
	public MIDPDragList list;
	JScrollPane plist;
	public JPanel viewPanel= new JPanel();
	/**
	 * Serves only as the empty column-name vector of bmodel, so the table has no rows and shows
	 * just its header, whose columns carry buttons as header values.
	 */
	Vector buttons = new Vector();
	DefaultTableModel bmodel = new DefaultTableModel(buttons,0);
	JTable btable=new JTable(bmodel);
	
	/**
	 * Model of the drag list: the screen's widgets other than hidden lists and hidden variables,
	 * in display order.
	 */
	public DefaultListModel variables = new DefaultListModel();
	public DefaultListModel actions = new DefaultListModel();

	JPopupMenu popupList   = new JPopupMenu();
	JPopupMenu popupTree   = new JPopupMenu();
	JPopupMenu popupButton = new JPopupMenu();

	/**
	 * Header renderer whose selection column is the index deleteButton removes, so setting it
	 * decides which button a Delete acts on.
	 */
	ButtonsTableCellRenderer bt  = new ButtonsTableCellRenderer();

	public FormEditorFrame(Screen s){ 
		super(s);

		// Any change reported by the actions panel marks the frame unsaved.
		pcommands  = new ActionsPanel( actions ){
				public void hasChanged(){ setSaved(false); }
		};	
		
		list = new MIDPDragList(variables){ 
			// A button reported by the list is appended as the last header column, and the frame
			// is marked unsaved.
			public void  buttonAdded(MIDPButton button){
					TableColumn tc1 = new TableColumn();	  			
					tc1.setHeaderValue(button);
		  			btable.addColumn( tc1);
		  			setSaved(false);
		  		}
		}; // MIDP widget List	  		
	  	
	  	list.addKeyListener( new KeyAdapter(){
	  			public void        keyReleased(KeyEvent e){
	  				// Releasing the Delete key removes the selected widget.
	  				if( KeyEvent.VK_DELETE == e.getKeyCode() ) deleteSelectedItem();
	  			}
	  	});
	
	  	
	  	// One menu-item variable is reused to build the three popups, for the list, the tree and
	  	// the button header.
	  	JMenuItem deleteitem = new JMenuItem("Delete widget");
	  	deleteitem.addActionListener( new ActionListener(){
				public void actionPerformed(ActionEvent e){
				
				deleteSelectedItem();				
		  		
				}	  		
			});
	  	popupList.add( deleteitem );
	  	deleteitem = new JMenuItem("Delete node");
	  	deleteitem.addActionListener( new ActionListener(){
				public void actionPerformed(ActionEvent e){
				
				deleteSelectedItemOnTree();				
		  		
				}	  		
			});
	  	popupTree.add( deleteitem );             	     
	  	deleteitem = new JMenuItem("Delete button");
	  	deleteitem.addActionListener( new ActionListener(){
				public void actionPerformed(ActionEvent e){
				
				deleteButton();
				}	  		
			});
	  	popupButton.add( deleteitem );             
		// Everything from here on is in one try, so an exception prints its stack trace and skips
		// the rest of the wiring, including updateValues.
		try{
	    	JTableHeader th = btable.getTableHeader();
	    	// Delete is caught on the header, the table and its scroll pane, so it reaches
	    	// deleteButton whichever of them has focus.
	    	th.addKeyListener( new KeyAdapter(){
	  			public void        keyReleased(KeyEvent e){
	  				if( KeyEvent.VK_DELETE == e.getKeyCode() ) deleteButton();
	  			}
	  	    });	
	  	    btable.addKeyListener( new KeyAdapter(){
	  			public void        keyReleased(KeyEvent e){
	  				if( KeyEvent.VK_DELETE == e.getKeyCode() ) deleteButton();
	  			}
	  	    });	   	          		
	    		  	           		
	    	th.setResizingAllowed(true);
	    	th.setDefaultRenderer( bt);
	    	// The handler runs on click, press and release, so the popup trigger is seen on
	    	// whichever event the platform reports it.
	    	th.addMouseListener( new MouseAdapter(){
	  public void mouseClicked(MouseEvent e){
	  	selectColumn(e);
	  }
	  					public void mousePressed(MouseEvent e){
	  selectColumn(e);
	  }
	  					public void mouseReleased(MouseEvent e){
	  selectColumn(e);
	  }
	  					public void selectColumn(MouseEvent e){
	  					JTableHeader th = (JTableHeader)e.getSource();
	  					// columnAtPoint gives -1 outside every column; the renderer still takes
	  					// -1, which leaves deleteButton with nothing to remove.
	  					int col =th.columnAtPoint(e.getPoint());
	  					if( DEBUG )
	  					System.out.println( "col:" + col);
	  					ButtonsTableCellRenderer bt  = (ButtonsTableCellRenderer)btable.getTableHeader().getDefaultRenderer();
	  					bt.setSelectionColumn(col);
	  					
	  					if( col != -1 )
	  					{
		  					Object obj = btable.getColumnModel().getColumn(col).getHeaderValue();
		  					// The event source here is the mouse adapter, not the frame, and the
		  					// object is the clicked column's button.
		  					listener.objectSelected( new SelectionEvent(this,obj));
		  					
		  					// Focus moves to the table so that a following Delete reaches its key
		  					// listener.
		  					btable.requestFocus();
		  					if( e.isPopupTrigger() ){
		  						btable.setColumnSelectionInterval(col,col);
		  						popupButton.show(e.getComponent(),e.getX(), e.getY());
		  					}
		  				}
	  					
	  				}
	    	});
	    	
	    	pcommands.tree.addTreeSelectionListener( new TreeSelectionListener(){
	    		public void valueChanged(TreeSelectionEvent e){
		  				TreePath tp = e.getPath();
		  				if( tp != null ){
		  					 DefaultMutableTreeNode uo=(DefaultMutableTreeNode )tp.getLastPathComponent();
		  					// Reports the user object of the newly selected node; the event source
		  					// is the tree listener itself.
		  					listener.objectSelected( new SelectionEvent( this,uo.getUserObject() ) );
		  				}
		  				pcommands.tree.requestFocus();
	    			}  		  			
	    	});
	    	pcommands.tree.addMouseListener( new MouseAdapter(){
	    			public void mouseClicked(MouseEvent e){
	  					JTree tree = (JTree) e.getSource(); 
	  					// getClosestPathForLocation returns the nearest row even for a click below
	  					// the last one, so such a click reports the last node's object.
	  					TreePath tp = tree.getClosestPathForLocation(e.getX(),e.getY());
	  					if( tp != null ){
		  				  	DefaultMutableTreeNode uo=(DefaultMutableTreeNode )tp.getLastPathComponent();
		  				  	listener.objectSelected( new SelectionEvent( this,uo.getUserObject() ) );
		  				}		  				
	  					maybeShowPopup(e);
	  				}				
	  				public void mousePressed(MouseEvent e) { 
    					maybeShowPopup(e);    				
    				}
 				    public void mouseReleased(MouseEvent e) { 
        					maybeShowPopup(e); 
        			}  				
    				// The popup is offered only over a node whose user object is not a String, and
    				// only on the platform's popup trigger.
    				private void maybeShowPopup(MouseEvent e) {
     					((JTree)e.getComponent()).requestFocus();
        					if (e.isPopupTrigger()) {
        						if( !(e.getComponent() instanceof JTree))
        						return;
        						
        						JTree tree = (JTree)e.getComponent();        							
        						TreePath tp = tree.getClosestPathForLocation(e.getX(),e.getY());
        						Object sp = tp.getLastPathComponent();
        						((JTree) e.getComponent()).requestFocus();
        						if( sp == null ) return;
		  				  		if( sp instanceof DefaultMutableTreeNode )
		  				  		{
		  				  			DefaultMutableTreeNode node = (DefaultMutableTreeNode )sp;
		  				  			if( node.getUserObject() instanceof java.lang.String )
		  				  			return;
		  				  			popupTree.show(e.getComponent(),e.getX(), e.getY());
		  				  		}
	             			
	             		}
             		}
                 	   				 		
	    	});    	
	    	
	    	
	    	
	    	btable.setColumnSelectionAllowed(true);
	    	// Clicks in the table select a column only visually; they leave the renderer's
	    	// selection alone, so deleteButton still removes the column last picked in the header
	    	// or by a drop.
	    	btable.addMouseListener( new MouseAdapter(){
	    		void selectColumn(MouseEvent e){
    				int col =btable.columnAtPoint(e.getPoint());
    				btable.setColumnSelectionInterval(col,col);
    				btable.requestFocus();
    			}
    			public void mouseClicked(MouseEvent e){
    				selectColumn(e);
    			}
    			public void mousePressed(MouseEvent e){
    				selectColumn(e);
    			}
    			public void mouseReleased(MouseEvent e){
    				selectColumn(e);
    			}
    		});  	
    		
	        // Keeps each button column at its own width instead of squeezing all of them into the
	        // visible width; with no scrollbars, columns past the edge are clipped.
	        btable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);  	        
	        JScrollPane ptable = new JScrollPane(btable,
	                                      ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
	                                      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	        ptable.addKeyListener( new KeyAdapter(){
	  			public void        keyReleased(KeyEvent e){
	  				if( KeyEvent.VK_DELETE == e.getKeyCode() ) deleteButton();
	  			}
	  	    });	        
	    		       
	        // A preferred height of 25 leaves room for the header row only, while BorderLayout
	        // SOUTH stretches the width to the panel.
	        ptable.setPreferredSize(new Dimension(100,25));        
	        ptable.setBackground(Color.white);
	        
	        viewPanel.setLayout(new BorderLayout());                   
		    // Single selection lets deleteSelectedItem and the selection listeners work with one
		    // widget at a time.
		    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	    
	        // Adding an action writes the panel's commands straight into the screen, and adding a
	        // widget to the list does the same for the widgets.
	        pcommands.addSelectionListener( new SelectionAdapter(){
                public void objectAdded(SelectionEvent e){
                    ((FormScreen)screen).setCommands( pcommands.getCommands() );
                }
            } );
            list.addSelectionListener( new SelectionAdapter(){
                public void objectAdded(SelectionEvent e){
                    ((FormScreen)screen).setWidgets( getWidgets() );
                }
            } );
                        	        
		    DropTarget dt2 = new DropTarget(this, new DropTargetListener(){
		    		public void drop(DropTargetDropEvent e){		    			
		    			
		    				Transferable t = e.getTransferable();
		    				// The drop is accepted before any data is read, and the first flavor
		    				// is read even with DEBUG off, so an exception there ends the drop
		    				// with dropComplete(false).
		    				e.acceptDrop(e.getDropAction());
		    				            
					          try{
					            Object dropped= t.getTransferData(t.getTransferDataFlavors()[0]);
								if( DEBUG )
					            System.out.println( "dropped:" +
					            dropped.getClass() +
					            "//" +
					            dropped );
					            
					  
					  
					  	        if(t.isDataFlavorSupported( DesktopTransferable.BUTTON ) ){   
					  			Object bu=t.getTransferData(DesktopTransferable.BUTTON );
					  			TableColumn tc1 = new TableColumn();
					  			tc1.setHeaderValue(bu);
					  			// The target index is taken before the column is added. With 3
					  			// columns and a drop over column 1, the new column is added at 3,
					  			// moved to 1, and 1 becomes the selection. A drop right of the
					  			// last column gives -1, moveColumn throws, and the catch selects
					  			// index 3.
					  			int col = btable.columnAtPoint(e.getLocation());
					  			btable.addColumn( tc1);
					  			
					  			setSaved(false);
					  			
					  			
					  			try
					  			{			
					  				btable.getColumnModel().moveColumn(btable.getColumnCount()-1 ,col);				
						         }
						         catch( Exception ex){
						         		col = btable.getColumnCount()-1;
						         }
					  			ButtonsTableCellRenderer bt  = (ButtonsTableCellRenderer)btable.getTableHeader().getDefaultRenderer();
	  							
	  					        // The dropped button becomes the header selection, so an immediate
	  					        // Delete removes it.
	  					        bt.setSelectionColumn( col );
	  					}
					  	else if(t.isDataFlavorSupported( DesktopTransferable.WIDGET  ) ){
					  			Object st=t.getTransferData(DesktopTransferable.WIDGET );
					  			// Only hidden lists and hidden variables are handled here, as in updateValues.
					  			// A widget of any other type is dropped without effect.
					  			if(( (MIDPWidget)st).getElementType() == MIDPWidget.HIDDEN_LIST)
					  			pcommands.addHiddenList( (MIDPWidget)st);
					  			if(( (MIDPWidget)st).getElementType() == MIDPWidget.HIDDEN_VARIABLE)
					  			pcommands.addHiddenVariable( (MIDPWidget)st);
					  	}				  		
									
					  	// The drop completes as successful even when neither flavor matched and
					  	// nothing was added.
					  	e.dropComplete(true);
					}
					catch ( Exception ex) {
					  	e.dropComplete(false);
										ex.printStackTrace();					
									}		    				
			    		
			    	}    	
			    	public void dragExit(DropTargetEvent e){
			    		
			    	}
			    	public void dragEnter(DropTargetDragEvent e){
			    	}
			    	
			    	public void dragOver(DropTargetDragEvent e){
			    			// While hovering, only drags that offer the button or the widget flavor
			    			// are accepted.
			    			if( !e.isDataFlavorSupported( DesktopTransferable.BUTTON) && !e.isDataFlavorSupported( DesktopTransferable.WIDGET) ) e.rejectDrag();
			    	}
			    	public void dropActionChanged(DropTargetDragEvent e){
			    		
			    	}
		    });
    	    	    
    	    // A drop target serves one component, so the actions panel gets its own, handing on to dt2.
    	    new DropTarget( pcommands, dt2);
		    // One key listener serves the panel and its tree, so Delete removes the selected tree
		    // node from either.
		    KeyAdapter ka = new KeyAdapter(){
	  			public void        keyReleased(KeyEvent e){
	  				if( KeyEvent.VK_DELETE == e.getKeyCode() ) deleteSelectedItemOnTree();
	  			}};
	  			
	  		pcommands.addKeyListener(ka);  	    
	  		pcommands.tree.addKeyListener(ka);  	    
		    
		    // The layout panel shares dt2's listener, so drops land the same way over the list and
		    // the button header.
		    viewPanel.setDropTarget(dt2);
		    
     		// No scrollbars: the list fills the centre and the button header sits below it.
     		plist = new JScrollPane(
     					          ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
     					          ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
     		         
 			plist.getViewport().add(list);
 			
		    viewPanel.add( plist,   BorderLayout.CENTER);
		    viewPanel.add( ptable , BorderLayout.SOUTH);
		    
		    
		    list.setBorder( border );
		    pcommands.tree.setBorder( border);
		    psource.viewer.setBorder( border );
		    tabPane.add( viewPanel , "Layout");
		    tabPane.add( pcommands , "Actions");	    		    
		    tabPane.add( psource ,   "Source");
		    
		    // Only real selections are reported; -1 occurs when the selection is cleared, for
		    // example after a delete.
		    list.addListSelectionListener( new ListSelectionListener(){
			    public void valueChanged(ListSelectionEvent e){
    				if( 
    					((JList)e.getSource()).getSelectedIndex() != -1 )  { 
    						selectionPerformed( this, 	((JList)e.getSource()).getSelectedValue()); 
    					}
    			}
		    });
		    
		     list.addMouseListener( new MouseAdapter(){
			    // A click reports the selected widget again, so clicking an already selected
			    // widget still notifies.
			    public void mouseClicked(MouseEvent e){
		    		if( 
    					((JList)e.getSource()).getSelectedIndex() != -1 )  { 
    						selectionPerformed( this, 	((JList)e.getSource()).getSelectedValue()); 
    					}
    					maybeShowPopup(e);
    					
	       			}
	       			public void mousePressed(MouseEvent e){
	       				maybeShowPopup(e);
	       			}
	       			public void mouseReleased(MouseEvent e){
	       					maybeShowPopup(e);
	       				}
	       				
	       		    private void maybeShowPopup(MouseEvent e) {
		     					if (e.isPopupTrigger()) {
		     						popupList.show(e.getComponent(),e.getX(), e.getY());
		     						}			     				
		   			}       				
	       				
	       			});    
		    // The screen is loaded before the variables data listener is added, so filling the
		    // list does not mark the frame unsaved.
		    updateValues();	
	        variables.addListDataListener( new ListDataListener(){
	        		public void intervalAdded(ListDataEvent e){
	        			setSaved(false);
	        		 }
	        		public void intervalRemoved(ListDataEvent e){
	        			setSaved(false);
	        		}
        			public void contentsChanged(ListDataEvent e){
	        			setSaved(false);
	        		}	        		
	        });		    
	        
		}catch( Exception ex){				
				ex.printStackTrace();
		}
	}

/** 
 *  
 * @return Vector names of all widgets used in this screen,
 * including the hidden data widgets of the actions panel.
 */
	public Vector getVariables(){
		 Vector v =new Vector();
		 
		 // Null or blank names are skipped and duplicates kept; widget names "a", " " and "a" give
		 // ["a", "a"]. List widgets come before hidden ones.
		 for( int i = 0; i < variables.getSize(); i++){
			 String name = (( MIDPWidget)variables.elementAt( i )).getName();
			 if( name != null && name.trim().length() > 0 ) v.addElement( name );
		 }
		 for( int i = 0; i< pcommands.getHiddenDataWidgets().size(); i++){
			 String name = (( MIDPWidget)(pcommands.getHiddenDataWidgets()).elementAt( i )).getName();
			 if( name != null && name.trim().length() > 0 ) v.addElement( name );
		 }		 
		 return v;
	}

	
	/**
	 * Only the widget list is printable; the button header and the actions panel are left out.
	 */
	public JComponent    getPrintableComponent() {
		return list;
	}
	void deleteButton(){
		
		  		// The column to delete comes from the header renderer's selection, set by a header
		  		// click or a drop, not from the table. Nothing is deleted when it names no column (-1,
		  		// or past the last one after a delete).
		  		int col = bt.getSelection();
		  		if( col < 0 || col >= btable.getColumnCount() ) return;
		  		TableColumn tc = btable.getColumnModel().getColumn( col );
		  		btable.getColumnModel().removeColumn( tc);
		  		// The deletion is reported with a null object, and the screen's buttons are not
		  		// rewritten here; makeContent reads the remaining columns back.
		  		listener.objectDeleted( new SelectionEvent(this,null) );		  		
		  		setSaved(false);
	}
	
	/**
	 * With no tree selection it still marks the frame unsaved, rewrites the screen's commands and
	 * reports a null object. The panel's initnode is never removed.
	 */
	final void deleteSelectedItemOnTree(){
	 	TreePath tp = pcommands.tree.getSelectionPath();
	 	Object obj = null;
	 	if( tp != null )
	 	{
	 		DefaultMutableTreeNode uo=(DefaultMutableTreeNode )tp.getLastPathComponent();
  			if( uo == pcommands.initnode ) return;
  			obj = uo.getUserObject();
  			pcommands.model.removeNodeFromParent( uo );
		}
  		setSaved(false);
  		((FormScreen)screen).setCommands( pcommands.getCommands() );
  		listener.objectDeleted( new SelectionEvent(this,obj) );
    
					
	}
	public void removeNaviCommands( Screen to){
		refresh();
		pcommands.removeNaviCommands(to);
		
	}
	public void  addCommand( MIDPCommand com ){
		pcommands.addCommand( com );
	} 
		 
	/**
	 * After the base refresh, frameResized picks the list renderer for the current width.
	 */
	public void refresh()
	{
			super.refresh();
			frameResized();
	}	
	public Vector getActions() {
		return pcommands.getActions();
	}	
	/**
	 * Removing from variables already fires the data listener that marks the frame unsaved. The
	 * screen's widgets are then rewritten at once and the removed widget is reported.
	 */
	public void deleteSelectedItem(){
	  		int select = list.getSelectedIndex();
	  		if( select != -1 )
	  		{	
		  		Object obj = list.getSelectedValue();		  	   							
	  			variables.remove( list.getSelectedIndex());

		  		setSaved(false);
		  		((FormScreen)screen).setWidgets( getWidgets() );
		  		listener.objectDeleted( new SelectionEvent(this,obj) );
		  	}
	}
	
	/**
	 * Rebuilds all three views from the screen: it clears the actions panel and the list, refills
	 * them, replaces every button column and hands the commands to the panel. Changes made in the
	 * views and not yet written back are lost.
	 */
	public void updateValues(){
		if(DEBUG)
		System.out.println( "Form Frame :getContent" );
		
		FormScreen fscreen = ( FormScreen) screen;
		
		
		Vector v = fscreen.widgets();
				
			pcommands.clearValues();
			
			variables.removeAllElements();
			
			for( int i = 0; i< v.size(); i++){
				 Object st=v.elementAt(i);
		    	 if(DEBUG)	
				 System.out.println( "widgets:" + st );
				 // Hidden lists and hidden variables go to the actions panel and never appear in the list.
				 // getWidgets appends them again, after the list widgets, so they survive a save.
				 if( ( (MIDPWidget)st).getElementType() == MIDPWidget.HIDDEN_LIST)									 {
							pcommands.addHiddenList( (MIDPWidget)st);			 
				 }
				 else if( ( (MIDPWidget)st).getElementType() == MIDPWidget.HIDDEN_VARIABLE)									 {
							pcommands.addHiddenVariable( (MIDPWidget)st);			 
				 }
				 else
				 variables.addElement( st );
					
				 
				 
			}  
		while( btable.getColumnCount() > 0 ) btable.removeColumn( btable.getColumnModel().getColumn( 0 ));
		
		v = fscreen.buttons();

		// Buttons are appended in the screen's order, so column i holds the screen's button i.
		for( int i = 0; i< v.size(); i++){

				 TableColumn tc1 = new TableColumn();	  			
				 tc1.setHeaderValue(v.elementAt(i));
					  			
				 btable.addColumn( tc1);
		 }
		 			
		 pcommands.setCommands( fscreen.commands() );
		 	  				   			
	}
	
	/**
	 * List widgets come first, in display order, then the panel's hidden data widgets; a list [A,
	 * B] with hidden [H] gives [A, B, H].
	 */
	final Vector getWidgets(){
		Vector v = new Vector();
		for( int i = 0; i< variables.getSize(); i++){
			// The DEBUG check governs only the println; the braced block after it runs for every
			// element.
			if(DEBUG)
				System.out.println( "widgets:" +  variables.getElementAt(i));
				{ 
					v.addElement( variables.getElementAt(i) ); 
				}
			}
		v.addAll( pcommands.getHiddenDataWidgets());
		return v;
	}
	/**
	 * Writes the widgets, the buttons and the commands back into the screen, then returns the
	 * screen's own content, so the output always reflects the current views.
	 */
	public String makeContent(){
		if(DEBUG)
		System.out.println( "Form Frame :getContent" );
		
		  FormScreen fscreen = ( FormScreen) screen;
		  fscreen.setWidgets( getWidgets() );
		  
	 	  Vector v = new Vector();
	 	  // The column model gives columns in view order, so buttons reordered by a drop are saved
	 	  // in their new order.
	 	  for( int i = 0; i< btable.getColumnCount(); i++)
           {
 			  TableColumn tc = btable.getColumnModel().getColumn( i );
              v.addElement( tc.getHeaderValue());
           }
           
           fscreen.setButtons( v );
		   fscreen.setCommands( pcommands.getCommands());
		   		   
		   return fscreen.makeContent();
	}	
	 /**
	  * Below 200 pixels of frame width the small renderer is used, otherwise the PDA renderer;
	  * both take their icons from the desktop pane, which must be a CompositionDesktop for the
	  * cast to succeed.
	  */
	 public void frameResized(){
	 	if( getWidth() < 200)
	 		list.setCellRenderer( new SmallJavaPhoneRenderer( ((CompositionDesktop)getDesktopPane()).listIcons)  );
	 	else
	 	list.setCellRenderer( new PDADeviceRenderer  (  ((CompositionDesktop)getDesktopPane()).listIcons )  );		
	}
}
