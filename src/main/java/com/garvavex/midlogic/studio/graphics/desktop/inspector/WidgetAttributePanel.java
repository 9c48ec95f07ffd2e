/*
 * Edits the attributes of one widget model. init picks the WidgetInfo whose enum list contains the
 * widget's element type, loads the widget's current values into that entry's components, and lays
 * them out as label and input rows. After that, each edit goes straight back to the model. Text
 * fields write through FieldListener; the type and layout combo boxes and the saved check box
 * write through action listeners; the command and image combo boxes write through list-model
 * wrappers whose setObject updates the widget. RuntimeExceptions raised in these handlers go to
 * ErrorFrame.handle instead of propagating.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.ErrorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.AbstractListModelWrapper;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.WidgetModel;
import com.garvavex.midlogic.studio.model.ImageResource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * A Panel with the attributes of the selected Widget.
 */
class WidgetAttributePanel extends JPanel {

    /**
     * Key filter for the max value field. Typed characters other than digits, backspace and delete
     * are consumed, so typing can only add digits.
     */
    private static final KeyAdapter verifier = new KeyAdapter() {
	    public void keyTyped ( KeyEvent e ){
		char c = e.getKeyChar();
		if( !Character.isDigit( c ) &&
		    ( c != KeyEvent.VK_BACK_SPACE &&
		      c != KeyEvent.VK_DELETE )){
		    e.consume();
		}
	    }
	};

    /**
     * jbInit sets label texts and action listeners, then myInit attaches the document listeners.
     * widget stays null until init is called.
     */
    public WidgetAttributePanel(){
	jbInit();
	myInit();
    }

    WidgetModel widget;
    private ListModel commands, images;


    /**
     * Information on a widget, various combinations of its attributes and their handling.
     */
    static class WidgetInfo {
    
	/**
	 * typeNames and typeEnums are parallel arrays: the name at an index is shown in the type combo
	 * box for the enum at the same index. items holds label and input pairs, each label at an even
	 * index with its input right after it. A null input means the attribute is shown but cannot be
	 * edited.
	 */
	public final String name;
	public final int[] typeEnums;
	public final String[] typeNames;
	public final JComponent[] items;

	WidgetInfo( String name, String[] typeNames, int[] typeEnums, JComponent[] items ){
	    this.name = name;
	    this.typeNames = typeNames;
	    this.typeEnums = typeEnums;
	    this.items = items;
	}
	
	/**
	 * Linear search; an entry matches when its enum list contains the type.
	 */
	public boolean isOfType( int type ){
	    int n = typeEnums.length;
	    for ( int i = 0; i < n; i++ )
		if ( typeEnums[ i ] == type )
		    return true;
	    return false;
	}

	/**
	 * Compares by reference. This still finds the name because the type combo box model is built
	 * from this same typeNames array, so its selected item is the identical String object. An
	 * unknown name throws IllegalArgumentException.
	 */
	public int toEnum( String typeName ){
	    int n = typeNames.length;
	    for ( int i = 0; i < n; i++ )
		if ( typeNames[ i ] == typeName )
		    return typeEnums[ i ];
	    throw new IllegalArgumentException( "Widget name " + typeName +
						" not found among " + typeNames );
	}

	/**
	 * Returns the type's position in typeEnums, which is also the combo box index of its name. For
	 * example, TEXT_FIELD_PIN is at index 5 in textInfo, which selects "PIN code".
	 */
	public int getNameIndex( int type ){
	    int n = typeEnums.length;
	    for ( int i = 0; i < n; i++ )
		if ( typeEnums[ i ] == type )
		    return i;
	    throw new IllegalArgumentException( "Widget type " + type +
						" not found among " + typeEnums );
	}
    }

    /**
     * Set by init to the entry that matched the widget; loadValues and handleType read their type
     * names and enums from it.
     */
    private WidgetInfo currentWidgetInfo;

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private BorderLayout borderLayout1 = new BorderLayout();

    private JLabel typeLabel = new JLabel();        
    private JLabel savedLabel = new JLabel(); 
    private JLabel nameLabel = new JLabel();
    private JLabel labelLabel = new JLabel();
    private JLabel commandLabel = new JLabel();
    private JLabel maxLabel = new JLabel();
    private JLabel textLabel = new JLabel();
    private JLabel sourceLabel = new JLabel();
    private JLabel layoutLabel = new JLabel();
    
    private JComboBox typeComponent = new JComboBox();
    private JCheckBox savedComponent = new JCheckBox();
    private JTextField nameComponent = new JTextField();
    private JTextField labelComponent = new JTextField();
    private JComboBox commandComponent = new JComboBox();
    private JTextField maxComponent = new JTextField();
    private JTextField textComponent = new JTextField();
    private JComboBox sourceComponent = new JComboBox();
    private JComboBox layoutComponent = new JComboBox();

    private JPanel jPanel1 = new JPanel();
    /**
     * Combo box models for commands and images. Choosing an entry calls setObject, which writes
     * the chosen command to the widget, or the image's string form as its source.
     */
    private AbstractListModelWrapper commandWrapper = 
	new AbstractListModelWrapper(){
	    public void setObject( Object newValue ){
		widget.setCommand( newValue );
	    }
	};
    private AbstractListModelWrapper sourceWrapper = 
	new AbstractListModelWrapper(){
	    public void setObject( Object newValue ){
		widget.setSource( newValue.toString() );
	    }
	};

    /**
     * All entries share the same label and input components. A component can have only one parent,
     * so init clears jPanel1 before adding one entry's rows.
     */
    private final WidgetInfo choiceInfo =
	new WidgetInfo( "Choice group",
			new String[] { "Single", "Multiple" },
			new int[] { WidgetModel.CHOICE, WidgetModel.CHOICE_MULTIPLE },
			new JComponent[] { typeLabel, typeComponent,
					   savedLabel, savedComponent,
					   nameLabel, nameComponent,
					   labelLabel, labelComponent,
					   commandLabel, commandComponent } );
    private final WidgetInfo dateInfo =
	new WidgetInfo( "Date field",
			new String[] { "Date and time", "Date only", "Time only" },
			new int[] { WidgetModel.DATE_FIELD, WidgetModel.DATE_FIELD_DATE, WidgetModel.DATE_FIELD_TIME },
			new JComponent[] { typeLabel, typeComponent,
					   savedLabel, savedComponent,
					   nameLabel, nameComponent,
					   labelLabel, labelComponent,
					   commandLabel, commandComponent } );
    private final WidgetInfo textInfo =
	new WidgetInfo( "Text field",
			new String[] { "All", "Email address", 
				       "Number", "Password", "Phonenumber", 
				       "PIN code", "URL" },
			new int[] { WidgetModel.TEXT_FIELD, WidgetModel.TEXT_FIELD_EMAIL, WidgetModel.TEXT_FIELD_NUMERIC, WidgetModel.TEXT_FIELD_PASSWORD,
				    WidgetModel.TEXT_FIELD_PHONE, WidgetModel.TEXT_FIELD_PIN, WidgetModel.TEXT_FIELD_URL },
			new JComponent[] { typeLabel, typeComponent,
					   savedLabel, savedComponent,
					   nameLabel, nameComponent,
					   labelLabel, labelComponent,
					   commandLabel, commandComponent } );
    private final WidgetInfo gaugeInfo =
	new WidgetInfo( "Gauge",
			new String[] { "Interactive" },
			new int[] { WidgetModel.GAUGE },
			new JComponent[] { typeLabel, typeComponent,
					   savedLabel, savedComponent,
					   nameLabel, nameComponent,
					   labelLabel, labelComponent,
					   commandLabel, commandComponent,
					   maxLabel, maxComponent } );
    /**
     * Types with a single fixed enum have no type names and a null slot next to typeLabel, so
     * their type is shown but cannot be changed.
     */
    private final WidgetInfo stringInfo =
	new WidgetInfo( "Text string",
			new String[ 0 ],
			new int[] { WidgetModel.STRING }, 
			new JComponent[] { typeLabel, null, // not modifiable
					   savedLabel, savedComponent,
					   nameLabel, nameComponent,
					   labelLabel, labelComponent,
					   textLabel, textComponent } );
    private final WidgetInfo imageInfo =
	new WidgetInfo( "Image",
			new String[ 0 ],
			new int[] { WidgetModel.IMAGE }, 
			new JComponent[] { typeLabel, null, // not modifiable
					   savedLabel, savedComponent,
					   nameLabel, nameComponent,
					   labelLabel, labelComponent,
					   sourceLabel, sourceComponent,
					   layoutLabel, layoutComponent } );
    private final WidgetInfo varInfo =
	new WidgetInfo( "Hidden variable",
			new String[ 0 ],
			new int[] { WidgetModel.HIDDEN_VARIABLE },
			new JComponent[] { typeLabel, null, // not modifiable
					   savedLabel, savedComponent,
					   nameLabel, nameComponent,
			} );
    private final WidgetInfo listInfo =
	new WidgetInfo( "Hidden list",
			new String[ 0 ],
			new int[] { WidgetModel.HIDDEN_LIST },
			new JComponent[] { typeLabel, null, // not modifiable
					   savedLabel, savedComponent,
					   nameLabel, nameComponent,
			} );
    private final WidgetInfo tickerInfo =
	new WidgetInfo( "Ticker",
			new String[ 0 ],
			new int[] { WidgetModel.TICKER },
			new JComponent[] { typeLabel, null, // not modifiable
					   savedLabel, savedComponent,
					   nameLabel, nameComponent,
			} );
    // Extend me if you extend MIDPWidget!
    private final WidgetInfo[] widgets = new WidgetInfo[] { choiceInfo, dateInfo, textInfo,
							    gaugeInfo, stringInfo, imageInfo,
							    varInfo, tickerInfo, listInfo,
							    new WidgetInfo( null, null, null, null ) {
								    // The final entry is a sentinel. init reaches it only when no
								    // earlier entry matched, and it throws, so an unsupported
								    // element type aborts init after jPanel1 has already been
								    // cleared.
								    public boolean isOfType( int type ){
									throw new IllegalArgumentException( "Type " + type +
													    " not recognized" );
								    }
							    }
    };

    /**
     * Parallel arrays: the display choice at an index maps to the layout value stored on the
     * widget at the same index, for example "Center" to "c".
     */
    String [] layoutChoices = {"Left", "Center", "Right", "Above", "Below" };
    String [] layoutValues = {"l", "c", "r", "a", "b" };
    /**
     * The model holds the layoutChoices String objects themselves, which lets handleLayout compare
     * the selected item with ==.
     */
    private DefaultComboBoxModel layoutModel = new DefaultComboBoxModel( layoutChoices );
    private FieldListener fieldListener = new FieldListener();

    /* Set up listeners on some fields.
     */
    void myInit(){
	// Add listeners
	nameComponent.getDocument().addDocumentListener( fieldListener );
	// FieldListener tells the four documents apart by this "name" property. A listened document
	// without the property would make getProperty return null and fail inside updateWidget.
	nameComponent.getDocument().putProperty( "name", "name" );
	labelComponent.getDocument().addDocumentListener( fieldListener );
	labelComponent.getDocument().putProperty( "name", "label" );
	maxComponent.getDocument().addDocumentListener( fieldListener );
	maxComponent.getDocument().putProperty( "name", "max" );
	maxComponent.addKeyListener( verifier );
	textComponent.getDocument().addDocumentListener( fieldListener );
	textComponent.getDocument().putProperty( "name", "text" );
    }

    void jbInit(){
	setLayout( borderLayout1 );
	nameLabel.setText( "Name" );
	labelLabel.setText( "Label" );
	commandLabel.setText( "Command" );
	maxLabel.setToolTipText( "" );
	maxLabel.setText( "Max value" );
	textLabel.setText( "Text" );
	sourceLabel.setText( "Image URL" );
	layoutLabel.setText( "Layout" );
	savedLabel.setText( "Saved" );
	layoutComponent.setModel( layoutModel );
	layoutComponent.addActionListener(new java.awt.event.ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    layoutComponent_actionPerformed(e);
		}
	    });
	jPanel1.setLayout( gridBagLayout1 );
	savedComponent.addActionListener(new WidgetAttributePanel_savedComponent_actionAdapter(this));
	typeComponent.addActionListener(new WidgetAttributePanel_typeComponent_actionAdapter(this));
    }

    /** 
        Adds all pairs to a JPanel, one in each column.
     */
    private void addAllToPanel( JPanel panel, JComponent[] pairs ){
	// Walks the array two at a time and puts pair k on grid row k, label first, then input. For
	// example, items 4 and 5 land on row 2. A null entry leaves its cell empty.
	int n = pairs.length;
	for ( int i = 0; i < n; i += 2 ){
	    if ( pairs[ i ] != null ){
		// The shared style is cloned before gridy is set, so the Inspector's own constraints stay
		// unchanged.
		GridBagConstraints c = (GridBagConstraints)Inspector.labelStyle.clone();
		c.gridy = i / 2;
		jPanel1.add( pairs[ i ], c );
	    }
	    if ( pairs[ i + 1 ] != null ){
		GridBagConstraints c = (GridBagConstraints)Inspector.inputStyle.clone();
		c.gridy = i / 2;
		jPanel1.add( pairs[ i + 1], c );
	    }
	}
    }

    /**
     * Select and configure the correct components for this widget.
     */
    void init( WidgetModel widget, ListModel commands, ListModel images ){
	this.widget = widget;
	this.commands = commands;
	this.images = images;
	// Clearing first removes the previous widget's rows, because every entry reuses the same
	// components.
	jPanel1.removeAll();
	for ( int i = 0, n = widgets.length; i < n; i++ ){
	    // The first entry that lists the type wins; if none does, the sentinel at the end throws.
	    if ( widgets[ i ].isOfType( widget.getElementType() ) ){
		currentWidgetInfo = widgets[ i ];
		typeLabel.setText( widgets[ i ].name );
		if( widgets[ i ].typeNames != null ){
		    typeComponent.setModel( new DefaultComboBoxModel( widgets[ i ].typeNames ));
		}
		// Values are loaded before the rows are added. Setting a field's text fires FieldListener,
		// which writes the same value back into the widget.
		loadValues( widgets[ i ].items );
		addAllToPanel( jPanel1, widgets[ i ].items );
		break;
	    }
	}
	// jPanel1 is added on each init; Container.add first removes it from its current parent, so it
	// appears only once.
	add( jPanel1, BorderLayout.CENTER );
    }


    /**
     * Free all object and listener for gc.
     */
    public void release(){
	// One empty model is installed on both combo boxes before the wrappers are released, so
	// neither box keeps a released wrapper as its model.
	DefaultComboBoxModel dcbm = new DefaultComboBoxModel();
	sourceComponent.setModel( dcbm );
	sourceWrapper.release();
	commandComponent.setModel( dcbm );
	commandWrapper.release();
	commands = images = null;
	widget = null;
    }

    /**
     * Set the Labels etc to the current MIDPWidget settings.
     */
    private void loadValues( JComponent[] targets ){
	// Each target is matched by identity against the panel's components. Labels and null slots
	// match no branch and are skipped.
	for ( int i = 0, n = targets.length; i < n; i++ ){
	    Component c = targets[ i ];
	    if ( c == typeComponent ){
		typeComponent.setSelectedIndex( currentWidgetInfo.
						getNameIndex( widget.getElementType() ) );
	    } else if( c == savedComponent ){
		savedComponent.setSelected( widget.isSaved( ));
	    } else if ( c == nameComponent ){
		nameComponent.setText( widget.getName() );
	    } else if ( c == labelComponent ){
		labelComponent.setText( widget.getLabel() );
	    } else if ( c == commandComponent ){
		// The wrapper gets the full command list, with the widget's current command as the
		// selection, and then becomes the combo box model.
		commandWrapper.init( commands, widget.getCommand( commands ));
		commandComponent.setModel( commandWrapper );
		
	    } else if ( c == maxComponent ){
		// Concatenating with the empty string turns the int maximum into text.
		maxComponent.setText( "" + widget.getMaximum() );
	    } else if ( c == textComponent ){
		textComponent.setText( widget.getText() );
	    } else if ( c == sourceComponent ){
		// Selects the image whose string form equals the widget's source; if no image matches,
		// null is passed.
		sourceWrapper.init( images, findImage( images, widget.getSource()) );
		sourceComponent.setModel( sourceWrapper );
	    } else if ( c == layoutComponent ){
		layoutComponent.setSelectedIndex( findIndex( layoutValues, widget.getLayout() ));
	    }
	}
    }

    /**
     * Linear search by toString. Every element is cast to ImageResource, so the list may contain
     * only ImageResource objects.
     */
    private static ImageResource findImage( ListModel list, String name ){
	for ( int i = 0, n = list.getSize(); i < n; i++ ){
	    ImageResource current = (ImageResource)list.getElementAt( i );
	    if ( current.toString().equals( name ) )
		return current;
	}
	return null;
    }

    /**
     * Set the Labels etc to the current properties of the Widget settings.
     */
    private void loadHiddenValues(){
	savedComponent.setSelected( widget.isSaved() );
	nameComponent.setText( widget.getName() );
    }

    /**
     * Find the index of the element item in array.
     * Exception if not found.
     */
    private static int findIndex( String[] array, String item ){
	for ( int i = 0, n = array.length; i < n; i++ ){
	    if ( item.equals( array[ i ] ) )
		return i;
	}
	throw new IllegalStateException( "Cannot find value '" + item +
					 "' in array '" + array + "'" );
    }



    /** Handles changes in panel.
     */
    void layoutComponent_actionPerformed(ActionEvent e) {
	// A RuntimeException from the handler is reported through ErrorFrame instead of escaping into
	// Swing's event dispatch.
	try{
	    handleLayout( (JComboBox)e.getSource() );
	} catch( RuntimeException ex ){ ErrorFrame.handle( ex ); }
    }

    private void handleLayout( JComboBox box ){
	String layout = (String)box.getSelectedItem();
	for( int i = 0, n = layoutChoices.length; i < n; i++ ){
	    // Finds the position of the chosen display text and stores the matching value; for
	    // example, "Center" at index 1 stores "c".
	    if ( layoutChoices[i] == layout ){
		widget.setLayout( layoutValues[ i ] );
		return;
	    }
	}
	throw new IllegalStateException( "No layout value for choice" );
    }

    /** Handles changes in panel.
     */
    void typeComponent_actionPerformed(ActionEvent e) {
	try{
	    handleType( (JComboBox)e.getSource() );
	} catch( RuntimeException ex ){ ErrorFrame.handle( ex ); }
    }

    private void handleType( JComboBox box ){
	// The selected name is turned into its enum through currentWidgetInfo.toEnum and stored as the
	// widget's element type.
	String type = (String)box.getSelectedItem();
	for( int i = 0, n = layoutChoices.length; i < n; i++ ){
	    widget.setElementType( currentWidgetInfo.toEnum( type ) );
	}
    }

    /** Handles changes to the labels and such
     */
    class FieldListener implements DocumentListener {
	// Interface DocumentListener

	public void insertUpdate(DocumentEvent e) { updateWidget ( e ); }
	/**
	 * Insertions and removals both write the field's whole current text to the widget.
	 * changedUpdate reports only attribute changes, so it is ignored.
	 */
	public void removeUpdate(DocumentEvent e) {  updateWidget( e ); }
	public void changedUpdate(DocumentEvent e) { }

	private void updateWidget ( DocumentEvent e ){
	    try{
		Document whatsup = e.getDocument();
		// Dispatches on the document's "name" property, set in myInit, and writes the matching
		// field's full text to the widget.
		if( whatsup.getProperty( "name" ).equals( "name" )){
		    widget.setName( nameComponent.getText() );
		} else if ( whatsup.getProperty( "name" ).equals( "label" )){
		    widget.setLabel( labelComponent.getText() );
		} else if ( whatsup.getProperty( "name" ).equals( "text" )){
		    widget.setText( textComponent.getText() );
		} else if ( whatsup.getProperty( "name" ).equals( "max" )){
		    try{
		    // Text that is not a whole int, such as an empty field or a number too large for int,
		    // is ignored, and the widget keeps its previous maximum.
		    widget.setMaximum( Integer.parseInt( maxComponent.getText() ));
		    } catch ( NumberFormatException ec ){ /* the user hasn't finished writing the number. */ }
		}
	    } catch( RuntimeException et ){ ErrorFrame.handle( et ); }
	}
    }

    void savedComponent_actionPerformed(ActionEvent e) {
	try{
	handleSavedBox( (JCheckBox)e.getSource() );
	} catch( RuntimeException ex ){ ErrorFrame.handle( ex ); }
    }

    private void handleSavedBox( JCheckBox box ){
	// Stores the box's current checked state, read from its button model.
	widget.setSaved( box.getModel().isSelected() );
    }
}

/**
 * Forwards action events from the saved check box to the panel's handler.
 */
class WidgetAttributePanel_savedComponent_actionAdapter implements java.awt.event.ActionListener {
    WidgetAttributePanel adaptee;

    WidgetAttributePanel_savedComponent_actionAdapter(WidgetAttributePanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.savedComponent_actionPerformed(e);
    }
}

/**
 * Forwards action events from the type combo box to the panel's handler.
 */
class WidgetAttributePanel_typeComponent_actionAdapter implements java.awt.event.ActionListener {
    WidgetAttributePanel adaptee;

    WidgetAttributePanel_typeComponent_actionAdapter(WidgetAttributePanel adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.typeComponent_actionPerformed(e);
    }
}
