/*
 * Shows a data list's items as a single-selection table with Add and Remove buttons beside a bold
 * title. init binds the table to the model's item table; for dynamic lists it also installs a
 * renderer and editor that draw the first three columns as DynamicValuePanel2 widgets over
 * per-cell view models. release ends any edit and rebinds the table to an empty model, after which
 * init must run again.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.ErrorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DataListValueModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DynamicValueModel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

class DataListItemsPanel extends JPanel
{
    /**
     * When true, release prints the editor it is releasing to standard output.
     */
    static boolean DEBUG = false;

    private JPanel jPanel3 = new JPanel();
    private JPanel jPanel1 = new JPanel();
    private JButton addButton = new JButton();
    private JButton removeButton = new JButton();
    private JPanel jPanel4 = new JPanel();
    private JTable jTable1 = new JTable();
    private JLabel jLabel2 = new JLabel();

    /**
     * The table sits directly in the panel rather than in a scroll pane, so its header is added by
     * hand in jbInit.
     */
    private JTable itemsView = new DragTable(null);
    private DataListValueModel model;
    private Renderer renderer = new Renderer();
    private Editor editor = new Editor(this);

    public DataListItemsPanel(String title)
    {
        jbInit(title);
    }

    void jbInit(String title)
    {
        this.setLayout(new BorderLayout());
        jPanel3.setLayout(new BorderLayout());
        addButton.setText("Add"); //$NON-NLS-1$
        addButton.addActionListener(new java.awt.event.ActionListener()
                                    {
                                        public void actionPerformed(ActionEvent e)
                                        {
                                            addButton_actionPerformed(e);
                                        }
                                    });
        removeButton.setText("Remove"); //$NON-NLS-1$
        removeButton.addActionListener(new java.awt.event.ActionListener()
                                       {
                                           public void actionPerformed(ActionEvent e)
                                           {
                                               removeButton_actionPerformed(e);
                                           }
                                       });
        jPanel4.setLayout(new BorderLayout());
        jLabel2.setText(title);
        jLabel2.setToolTipText("");                                     //$NON-NLS-1$
        jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12)); //$NON-NLS-1$
        this.add(jPanel3, BorderLayout.NORTH);
        jPanel3.add(jPanel1, BorderLayout.EAST);
        jPanel1.add(addButton, null);
        jPanel1.add(removeButton, null);
        jPanel3.add(jLabel2, BorderLayout.WEST);
        this.add(jPanel4, BorderLayout.CENTER);
        itemsView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jPanel4.add(itemsView, BorderLayout.CENTER);
        jPanel4.add(itemsView.getTableHeader(), BorderLayout.NORTH);
    }

    void init(DataListValueModel model)
    {
        this.model = model;
        if (!model.isDynamic())
        {
            this.itemsView.setModel(model.getItems());
        }
        else
        {
            this.itemsView.setModel(model.getItems());
            this.itemsView.getColumnModel().getColumn(0).setCellEditor(editor);
            this.itemsView.getColumnModel().getColumn(0).setCellRenderer(renderer);
            this.itemsView.getColumnModel().getColumn(1).setCellEditor(editor);
            this.itemsView.getColumnModel().getColumn(1).setCellRenderer(renderer);
            this.itemsView.getColumnModel().getColumn(2).setCellEditor(editor);
            this.itemsView.getColumnModel().getColumn(2).setCellRenderer(renderer);
            // Rows are made as tall as a fresh panel's preferred height so the rendered panels
            // fit; the dynamic model needs at least three columns here.
            this.itemsView.setRowHeight(new DynamicValuePanel2().getPreferredSize().height);
        }
    }

    void release()
    {
        // Stopping an edit in progress first lets the editor hand its value to the table while the
        // old model is still attached.
        TableCellEditor cellEditor = itemsView.getCellEditor();
        if (DEBUG)
        {
          System.out.println("releasing cell editor " + editor); //$NON-NLS-1$
        }
        if (cellEditor != null)
        {
            cellEditor.stopCellEditing();
        }
        this.renderer.release();
        this.editor.release();
        this.itemsView.setModel(new DefaultTableModel());
        this.model = null;
    }

    void addButton_actionPerformed(ActionEvent e)
    {
        try
        {
            // Appends at index rowCount, so with three rows the new row goes at index 3. Runtime
            // failures from the model go to ErrorFrame.handle instead of propagating.
            this.model.getItems().addRow(this.model.getItems().getRowCount());
        }
        catch (RuntimeException exception)
        {
            ErrorFrame.handle(exception);
        }
    }

    void removeButton_actionPerformed(ActionEvent e)
    {
        try
        {
            int row = this.itemsView.getSelectedRow();
            // -1 means nothing is selected, so nothing is removed.
            if (row != -1)
            {
                this.model.getItems().removeRow(row);
                // Keeps a selection at the same index so repeated clicks remove consecutive rows:
                // with four rows, removing row 1 reselects row 1 (formerly row 2), but removing
                // row 3 leaves nothing selected because the count is now 3.
                if (row != this.model.getItems().getRowCount())
                {
                    this.itemsView.getSelectionModel().setSelectionInterval(row, row);
                }
            }
        }
        catch (RuntimeException exception)
        {
            ErrorFrame.handle(exception);
        }
    }

    /**
     * Each render call releases the panel from the previous call and builds a new one for that
     * cell's view model, so one rendered panel is live at a time. As an inner class it reads the
     * enclosing panel's model.
     */
    private class Renderer implements TableCellRenderer
    {
        private DynamicValueModel currentModel;
        private DynamicValuePanel2 input = null;

        public Object getCellEditorValue()
        {
            return currentModel;
        }

        public void release()
        {

        }

        public java.awt.Component getTableCellRendererComponent(JTable table, Object val, boolean isSelected, boolean hasFocus, int row, int col)
        {
            if (this.input != null)
            {
                this.input.release();
            }
            currentModel = model.getViewModel(row, col);
            input = new DynamicValuePanel2();
            input.init(currentModel);
            return input;
        }
    }

    /**
     * Same one-panel-at-a-time pattern as Renderer, but static with an explicit owner whose model
     * supplies the view models; it also calls tryToSelect on the new panel when editing starts.
     */
    private static class Editor extends AbstractCellEditor implements TableCellEditor
    {
        private DynamicValueModel currentModel;
        private DynamicValuePanel2 input;
        private final DataListItemsPanel owner;

        private Editor(DataListItemsPanel owner)
        {
            this.owner = owner;
            this.input = null;
        }

        /**
         * The cell's DynamicValueModel is what JTable passes to setValueAt when editing stops.
         */
        public Object getCellEditorValue()
        {
            return currentModel;
        }

        public void release()
        {
        }

        public java.awt.Component getTableCellEditorComponent(JTable table, Object val, boolean isSelected, int row, int col)
        {
            if (input != null)
            {
                input.release();
            }
            currentModel = owner.model.getViewModel(row, col);
            input = new DynamicValuePanel2();
            input.init(currentModel);
            input.tryToSelect();
            return input;
        }
    }

}
