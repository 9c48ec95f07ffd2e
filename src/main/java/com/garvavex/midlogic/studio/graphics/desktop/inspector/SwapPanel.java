/*
 * Shows one component at a time in the center of a BorderLayout. Pages come from addPage, or a
 * component can be passed straight to choiceChanged. The first page added is shown at once.
 * typeChanged later picks a page by its position in adding order, so index 0 is the first page. As
 * a Scrollable it follows the viewport's width but not its height, so a surrounding scroll pane
 * scrolls it vertically in 12-pixel steps.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.ChoiceChangeListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * A panel that can swap out its current content for another JPanel
 */
public class SwapPanel extends JPanel implements ChoiceChangeListener, Scrollable {

    /**
     * Empty placeholder that is shown until the first page arrives, so choiceChanged has a
     * component to remove.
     */
    private static final JPanel nullPanel = new JPanel();

    private JComponent currentPanel = nullPanel;
    private List pages = new ArrayList();
    /**
     * Width in pixels reported for the viewport; the value -1 means the preferred width is used
     * unchanged.
     */
    int preferredWidth = -1;


    public SwapPanel( JComponent one, JComponent two ) {
	this();
	addPage ( one );
	addPage ( two );
    }

    public SwapPanel() {
	jbInit();
    }


    void jbInit(){
	setLayout( new BorderLayout() );
	add (currentPanel, BorderLayout.CENTER );
    }

    /**
     * Scrollable support
     */
    public Dimension getPreferredScrollableViewportSize(){
	if( preferredWidth == -1 )
	    return getPreferredSize();
	Dimension d = getPreferredSize();
	d.width = preferredWidth;
	return d;
    }
	
    /**
     * Scrollable support
     */
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction){
	return 12;
    }
    /**
     * Scrollable support
     */
    public boolean getScrollableTracksViewportHeight(){
	return false;
    }
    
    /**
     * 
     * Scrollable support
     */
    public boolean getScrollableTracksViewportWidth(){
	return true;
    }
    
    /**
     * Scrollable support
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction){
	return 12;
    }
	
    public void addPage( JComponent component ){
	pages.add( component );
	// Only the first page is shown automatically; later pages stay hidden until typeChanged
	// selects them.
	if ( pages.size() == 1 )
	    choiceChanged ( (JComponent)pages.get( 0 ) );
    }
    
    /**
     * From ChoiceChangeListener interface.
     * Swap out a new JPanel.
     */
    public void typeChanged( int newIndex ){
	choiceChanged( (JComponent)pages.get( newIndex ) );
    }

    /**
     * From ChoiceChangeListener interface.
     * Swap out a new JPanel.
     */
    public void choiceChanged( JComponent newPanel ){
	remove( currentPanel );
	revalidate();
	currentPanel = newPanel;
	add( currentPanel, BorderLayout.CENTER );
	revalidate();
	repaint();
    }
	
}
