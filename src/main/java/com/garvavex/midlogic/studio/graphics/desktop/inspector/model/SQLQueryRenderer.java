/*
 * Replaces a SQLQuery value with its result name before the default list renderer runs, so
 * colours, selection and focus painting stay the default ones.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import com.garvavex.midlogic.studio.model.SQLQuery;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a query by its result name; other values as their text.
 */
public class SQLQueryRenderer extends DefaultListCellRenderer {

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (value instanceof SQLQuery) {
            // Only the shown text changes; the list still holds the query object.
            value = ((SQLQuery) value).getResultName();
        }
        return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }
}
