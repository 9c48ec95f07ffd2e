/*
 * A header bar for a table, with a label on the left and "+" and "-" buttons on the right that add
 * or remove rows in a DraggableTableModel, placed relative to the selected row in the view. Both
 * actions first commit any cell edit, and runtime errors go to ErrorFrame instead of escaping the
 * event handler. setEnabled passes the enabled state on to the label, the buttons and the table.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.ErrorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DraggableTableModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

public class DragTableController extends JPanel
{
   private DraggableTableModel model;
   private JTable view;
   private JButton removeButton;
   private JButton addButton;
   private JLabel label;
   
   public DragTableController(String label, DraggableTableModel model, JTable view)
   {
      this.model = model;
      this.view = view;

      setLayout(new BorderLayout());
      addButton = new JButton("+");
      addButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               addButton_actionPerformed(e);
            }
         });
      removeButton = new JButton("-");
      removeButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               removeButton_actionPerformed(e);
            }
         });
      JPanel buttonPanel = new JPanel();
      buttonPanel.add(addButton);
      buttonPanel.add(removeButton);
      add(buttonPanel, BorderLayout.EAST);
      add(this.label=new JLabel(label), BorderLayout.WEST);
   }

   final void addButton_actionPerformed(ActionEvent e)
   {
      try
      {
         handleEditing();
         // The new row goes after the selected one. With no selection getSelectedRow gives -1, so
         // row becomes 0 and is changed to append: selected row 2 gives addRow(3), and no
         // selection with 5 rows gives addRow(5).
         int row = view.getSelectedRow() + 1;
         if (row == 0)
            row = model.getRowCount();
         model.addRow(row);
      }
      catch(RuntimeException ex)
      {
          ErrorFrame.handle(ex);
      }
   }

   final void removeButton_actionPerformed(ActionEvent e)
   {
       try{
           handleEditing();
           int row = view.getSelectedRow();
           // With no selection the last row is removed. On an empty model this gives -1 and the
           // guard below skips the removal.
           if (row == -1)
              row = model.getRowCount() - 1;
           if (row >= 0)
              model.removeRow(row);
       }catch(RuntimeException ex){
           ErrorFrame.handle(ex);
       }
   }

   /**
    * Committing the edit first keeps a cell editor from writing into a row whose index has just
    * shifted.
    */
   private void handleEditing()
   {
      if (view.isEditing())
         view.getCellEditor().stopCellEditing();
   }

   public void setEnabled(boolean value){
       super.setEnabled(value);
       label.setEnabled(value);
       addButton.setEnabled(value);
       removeButton.setEnabled(value);
       view.setEnabled(value);
   }
}
