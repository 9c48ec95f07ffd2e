/*
 * Lays out five combo boxes and one label in a grid of three rows and two columns. It then sets
 * the label to a readable title for a widget's element type. The constructor builds the layout,
 * but the label keeps its placeholder text until init is called with a widget. init accepts only
 * the element types listed in its switch and throws IllegalStateException for any other.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.model.MIDPWidget;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A title bar with combo boxes and a label showing the widget type.
 */
class TitlePanel extends JPanel {

    TitlePanel(){
        // Field initializers run before this body even though they are declared below, so jbInit
        // finds every component already created.
        jbInit();
    }

    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JComboBox jComboBox1 = new JComboBox();
    private JComboBox jComboBox2 = new JComboBox();
    private JComboBox jComboBox3 = new JComboBox();
    private JComboBox jComboBox4 = new JComboBox();
    private JLabel jLabel1 = new JLabel();
    private JComboBox jComboBox5 = new JComboBox();

    /**
     * Left-column cells get weight 0.25 and right-column cells 0.75, so extra width is split one
     * to three. Only jComboBox2 stretches to fill its cell; the others keep their preferred size.
     */
    void jbInit(){
	setLayout( gridBagLayout1 );
	jLabel1.setText("jLabel1");
	add( jComboBox1, new GridBagConstraints( 0, 0, 1, 1, 0.25, 0.0 
							      ,GridBagConstraints.WEST, GridBagConstraints.NONE
							      ,new Insets(0, 0, 0, 0), 0, 0 ) );
	add( jComboBox2, new GridBagConstraints( 1, 0, 1, 1, 0.75, 0.0,
							      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
							      new Insets(0, 0, 0, 0), 0, 0));
	add( jComboBox3, new GridBagConstraints( 0, 1, 1, 1, 0.25, 0.0,
							      GridBagConstraints.CENTER, GridBagConstraints.NONE,
							      new Insets(0, 0, 0, 0), 0, 0));
	add( jComboBox4, new GridBagConstraints( 1, 1, 1, 1, 0.75, 0.0,
							      GridBagConstraints.CENTER, GridBagConstraints.NONE,
							      new Insets(0, 0, 0, 0), 0, 0));
	add( jLabel1,    new GridBagConstraints( 0, 2, 1, 1, 0.25, 0.0,
							      GridBagConstraints.CENTER, GridBagConstraints.NONE,
							      new Insets(0, 0, 0, 0), 0, 0));
	add( jComboBox5,new GridBagConstraints( 1, 2, 1, 1, 0.75, 0.0,
							      GridBagConstraints.CENTER, GridBagConstraints.NONE,
							      new Insets(0, 0, 0, 0), 0, 0));
    }

    void init( MIDPWidget widget ){
	String title;
	// Maps each known element type to its title; for example, TEXT_FIELD_PIN gives "PIN Text
	// Field".
	switch( widget.getElementType() ){
	  case MIDPWidget.CHOICE:
	      title = "Single Choice Group";
	      break;
          case MIDPWidget.CHOICE_MULTIPLE:
	      title = "Multiple Choice Group";
	      break;
          case MIDPWidget.HIDDEN_VARIABLE:
	      title = "Hidden Field";
	      break;
          case MIDPWidget.DATE_FIELD:
	      title = "Time and Date Field";
	      break;
          case MIDPWidget.DATE_FIELD_DATE:
	      title = "Date Field";
	      break;
          case MIDPWidget.DATE_FIELD_TIME:
	      title = "Time Field";
	      break;
          case MIDPWidget.TEXT_FIELD:
	      title = "Text Field";
	      break;
          case MIDPWidget.TEXT_FIELD_EMAIL:
	      title = "Email Text Field";
	      break;
          case MIDPWidget.TEXT_FIELD_NUMERIC:
	      title = "Numeric Text Field";
	      break;
          case MIDPWidget.TEXT_FIELD_PASSWORD:
	      title = "Password Text Field";
	      break;
          case MIDPWidget.TEXT_FIELD_PHONE:
	      title = "Phonenumber Text Field";
	      break;
          case MIDPWidget.TEXT_FIELD_URL:
	      title = "URL Text Field";
	      break;
          case MIDPWidget.TEXT_FIELD_PIN:
	      title = "PIN Text Field";
	      break;
	  case MIDPWidget.STRING:
	      title = "Unmodifiable String";
	      break;
	  case MIDPWidget.IMAGE:
	      title = "Image";
	      break;
          case MIDPWidget.GAUGE:
	      title = "Gauge";
	      break;
	  // Any type not listed aborts init before setText runs, so the label keeps its previous
	  // title.
	  default:
	      throw new IllegalStateException ( "Unknown element type " +
						widget.getElementType() );
	}
	jLabel1.setText( title );
    }
    
}
