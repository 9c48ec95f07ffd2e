/*
 * A table whose rows the user reorders by dragging. A drag gesture on the selected row starts a
 * drag carrying the model's Transferable for that row. While the pointer moves over the table,
 * each time it enters a different row the model moves the row from the previously hovered row to
 * the new one, and the selection follows, so the reordering happens live. The drop itself only
 * checks flavors, reads the transfer data and resets the two row fields, which dragDropEnd also
 * resets when a drag ends anywhere.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.ErrorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DraggableTableModel;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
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
import java.awt.dnd.InvalidDnDOperationException;
import java.io.IOException;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.TableCellEditor;

public class DragTable extends JTable
   implements DragGestureListener, DropTargetListener, DragSourceListener
{
   /**
    * Row under the pointer at the last dragOver, or -1 before the first one or when the pointer is
    * outside any row.
    */
   private int dragTargetRow = -1;
   /**
    * Row the next live move starts from; dragOver sets it to the previous target just before
    * moving.
    */
   private int dragSourceRow = -1;
   private DragSource dragSource;

   public DragTable(DraggableTableModel model)
   {
      super(model);
      setCellSelectionEnabled(true);
      dragSource = DragSource.getDefaultDragSource();
      // Single selection makes getSelectedRow name exactly the row being dragged.
      setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      getColumnModel().addColumnModelListener(new TableColumnModelListener() {

          public void columnAdded(TableColumnModelEvent e) {
          }

          public void columnMarginChanged(ChangeEvent e) {
              // A column resize ends any cell edit in progress, committing the value.
              if (isEditing())
                  getCellEditor().stopCellEditing();
          }

          public void columnMoved(TableColumnModelEvent e) {
          }

          public void columnRemoved(TableColumnModelEvent e) {
          }

          public void columnSelectionChanged(ListSelectionEvent e) {
          }

      });

      DragGestureRecognizer recognizer = dragSource
         .createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, this);
      recognizer.setSourceActions(recognizer.getSourceActions()
         & ~4);
      // The DropTarget attaches itself to this table, so drops onto it arrive at drop and dragOver
      // below.
      new DropTarget(this, this);
   }

   public void dragGestureRecognized(DragGestureEvent e)
   {
      try{
           // With the table disabled or no row selected, no drag is started.
           if (!isEnabled() || getSelectedRow()==-1) 
               return;
          Transferable transferable = ((DraggableTableModel) getModel()).getTransferable(getSelectedRow());
          // A pending cell edit is committed before the row starts moving.
          TableCellEditor editor = getCellEditor();
          if (editor != null)
             editor.stopCellEditing();
          // dragOver overwrites this with dragTargetRow, which is -1 at the start, so the first
          // dragOver only records the hovered row without moving anything.
          dragSourceRow = getSelectedRow();
          // This table is also the drag source listener, so the cursor feedback and the reset in
          // dragDropEnd apply.
          dragSource.startDrag(e, DragSource.DefaultCopyDrop, transferable, this);
      } catch(InvalidDnDOperationException ex) {
          ErrorFrame.handle(ex);
      }
   }

   public void dragDropEnd(DragSourceDropEvent e)
   {
      // A cancelled drag, or one dropped outside the table, also ends the chain of moves.
      dragSourceRow = -1;
      dragTargetRow = -1;
   }

   public void dragEnter(DragSourceDragEvent e)
   {
      e.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
   }

   public void dragOver(DragSourceDragEvent e)
   {}

   public void dropActionChanged(DragSourceDragEvent e)
   {}

   public void dragExit(DragSourceEvent e)
   {
      e.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
   }

   public void drop(DropTargetDropEvent e)
   {
      try
      {
         // The drop is rejected unless it supports every flavor the model lists.
         DataFlavor[] flavors = ((DraggableTableModel) getModel()).getFlavors();
         for (int i = 0, n = flavors.length; i < n; i++)
            if (!e.isDataFlavorSupported(flavors[i]))
            {
               e.rejectDrop();
               return;
            }
         e.acceptDrop(DnDConstants.ACTION_MOVE);
         Transferable tr = e.getTransferable();
         // The data is read with its first flavor but not used, since the rows were already
         // reordered during dragOver.
         tr.getTransferData(tr.getTransferDataFlavors()[0]);
         dragSourceRow = -1;
         dragTargetRow = -1;
         e.dropComplete(true);
      }
      catch(IOException ex)
      {
          ErrorFrame.handle(ex);
      }
      catch(UnsupportedFlavorException ex)
      {
          ErrorFrame.handle(ex);
      }
      catch(RuntimeException ex)
      {
          ErrorFrame.handle(ex);
      }
   }

   public void dragEnter(DropTargetDragEvent e)
   {}

   public void dragExit(DropTargetEvent e)
   {}

   public void dragOver(DropTargetDragEvent e)
   {
      try
      {
          // The flavor check runs only over a row; over empty table area the drag is accepted
          // without checking.
          int targetRow=rowAtPoint(e.getLocation());
         if (targetRow!=-1){
            DataFlavor[] flavors = ((DraggableTableModel) getModel()).getFlavors();
            for (int i = 0, n = flavors.length; i < n; i++)
               if (!e.isDataFlavorSupported(flavors[i]))
               {
                  e.rejectDrag();
                  return;
               }
         }
         e.acceptDrag(DnDConstants.ACTION_MOVE);
         int dragRow = rowAtPoint(e.getLocation());
         // Example: the drag starts on row 2, so the first hover sets source -1 and target 2 and
         // moves nothing. Entering row 3 sets source 2 and target 3, moves row 2 to 3 and selects
         // 3.
         if (dragTargetRow != dragRow)
         {
            // the row is moved live while dragging over the table
            dragSourceRow = dragTargetRow;
            dragTargetRow = dragRow;
            // Leaving the rows sets the target to -1. The next row entered then has source -1 and
            // is only recorded, so going outside breaks the chain of moves.
            if (dragSourceRow == -1 || dragTargetRow == -1)
               return;
            if (dragSourceRow != dragTargetRow){
            }
            ((DraggableTableModel) getModel()).moveRow(dragSourceRow, dragTargetRow);
            // The selection follows the moved row, so a later gesture drags the same data.
            getSelectionModel().setSelectionInterval(dragTargetRow, dragTargetRow);
         }
      }
      catch(RuntimeException ex)
      {
          ErrorFrame.handle(ex);
      }
   }

   public void dropActionChanged(DropTargetDragEvent e)
   {}
}
