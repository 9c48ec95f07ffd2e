/*
 * Extends TableModel for row drag and drop: rows export as Transferables of given flavors and can
 * be moved, added or removed.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.table.TableModel;

public interface DraggableTableModel extends TableModel {
  Transferable getTransferable(int row);

  DataFlavor[] getFlavors();

  void moveRow(int i, int j);

  void addRow(int i);

  void removeRow(int selectedIndex);
}
