/*
 * Builds the palette window from which new screens, widgets and data or logic objects are dragged
 * onto the studio desktop. jbInit lays out three palette panels and a toolbar of three toggle
 * buttons. Each panel is a white, left-aligned flow of buttons inside a scroll pane with no
 * horizontal bar, and the toggles swap which panel sits in the content pane's center. A status
 * label at the bottom shows hover text. Every palette button is a DNDJButton: the panel it sits in
 * and its type number decide which model object a drag creates, and that object is wrapped in a
 * DesktopTransferable and handed to AWT drag and drop. Screens are built with whatever root
 * setProjectRoot last stored, or null if it was never called.
 */
package com.garvavex.midlogic.studio.graphics.desktop;

import com.garvavex.midlogic.studio.constants.Buttons;
import com.garvavex.midlogic.studio.model.ActionCommand;
import com.garvavex.midlogic.studio.model.DataScreen;
import com.garvavex.midlogic.studio.model.FormScreen;
import com.garvavex.midlogic.studio.model.Import;
import com.garvavex.midlogic.studio.model.MIDPButton;
import com.garvavex.midlogic.studio.model.MIDPCommand;
import com.garvavex.midlogic.studio.model.MIDPDataListValue;
import com.garvavex.midlogic.studio.model.MIDPDataValue;
import com.garvavex.midlogic.studio.model.MIDPWidget;
import com.garvavex.midlogic.studio.model.SQLQuery;
import com.garvavex.midlogic.studio.model.XHTMLScreen;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Drag&Drop source
 */
public class ComponentsFrame extends JInternalFrame {
	/**
	 * Gates the console tracing in DNDJButton.
	 */
	static boolean DEBUG=false;
	/**
	 * Text put in the status label when the pointer leaves a button or a drag ends.
	 */
	static String NO_SELECTION_TEXT="";
	/**
	 * The three swappable center panels are pscreens, pobjects for widgets and pcommand for data
	 * and logic objects; each wraps a scroll pane around its button container.
	 */
	JPanel pscreens=new JPanel();
	JPanel pobjects=new JPanel();
	JPanel pcommand=new JPanel();
	private BorderLayout borderLayout1 = new BorderLayout();
	private BorderLayout borderLayout2 = new BorderLayout();
	private BorderLayout borderLayout3 = new BorderLayout();
	private JScrollPane jScrollPane1 = new JScrollPane();
	private JScrollPane jScrollPane2 = new JScrollPane();
	private JScrollPane jScrollPane3 = new JScrollPane();
	private JPanel screensContainer = new JPanel();
	private FlowLayout flowLayout1 = new FlowLayout();
	private JPanel midpContainer = new JPanel();
	private FlowLayout flowLayout2 = new FlowLayout();
	private JPanel commandContainer = new JPanel();
	private FlowLayout flowLayout3 = new FlowLayout();
	private ButtonGroup bgroup=new ButtonGroup();
	/**
	 * The toggle that is currently selected, kept so showPanel can deselect it before selecting
	 * the new one.
	 */
	private JToggleButton bselected;
	/**
	 * These icons show while a toggle is unselected; jbInit sets the selected icons.
	 */
	JToggleButton bscreens=new JToggleButton(new ImageIcon(
		getClass().getResource( "images/pages_2_s.gif" )));
	JToggleButton bwidgets=new JToggleButton(new ImageIcon(
		getClass().getResource( "images/widgets_2_s.gif" )));	
	JToggleButton bcommand=new JToggleButton(new ImageIcon(
		getClass().getResource( "images/logic_2_s.gif" )));	
	private JToolBar toolbar=new JToolBar();
	/**
	 * The panel now in the CENTER slot, kept so showPanel knows which one to remove.
	 */
	private JPanel pcenter;
	/**
	 * Shows the name of the toolbar toggle or the stored tooltip text of the palette button under
	 * the pointer.
	 */
	JLabel status=new JLabel(ComponentsFrame.NO_SELECTION_TEXT,JLabel.LEFT);	
	/**
	 * Passed to every new screen a drag creates.
	 */
	String projectRoot;

	/**
	 * Any exception thrown by jbInit is only printed, which leaves the frame partly built.
	 */
	public ComponentsFrame() {
		try {	
			jbInit();
		}
		catch(Exception e) {
		  e.printStackTrace();
		}
	}
	
	public void setProjectRoot(String projectPath){
		projectRoot=projectPath;
	}
		
	private void jbInit() throws Exception {
		this.setTitle("Components pool");
		pscreens.setLayout(borderLayout1);
		pobjects.setLayout(borderLayout2);
		pcommand.setLayout(borderLayout3);
		// The frame takes focus as soon as the pointer enters it, with no click needed.
		addMouseListener(new MouseAdapter(){
			public void mouseEntered(MouseEvent e){
				ComponentsFrame.this.requestFocus();
				ComponentsFrame.this.requestFocusInWindow();
			}
		});

		   
		jScrollPane2.setHorizontalScrollBarPolicy(
         JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane1.setHorizontalScrollBarPolicy(
         JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane3.setHorizontalScrollBarPolicy(
         JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		screensContainer.setPreferredSize(new Dimension(200,90));
		screensContainer.setLayout(flowLayout1);
		screensContainer.setBackground(Color.WHITE);
		// With a fixed preferred width and no horizontal scroll bar, the
		// palette buttons wrap into rows and scroll vertically.
		flowLayout1.setAlignment(FlowLayout.LEFT);
		
		midpContainer.setLayout(flowLayout2);
		flowLayout2.setAlignment(FlowLayout.LEFT);
		midpContainer.setBackground(Color.WHITE);
		midpContainer.setPreferredSize(new Dimension(200,90));
		commandContainer.setPreferredSize(new Dimension(200,90));
		commandContainer.setLayout(flowLayout3);
		commandContainer.setBackground(Color.WHITE);
		flowLayout3.setAlignment(FlowLayout.LEFT);
		// Only pobjects, of the three outer panels, gets a preferred size.
		pobjects.setPreferredSize(new Dimension(200, 90));
		
		toolbar.setFloatable(false);
		
		// These names are what the shared hover adapter writes into the status label.
		bscreens.setName("Screens");
		bwidgets.setName("GUI components");
		bcommand.setName("Data and logical objects");
		
		bscreens.setSelectedIcon(new ImageIcon(
			getClass().getResource( "images/pages_s.gif" )));
		bwidgets.setSelectedIcon(new ImageIcon(
			getClass().getResource( "images/widgets_s.gif" )));
		bcommand.setSelectedIcon(new ImageIcon(
			getClass().getResource( "images/logic_s.gif" )));

		// Without border, fill or focus, only the swap between the two icons shows which toggle is
		// selected.
		bscreens.setBorderPainted(false);
		bscreens.setFocusable(false);
		bscreens.setContentAreaFilled(false);
		bwidgets.setBorderPainted(false);
		bwidgets.setFocusable(false);
		bwidgets.setContentAreaFilled(false);
		bcommand.setBorderPainted(false);
		bcommand.setFocusable(false);
		bcommand.setContentAreaFilled(false);

		// The screens panel starts in the center, so pcenter and bselected are set to match that
		// start state.
		getContentPane().add(pscreens, BorderLayout.CENTER);
		pcenter=pscreens;
		bgroup.add(bscreens);
		bgroup.add(bwidgets);
		bgroup.add(bcommand);
		bgroup.setSelected(bscreens.getModel(),true);
		bselected=bscreens;
		pscreens.add(jScrollPane2, BorderLayout.CENTER);
		jScrollPane2.getViewport().add(screensContainer, null);
		pobjects.add(jScrollPane1, BorderLayout.CENTER);
		
		getContentPane().add(toolbar, BorderLayout.NORTH);
		jScrollPane1.getViewport().add(midpContainer, null);
		pcommand.add(jScrollPane3, BorderLayout.CENTER);
		jScrollPane3.getViewport().add(commandContainer, null);
		status.setBorder(BorderFactory.createEmptyBorder(2,4,2,2));
		status.setPreferredSize(new Dimension(100,16));
		getContentPane().add(status, BorderLayout.SOUTH);
		toolbar.add(bscreens, null);
		toolbar.add(bwidgets, null);
		toolbar.add(bcommand, null);
		// Fills the three containers, which are already inside their scroll panes by this point.
		buildButtons();
		// The toggles are capped at 24x20 as a maximum too, so the toolbar cannot stretch them.
		Dimension dimb=new Dimension(24,20);
		bscreens.setPreferredSize(dimb);
		bwidgets.setPreferredSize(dimb);
		bcommand.setPreferredSize(dimb);
		bscreens.setMaximumSize(dimb);
		bwidgets.setMaximumSize(dimb);
		bcommand.setMaximumSize(dimb);		
		
		// Each toggle brings up its own panel through showPanel.
		bscreens.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				showPanel(pscreens, bscreens);		
			}
		});
		bwidgets.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				showPanel(pobjects, bwidgets);								
			}
		});
		bcommand.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				showPanel(pcommand, bcommand);													
			}
		});
		
		// One adapter is shared by the three toggles; it casts the event source to JToggleButton,
		// so it only fits toggle buttons.
		MouseAdapter mouseadapt=new MouseAdapter(){
			public void mouseEntered(MouseEvent e){
				status.setText(((JToggleButton)(e.getSource())).getName());
			}
			public void mouseExited(MouseEvent e){
				status.setText(ComponentsFrame.NO_SELECTION_TEXT);
			}
		};
		bscreens.addMouseListener(mouseadapt);
		bwidgets.addMouseListener(mouseadapt);
		bcommand.addMouseListener(mouseadapt);
	}
	
	/**
	 * The absolute resource path does not depend on the package of the runtime class, while the
	 * toggle icons above use paths relative to it.
	 */
	ImageIcon getImage(String name){
		return new ImageIcon(getClass().getResource(
			"/com/garvavex/midlogic/studio/graphics/desktop/images/"+name));
	}
	
	/**
	 * Swaps the center panel and moves the group selection. For example, clicking bwidgets while
	 * screens show removes pscreens, adds pobjects, deselects bscreens and selects bwidgets.
	 * revalidate and repaint are needed because the content pane changes after the frame is laid
	 * out.
	 */
	void showPanel(JPanel pan, JToggleButton but){
		getContentPane().remove(pcenter);
		getContentPane().add(pan,BorderLayout.CENTER);
		pcenter=pan;
		bgroup.setSelected(bselected.getModel(),false);
		bselected=but;					
		bgroup.setSelected(bselected.getModel(),true);
		revalidate();
		getContentPane().repaint();
	}
	
	/**
	 * The data and logic buttons get type numbers 0 to 7, and the command switch in
	 * dragGestureRecognized reads those same numbers, so a changed number must be changed in both
	 * places.
	 */
	void buildButtons(){
		DNDJButton bvar=new DNDJButton(this, 
			getImage("var.gif"));
		bvar.setToolTipText("Value");
		bvar.setTypeObject(0);
		commandContainer.add(bvar);
		DNDJButton blist=new DNDJButton(this, 
			getImage("list.gif"));
		blist.setToolTipText("List of values");
		blist.setTypeObject(1);
		commandContainer.add(blist);
		DNDJButton bsql=new DNDJButton(this, 
			getImage("jdbc.gif"));
		bsql.setToolTipText("SQL Request");
		bsql.setTypeObject(2);
		commandContainer.add(bsql);													
		DNDJButton bhlist=new DNDJButton(this, 
			getImage("hiddenlist.gif"));
		// The hidden list and hidden variable take the tooltips of the widget types they create.
		bhlist.setToolTipText(
			Buttons.WIDGETS_TOOLTIPS[MIDPWidget.HIDDEN_LIST]);
		// Type 3 here is read by the command switch, not the screen switch, because the container
		// decides which switch applies.
		bhlist.setTypeObject(3);
		commandContainer.add(bhlist);					
		DNDJButton bhvar=new DNDJButton(this, 
			getImage("hiddenvariable.gif"));
		bhvar.setToolTipText(
			Buttons.WIDGETS_TOOLTIPS[MIDPWidget.HIDDEN_VARIABLE]);
		bhvar.setTypeObject(4);		
		commandContainer.add(bhvar);					
		DNDJButton baction=new DNDJButton(this, 
			getImage("action.gif"));
		baction.setToolTipText("Action");
		baction.setTypeObject(5);
		commandContainer.add(baction);
		DNDJButton bcom=new DNDJButton(this, 
									 getImage("command.gif"));
		bcom.setToolTipText("Command");
		bcom.setTypeObject(6);
		commandContainer.add(bcom);	
		DNDJButton bimp=new DNDJButton(this, 
			getImage("custom_b.gif"));
		bimp.setToolTipText("Include");
		bimp.setTypeObject(7);
		commandContainer.add(bimp);								
		// One screen button is made per SCREEN_TOOLTIP entry, and its index is its type; the
		// screen switch handles types 0 to 5.
		for(int i=0;i<Buttons.SCREEN_TOOLTIP.length;i++){
			addButton(i, screensContainer);
		}
		for(int i=0;i<MIDPWidget.types.length;i++){
			// Only CHOICE, DATE_FIELD, TEXT_FIELD and the types above TEXT_FIELD_PIN get a widget
			// button; the other widget types are left out of the palette.
			if((i==MIDPWidget.CHOICE) || (i==MIDPWidget.DATE_FIELD) || (i==MIDPWidget.TEXT_FIELD) || (i>MIDPWidget.TEXT_FIELD_PIN))
				addButton(i, midpContainer);						
		}
		// This extra button has an index one past the last widget type, and a drag turns it into a
		// MIDPButton. WIDGETS_ICONS and WIDGETS_TOOLTIPS are read at that index.
		addButton(MIDPWidget.types.length,midpContainer);

	}

	/**
	 * Picks the icon and tooltip arrays by identity of the target container; only midpContainer
	 * and screensContainer are handled.
	 */
	void addButton(int dragobj, JPanel panel){
		DNDJButton b=null;
		if(panel==midpContainer){
			b= new DNDJButton(this, 
				getImage(Buttons.WIDGETS_ICONS[dragobj]));
			b.setToolTipText(Buttons.WIDGETS_TOOLTIPS[dragobj]);
			b.setTypeObject(dragobj);
			b.repaint();
		}
		if(panel==screensContainer){
			b=new DNDJButton(this,
				getImage(Buttons.SCREEN_ICONS_24[dragobj]));
			b.setToolTipText(Buttons.SCREEN_TOOLTIP[dragobj]);
			b.setTypeObject(dragobj);
			b.repaint();
		}
		panel.add(b, null);
	}	

	/**
	 * Drag gesture
	 */
	static class DNDJButton extends JButton implements
		java.awt.dnd.DragSourceListener, java.awt.dnd.DragGestureListener{
		//drag source
		java.awt.dnd.DragSource dragSource;
		//type object to drag
		int typeObject;
		/**
		 * Gives the button access to the status label, the three containers and projectRoot.
		 */
		final ComponentsFrame frame;
		
		//status text
		String statusText;
		/**
		 * The text is kept for the status label rather than passed to Swing's own tooltip.
		 */
		public void setToolTipText(String text){
			statusText=text;			
		}
		
		/**
		 * Constructor
		 */
		public DNDJButton(ComponentsFrame frame, javax.swing.ImageIcon icon)
		{
			super(icon);
			this.frame=frame;
			dragSource = null;
			typeObject=0;
			statusText="";
			setBackground(Color.white);
			setPreferredSize(new Dimension(25,25));
			// The default recognizer is kept as rec so that mousePressed can build a
			// DragGestureEvent from it. A press alone then starts the drag, without waiting for
			// the mouse to move.
			dragSource = new java.awt.dnd.DragSource();			
			final java.awt.dnd.DragGestureRecognizer rec=
				dragSource.createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_COPY_OR_MOVE,this);
			addMouseListener(new MouseAdapter(){
				public void mousePressed(MouseEvent e){
					if(DEBUG){
						System.out.println("mouse pressed for drag");
					}
					// The press event is recorded as the event that set off the gesture.
					ArrayList mylist=new ArrayList();
					mylist.add(e);
					dragGestureRecognized(new DragGestureEvent(rec,
						DnDConstants.ACTION_COPY,e.getPoint(),
						mylist));
				}
				public void mouseEntered(MouseEvent e){
					frame.status.setText(statusText);
				}
				public void mouseExited(MouseEvent e){
					frame.status.setText(ComponentsFrame.NO_SELECTION_TEXT);
				}				
			});
		}
		public void setTypeObject(int t){		
			typeObject=t;
		}
		
		/**
		 * DragGestureListener implementation. Called when drag gesture
		 * detected
		 */
		public void dragGestureRecognized(java.awt.dnd.DragGestureEvent event)
		{
			// The object is chosen first by the container the button sits in and then by
			// typeObject. Screen types 0 to 2 build FormScreen, XHTMLScreen and DataScreen with
			// false, and 3 to 5 build the same classes with true. For example, type 4 in
			// screensContainer gives new XHTMLScreen(true, projectRoot).
			Object object=null;
				if(getParent()==frame.screensContainer){
					if(DEBUG) System.out.println("drag new screen");
					switch(typeObject){
						case 0:
							object=new FormScreen(false, frame.projectRoot);
							break;
						case 1:
							object=new XHTMLScreen(false, frame.projectRoot);
							break;
						case 2:
							object=new DataScreen(false, frame.projectRoot);
							break;
						case 3:
							object=new FormScreen(true, frame.projectRoot);
							break;
						case 4:
							object=new XHTMLScreen(true, frame.projectRoot);
							break;
						case 5:
							object=new DataScreen(true, frame.projectRoot);
					}
				}

				if(getParent()==frame.midpContainer){
					if(DEBUG) System.out.println("drag new midp obj");
					// A type equal to types.length is the extra button added by buildButtons, so
					// it becomes a MIDPButton labelled "Label".
					if(typeObject<MIDPWidget.types.length){
						object=new MIDPWidget(typeObject);
					} else {
						object=new MIDPButton("Label");
					}
				}
				if(getParent()==frame.commandContainer){
					if(DEBUG) System.out.println("drag new midp action");
					// These numbers match buildButtons; for example, the hidden list button, type
					// 3, becomes a MIDPWidget of type HIDDEN_LIST.
					switch(typeObject){
					  	case 0:
							object=new MIDPDataValue();
						   	break;
 						case 1:
							object=new MIDPDataListValue();
							break;
						case 2:
							object=new SQLQuery();
							break;
						case 3:
							object=new MIDPWidget(MIDPWidget.HIDDEN_LIST);								     	
							break;
						case 4:
							object=new MIDPWidget(MIDPWidget.HIDDEN_VARIABLE);
							break;		
					   case 5:
					   		object=new ActionCommand();
			   		   		break;
				   		case 6:
					   		object=new MIDPCommand();
					   		break;
				       	case 7:
						 	object=new Import();
						 	break;	
					}
				}
				// The new object travels in the transferable, and the drop target reads it from
				// there.
				DesktopTransferable dtf=new DesktopTransferable(object);
			try
			{
				// InvalidDnDOperationException, from this check while a drag is already running or
				// from startDrag, is caught and ignored, so the press then starts nothing. The
				// drag image is the button's own icon at offset 0,0; the cast holds because the
				// constructor only takes an ImageIcon.
				sun.awt.dnd.SunDragSourceContextPeer.checkDragDropInProgress();
				event.startDrag(null, ((ImageIcon)getIcon()).getImage(),
					new Point(0,0),dtf,this);
			}
			catch(java.awt.dnd.InvalidDnDOperationException e) {}
		}
		/**
		 * DragSourceListener implementation. Called when drag source dropped
		 * the drag operation and wish to clean up
		 */
		public void dragDropEnd(java.awt.dnd.DragSourceDropEvent event){			
			// Releases the pressed look on the button, since the drag began on the press and the
			// button can miss the release.
			frame.status.setText(ComponentsFrame.NO_SELECTION_TEXT);
			getModel().setPressed(false);
		}
		/**
		 * DragSourceListener implementation. Called as the cursor's
		 * drag enter a drop site that will accept the drag
		 */		
		public void dragEnter(java.awt.dnd.DragSourceDragEvent p1){}
		
		/**
		 * DragSourceListener implementation. Called when the cursor's dragging 
		 * action enter a drop site thet will not accept the drag
		 */		
		public void dragExit(java.awt.dnd.DragSourceEvent p1){}
		
		/**
		 * DragSourceListener implementation. Called by the drag source during
		 * a drag operation	
		 */		
		public void dragOver(java.awt.dnd.DragSourceDragEvent p1){}
		
		/**
		 * DragSourceListener implementation. Called when the user presses or 
		 * releases the modifier keys during drag
		 */		
		public void dropActionChanged(java.awt.dnd.DragSourceDragEvent p1){}
	}//end static class DNDJButton
}
