/*
 * Renders each MIDPWidget in a JList as a larger, bold preview row by rebuilding the inherited
 * panel on every call. Each call clears the panel, adds a label and the controls chosen by the
 * widget's element type, then applies a layout. That layout is a two-column grid unless the type
 * picks another. Image widgets are handed to the superclass's makeImageView, which arranges the
 * panel itself. The same panel instance is returned for every row, so nothing from one row may
 * survive into the next.
 */
package com.garvavex.midlogic.studio.graphics.desktop.editor;

import com.garvavex.midlogic.studio.constants.Buttons;
import com.garvavex.midlogic.studio.model.MIDPItem;
import com.garvavex.midlogic.studio.model.MIDPWidget;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class PDADeviceRenderer extends SmallJavaPhoneRenderer {
    /**
     * Drawn around a row only when it is both selected and focused; otherwise the row has no
     * border.
     */
    Border border1 = BorderFactory.createLineBorder(Color.black, 1);
    Border border2 = BorderFactory.createLineBorder(Color.red, 1);
    /**
     * Hour and minute use the fewest digits, followed by the AM/PM marker, so five past nine in
     * the evening prints as 9:5PM.
     */
    SimpleDateFormat time = new SimpleDateFormat("h:ma");
    SimpleDateFormat date = new SimpleDateFormat("dd/MM/yy");

    /**
     * The icons model is kept by the superclass and searched by makeImageView to resolve image
     * sources.
     */
    public PDADeviceRenderer(DefaultListModel icons) {
        super(icons);
    }

    public Component getListCellRendererComponent(JList list, Object value, int row, boolean isSelected, boolean hasFocus) {
        // Two-column row by default. Multiple choices and gauges replace it before it is applied.
        LayoutManager layout = new GridLayout(1, 2);

        MIDPWidget widget = (MIDPWidget) value;
        // The renderer is one shared panel, so the previous row's components must be removed or
        // they would pile up in every later row.
        removeAll();
        Font font = new Font("SansSerif", Font.BOLD, 15);
        // String concatenation turns a null label into the text "null:" rather than failing.
        JLabel label = new JLabel("" + widget.getLabel() + ":");
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        label.setFont(font);
        // After normal painting, dots are drawn every 2 pixels just above the bottom edge in XOR
        // mode. This gives a dotted underline in place of the border removed below; a
        // 100-pixel-wide field gets 50 dots at x = 0, 2, ..., 98.
        JTextField textfield = new JTextField() {
            public void paint(Graphics g) {
                super.paint(g);
                g.setXORMode(Color.white);
                g.setFont(new Font("SansSerif", Font.PLAIN, 10));
                int wi = getWidth();

            for (int index = 0; index < wi; index += 2) {
                g.drawString(".", index, getHeight() - 2);
            }
            }
        };
        textfield.setBorder(null);
        setBackground(Color.white);

        // The element type is used as an array index, so it must lie inside WIDGETS_TOOLTIPS.
        setToolTipText(Buttons.WIDGETS_TOOLTIPS[widget.getElementType()]);
        // The non-short-circuit & on two booleans gives the same result as &&.
        if (isSelected & hasFocus) {
            setBorder(border1);
        } else {
            setBorder(null);
        }

        final Vector items = widget.getItems();

        switch (widget.getElementType()) {
        case MIDPWidget.CHOICE:
            add(label);
            JComboBox cb = new JComboBox();

            // only the first item is shown in the preview
            if (items.size() > 0) {
                MIDPItem item = (MIDPItem) items.elementAt(0);
                cb.addItem(item.getText());
            }
            cb.setFont(font);
            cb.setBackground(Color.white);
            cb.setBorder(BorderFactory.createEmptyBorder());
            // A left-aligned FlowLayout panel keeps the combo box at its preferred size; placed
            // straight into a grid cell it would be stretched to fill the cell.
            JPanel pcb = new JPanel(new FlowLayout(FlowLayout.LEFT));
            pcb.setBackground(Color.white);
            pcb.add(cb);
            add(pcb);

            break;
        case MIDPWidget.CHOICE_MULTIPLE:
            add(label);
            // The label gets a row of its own above the check boxes, so it is aligned left instead
            // of right.
            label.setHorizontalAlignment(SwingConstants.LEFT);
            for (int index4 = 0; index4 < items.size(); index4++) {
                MIDPItem item = (MIDPItem) items.elementAt(index4);
                // Only the first item starts checked.
                JCheckBox rb = new JCheckBox(item.getText(), index4 == 0);
                rb.setFont(font);
                rb.setBackground(Color.white);
                add(rb);
            }
            // One column with a row per component: the label plus one per item, so three items
            // give four rows.
            layout = new GridLayout(getComponentCount(), 1);
            break;
        case MIDPWidget.DATE_FIELD:
            add(label);
            JLabel dl1 = new JLabel("<date><time>");
            add(dl1);
            break;
        case MIDPWidget.DATE_FIELD_DATE:
            add(label);
            // Shows the current date at the moment the row is rendered, so the preview changes
            // from day to day.
            JLabel dl2 = new JLabel(date.format(new Date()));
            dl2.setFont(new Font("SansSerif", Font.PLAIN, 15));
            add(dl2);
            break;
        case MIDPWidget.DATE_FIELD_TIME:
            add(label);
            JLabel dl3 = new JLabel(time.format(new Date()));
            dl3.setFont(new Font("SansSerif", Font.PLAIN, 15));
            add(dl3);
            break;
        case MIDPWidget.TEXT_FIELD:
            add(label);
            add(textfield);
            break;
        case MIDPWidget.TEXT_FIELD_EMAIL:
            add(label);
            add(textfield);
            break;
        case MIDPWidget.TEXT_FIELD_NUMERIC:
            add(label);
            add(textfield);
            break;
        case MIDPWidget.TEXT_FIELD_PASSWORD:
            add(label);
            // Password and PIN fields ask for 5 columns instead of the default.
            textfield.setColumns(5);
            add(textfield);
            break;
        case MIDPWidget.TEXT_FIELD_PHONE:
            add(label);
            add(textfield);
            break;
        case MIDPWidget.TEXT_FIELD_URL:
            add(label);
            add(textfield);
            break;
        case MIDPWidget.TEXT_FIELD_PIN:
            add(label);
            textfield.setColumns(5);
            add(textfield);
            break;
        case MIDPWidget.STRING:
            add(label);
            add(new JLabel(widget.getText()));
            break;
        case MIDPWidget.IMAGE:
            // An image returns the panel as laid out by makeImageView, so the GridLayout set below
            // is not applied. An empty layout string makes charAt(0) throw.
            return super.makeImageView(list.getWidth(), label, widget.getSource(), widget.getLayout().charAt(0));
            
        case MIDPWidget.GAUGE:
            add(label);
            label.setHorizontalAlignment(SwingConstants.LEFT);
            JLabel gl = new JLabel() {
                    public void paint(Graphics g) {
                        for (int index = 0; index < 10; index++) {
                            // Twenty slots sit width/20 apart, each width/40 wide. The first ten
                            // are filled and outlined, and the last ten are outlined only, so the
                            // bar reads as half full. For a width of 200, bars start at x = 4, 14,
                            // ..., 194 and are each 5 wide.
                            g.fillRect(4 + index * getWidth() / 20, 2, getWidth() / 40, getHeight() - 4);
                        }
                        for (int index = 0; index < 10; index++) {
                            g.drawRect(4 + index * getWidth() / 20, 2, getWidth() / 40, getHeight() - 4);
                        }
                        for (int index = 10; index < 20; index++) {
                            g.drawRect(4 + index * getWidth() / 20, 2, getWidth() / 40, getHeight() - 4);
                        }                        
                    }                    
                };
            add(gl);
            // The label goes on the first row and the bar on the second.
            layout = new GridLayout(2, 1);
            break;
        }
        // The layout is set only after every component has been added, so a case can replace it
        // based on the final component count.
        setLayout(layout);
        revalidate();
        return this;
    }
}
