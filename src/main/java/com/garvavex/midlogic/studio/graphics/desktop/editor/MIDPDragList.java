/*
 * A JList over a DefaultListModel of widgets that is both a drag source and a drop target, so
 * widgets can be dragged out, dropped in or reordered. A drag remembers the pressed element in
 * toremove and paints a half-transparent image of its cell; when a move ends with success, that
 * element is removed from the model. A widget drop inserts a clone at the nearest cell and reports
 * it to the SelectionListener, which addSelectionListener must set first. Dropped buttons go to
 * buttonAdded instead.
 */
package com.garvavex.midlogic.studio.graphics.desktop.editor;

import com.garvavex.midlogic.studio.graphics.desktop.DesktopTransferable;
import com.garvavex.midlogic.studio.graphics.desktop.SelectionEvent;
import com.garvavex.midlogic.studio.graphics.desktop.SelectionListener;
import com.garvavex.midlogic.studio.model.MIDPButton;
import com.garvavex.midlogic.studio.model.MIDPWidget;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;

public class MIDPDragList extends JList implements DropTargetListener,DragSourceListener,DragGestureListener
{
  /**
   * Cell image built in dragGestureRecognized; makeImgGhost draws it, so it needs a drag to have
   * started.
   */
  BufferedImage buGhost;
  boolean DEBUG=false;
  /**
   * Element dragged out of this list; dragDropEnd removes it after a successful move.
   */
  Object toremove;
  DragSource dragSource=null;
  /**
   * The same model the JList shows, so inserts and removals through it update the view.
   */
  DefaultListModel variables;
	SelectionListener listener;

  public MIDPDragList(DefaultListModel data)
  {
    super(data);
    variables=data;
    setValueIsAdjusting(true);
    dragSource=new DragSource();
    // The list itself handles gesture, drag source and drop events, for both move and copy.
    dragSource.createDefaultDragGestureRecognizer(
       this, java.awt.dnd.DnDConstants.ACTION_MOVE |
                  java.awt.dnd.DnDConstants.ACTION_COPY, this);
    DropTarget dt=new DropTarget(MIDPDragList.this, MIDPDragList.this);
    this.setDropTarget(dt);
  }

	public void addSelectionListener(SelectionListener al)
	{
		// Only one listener is kept; a later call replaces the earlier one.
		listener=al;
	}

  public void dragEnter(DropTargetDragEvent e)
  {
    if (DEBUG) System.out.println("screen:dragEnter");
  }

  public void dragExit(DropTargetEvent e)
  {
    if (DEBUG) System.out.println("screen:dragExit");
  }

  public void dragOver(DropTargetDragEvent e)
  {
    if (DEBUG) System.out.println("screen:dragOver");

    // While hovering, a drag without the widget flavor is refused.
    if (!e.isDataFlavorSupported(DesktopTransferable.WIDGET))
      e.rejectDrag();
  }

  private void makeImgGhost(Point pt)
  {
    // Repaints the band of the list where the image goes, then draws the image straight onto the
    // screen at x 0 and the given y.
    paintImmediately(0, pt.y, buGhost.getWidth(), buGhost.getHeight());

    Graphics2D g2=(Graphics2D)getGraphics();
    if (DEBUG) System.out.println("!!!!!!!drag over about to draw");
    g2.drawImage(buGhost, AffineTransform.getTranslateInstance(0, pt.y), null);
  }

  public int getWidth()
  {
    // Reports the parent's width, so the list needs a parent; the drag image is made this wide to
    // span the row.
    return getParent().getWidth();
  }

  public void drop(DropTargetDropEvent e)
  {
    if (DEBUG) System.out.println("list:drop");
    Object st=null;

        //Check for desired DataFlavor

    Transferable t=e.getTransferable();
    // Refused only when the transfer offers neither the widget nor the button flavor.
    if ((!t.isDataFlavorSupported(DesktopTransferable.WIDGET))
      &(!t.isDataFlavorSupported(DesktopTransferable.BUTTON)))
    {
      e.rejectDrop();
    }
    else
    {
      if (DEBUG) System.out.println("transferable gotten!!");
      e.acceptDrop(e.getDropAction());
      try
      {
        Object dropped=t.getTransferData(t.getTransferDataFlavors()[0]);
        if (DEBUG) System.out.println("dropped:"+dropped.getClass()+"//"+dropped);
        // The object is read with the widget flavor in every case, buttons included.
        st=t.getTransferData(DesktopTransferable.WIDGET);
        if (st instanceof MIDPButton)
        {
          buttonAdded((MIDPButton)st);
        }
        else
        {
          //recherche de la position en y afin de savoir où nous localiser
          Point location = e.getLocation();
          // Example: cells 20 pixels high from y 0; a drop at y 35 gives index 1, whose centre is
          // 30, so index becomes 2 and the widget goes after the second item. A drop on the lower
          // half of the last item gives the list size, which insertElementAt takes as an append.
          // locationToIndex returns -1 for an empty list, which goes to addWidget.
          int index = locationToIndex(location);
          if (DEBUG) System.out.println("location to index:"+index);

          if (index != -1)
          {
            // A drop on the lower half of the item goes after it, on the upper half before it.
            if (location.y>getCellBounds(index,index).getCenterY()) index++;
            if (DEBUG) System.out.println("found index:"+index);
            // A clone is inserted, not the dropped object; when the drag began in this list,
            // dragDropEnd then removes the original after a move, which reorders the list.
            addWidgetToIndex(index,((MIDPWidget)st).clone());
            setSelectedIndex(index);
          }
          else
          {
            addWidget(((MIDPWidget)st).clone());
          }
					// Reported with the dropped object, not the clone; with no listener set this
					// throws, the catch marks the drop as failed, and the clone stays in the list.
					listener.objectAdded(new SelectionEvent(this,st));
          e.dropComplete(true);
        }
      }
      catch (Exception ex)
      {
        e.dropComplete(false);
        ex.printStackTrace();
      }
    }
  }

  private void addWidget(Object st)
  {
    addWidgetToIndex(-1,st);
  }

  private void addWidgetToIndex(int index,Object st)
  {
    if (DEBUG) System.out.println("addWidgetToIndex+"+index);
    // Null and non-widget objects are ignored; index -1 appends and any other index inserts there,
    // and the new item is then selected and scrolled into view.
    if (st==null) return;
    if (DEBUG) System.out.println("transfert data:"+st.getClass());
    if (st instanceof MIDPWidget)
    {
      if (DEBUG) System.out.println("addWidgetToIndex"+index);
      if (index!=-1) variables.insertElementAt(st,index);
      else variables.addElement(st);
      setSelectedValue(st,true);
      repaint();
      return;
    }
  }

public void dropActionChanged(DropTargetDragEvent e)
{}

public void dragGestureRecognized(DragGestureEvent event)
{
  if (DEBUG) System.out.println("dragGestureRecognized");
  Point ptDragOrigin = event.getDragOrigin();
  int si = locationToIndex(ptDragOrigin);
  // No cell under the press, as in an empty list, means no drag.
  if (si==-1) return;
  Object dragged=variables.elementAt(si);

  DesktopTransferable dtf=new DesktopTransferable(dragged);
  // This list is the source listener, so dragDropEnd runs when the drag ends.
  dragSource.startDrag(event, null,dtf, this);
  if (DEBUG) System.out.println("dragged!");

  //copy original dragged element
    JPanel c=(JPanel)getCellRenderer().getListCellRendererComponent(this,dragged,si,true,true);
  buGhost = new BufferedImage(getWidth(), c.getPreferredSize().height,BufferedImage.TYPE_INT_RGB);
  Graphics2D g1 = buGhost.createGraphics();
  g1.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));
  c.paint(g1);
  g1.dispose();
  toremove=dragged;
}

public void dragDropEnd(DragSourceDropEvent event)
{
  //enlever toremove de la liste après un déplacement
  if (DEBUG) System.out.println("dragDropEnd:"+event.getDropSuccess());
  // Only a successful move removes the element; after a copy the original stays.
  if (event.getDropSuccess())
  {
    if (toremove!=null)
    {
      int nAction = event.getDropAction();
      if(nAction == DnDConstants.ACTION_MOVE)
      {
        // removeElement takes out the first element equal to toremove.
        variables.removeElement(toremove);
      }
    }
    repaint();
  }
}

    public boolean isDropAcceptable(DropTargetDropEvent e)
    {
        Point pt = e.getLocation();
        int index = locationToIndex(pt);
        Transferable t=e.getTransferable();
        // Expects a non-empty list, since elementAt is called with the located index; refuses a
        // drop onto the dragged element itself, then any action other than copy or move, then a
        // transfer without the widget flavor.
        if ((variables.elementAt(index)==toremove))
              return false;
        // si ce composant ne possède pas le bon type d'action
        if ((e.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0) return false;
        //si contient des données qui respectent les DataFlavor possibles
        if (t.isDataFlavorSupported(DesktopTransferable.WIDGET)) return true;
        return false;
    }

public void dragEnter(DragSourceDragEvent event)
{
}

public void dragExit(DragSourceEvent event)
{}
public void dragOver(DragSourceDragEvent event)
{}

public void dropActionChanged(DragSourceDragEvent event)
{}

	/**
	 * Receives dropped buttons; it does nothing in this class.
	 */
	public void buttonAdded(MIDPButton button)
	{
	}
}
