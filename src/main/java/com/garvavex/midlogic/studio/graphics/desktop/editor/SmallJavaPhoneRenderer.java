/*
 * Renders each MIDPWidget in a JList as a compact small-phone preview on one reusable panel. Each
 * call clears the panel, adds the widget's label and controls by element type, and stacks them all
 * in a single-column grid. Image widgets go to makeImageView instead. That method looks up the
 * widget's source in the shared icons model, optionally scales the image to a share of the list
 * width, and places label and image according to a layout letter. PDADeviceRenderer reuses
 * makeImageView for its own image rows.
 */
package com.garvavex.midlogic.studio.graphics.desktop.editor;

import com.garvavex.midlogic.studio.constants.Buttons;
import com.garvavex.midlogic.studio.model.ImageResource;
import com.garvavex.midlogic.studio.model.MIDPItem;
import com.garvavex.midlogic.studio.model.MIDPWidget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

public class SmallJavaPhoneRenderer extends JPanel implements ListCellRenderer {
    /**
     * Shown only when the row is both selected and focused.
     */
    Border border1 = BorderFactory.createLineBorder(Color.black, 1);
    Border border2 = BorderFactory.createLineBorder(Color.red, 1);
    /**
     * Shared list of ImageResource entries; makeImageView casts each element to that type.
     */
    DefaultListModel icons;

    public SmallJavaPhoneRenderer(DefaultListModel icons) {
        this.icons = icons;
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value, int row, boolean isSelected,
                                                  boolean hasFocus) {
        MIDPWidget widget = (MIDPWidget) value;
        // One panel serves every row, so old components are cleared before the new ones are added.
        removeAll();
        Font font = new Font("SansSerif", Font.PLAIN, 11);
        JLabel label = new JLabel(widget.getLabel());
        label.setFont(font);
        JTextField textfield = new JTextField(20);
        // The fixed preferred size overrides the width the 20 columns would otherwise ask for.
        textfield.setPreferredSize(new Dimension(100, 18));
        textfield.setBackground(Color.white);
        textfield.setFont(font);
      
        final Vector items = widget.getItems();
        setBackground(Color.white);
        // The element type indexes WIDGETS_TOOLTIPS directly and must be in range.
        setToolTipText(Buttons.WIDGETS_TOOLTIPS[widget.getElementType()]);
        if (isSelected & hasFocus) {
            setBorder(border1);
        } else {
            setBorder(null);
        }

        switch (widget.getElementType()) {
        case MIDPWidget.CHOICE:
            add(label);
            for (int index = 0; index < items.size(); index++) {
                MIDPItem item = (MIDPItem) items.elementAt(index);
                // One radio button per item, with only the first selected.
                JRadioButton rb = new JRadioButton(item.getText(), index == 0);
                rb.setFont(font);
                rb.setBackground(Color.white);
                add(rb);
            }
            break;
        case MIDPWidget.CHOICE_MULTIPLE:
            add(label);            
            for (int index = 0; index < items.size(); index++) {
                MIDPItem item = (MIDPItem) items.elementAt(index);
                JCheckBox rb = new JCheckBox(item.getText(), index == 0);
                rb.setFont(font);
                rb.setBackground(Color.white);
                add(rb);
            }
            break;
        case MIDPWidget.DATE_FIELD:
            add(label);
            // Date fields show placeholder text rather than real values.
            JLabel dl1 = new JLabel("<date><time>");
            dl1.setFont(font);
            add(dl1);
            break;
        case MIDPWidget.DATE_FIELD_DATE:
            add(label);
            JLabel dl2 = new JLabel("<date>");
            dl2.setFont(font);
            add(dl2);
            break;
        case MIDPWidget.DATE_FIELD_TIME:
            add(label);
            JLabel dl3 = new JLabel("<time>");
            dl3.setFont(font);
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
            // Returns early, so the one-column grid below is never set; the first character of the
            // layout string picks the arrangement.
            return makeImageView(list.getWidth(), label, widget.getSource(), widget.getLayout().charAt(0));
        case MIDPWidget.GAUGE:
            add(label);

            // Twelve bars rise like a staircase: bar i is width/24 wide, placed at 4 + i*width/12,
            // and i*height/12 tall above a shared baseline 2 pixels from the bottom. Only the
            // first six are filled. With a width of 240 and height of 120, bar i starts at x = 4 +
            // 20i, is 10 wide and 10i tall, and all bars end at y = 118.
            JLabel gl = new JLabel() {
                    public void paint(Graphics g) {
                        for (int index = 0; index < 6; index++) {
                            g.fillRect(4 + index * getWidth() / 12,
                                       getHeight() - index * getHeight() / 12 - 2, getWidth() / 24,
                                       index * getHeight() / 12);
                        }
                        for (int index = 0; index < 6; index++) {
                            g.drawRect(4 + index * getWidth() / 12,
                                       getHeight() - index * getHeight() / 12 - 2, getWidth() / 24,
                                       index * getHeight() / 12);
                        }
                        for (int index = 6; index < 12; index++) {
                            g.drawRect(4 + index * getWidth() / 12,
                                       getHeight() - index * getHeight() / 12 - 2, getWidth() / 24,
                                       index * getHeight() / 12);
                        }                        
                    }                    
                };
            add(gl);

            break;
        }
        // One column with a row per component, so a text field row is a two-row grid: label, then
        // field.
        setLayout(new GridLayout(getComponentCount(), 1, 0, 0));
        // GridLayout's preferred size uses the tallest preferred component, so this 26-pixel label
        // sets the minimum preferred row height for every row.
        label.setPreferredSize(new Dimension(110, 26));
        revalidate();
        return this;
    }

    /**
     * The caller has already cleared the panel; this method sets the layout and adds both label
     * and image.
     */
    protected Component makeImageView(int width, JLabel label, String src, char layout) {
        // Default icon, kept when no resource matches src or when makeFile throws before a new
        // icon is assigned.
        ImageIcon img = new ImageIcon(getClass().getResource("/com/garvavex/midlogic/studio/graphics/images/image-failed.gif"));

        Enumeration enumeration = icons.elements();
        while (enumeration.hasMoreElements()) {
            ImageResource item = (ImageResource) (enumeration.nextElement());
            // Only entries with a path can match, and the first entry whose text equals src is
            // used; a null src throws here.
            if (item.getPath() != null && src.equals(item.toString())) {
                if (item.getMaximumSize() != null) {
                    // Any exception leaves img as last assigned. If parsing or scaling fails, the
                    // unscaled file image is shown.
                    try {
                        img = new ImageIcon(item.makeFile().getAbsolutePath());
                        // The maximum size is a percentage of the list width. Width 300 and
                        // maximum "40" give 120, so a 200×100 image is scaled to 120×60, keeping
                        // its aspect ratio.
                        int maxSize = width * Integer.parseInt(item.getMaximumSize()) / 100;
                        Image i = img.getImage();
                        int iWidth = img.getIconWidth();
                        int iHeight = img.getIconHeight();
                        Image resizedImage = i.getScaledInstance(maxSize, maxSize * iHeight / iWidth, Image.SCALE_SMOOTH);
                        img = new ImageIcon(resizedImage);
                    } catch (Exception e) {
                    }
                } else {
                    // With no maximum size, the file is shown at its natural size.
                    img = new ImageIcon(item.makeFile().getAbsolutePath());
                }
                break;
            }
        }
        JLabel li = new JLabel(img);
        // 'a' puts the label under the image, 'b' puts the image under the label, and 'r', 'c' and
        // 'l' place label then image in a flow row aligned right, center or left. Any other letter
        // adds nothing and leaves the previous layout in place.
        switch (layout) {
        case 'a':
            setLayout(new BorderLayout());
            add(label, BorderLayout.SOUTH);
            add(li, BorderLayout.CENTER);
            break;
        case 'b':
            setLayout(new BorderLayout());
            add(li, BorderLayout.SOUTH);
            add(label, BorderLayout.CENTER);
            break;
        case 'r':
            setLayout(new FlowLayout(FlowLayout.RIGHT));
            add(label);
            add(li);
            break;
        case 'c':
            setLayout(new FlowLayout(FlowLayout.CENTER));
            add(label);
            add(li);
            break;
        case 'l':
            setLayout(new FlowLayout(FlowLayout.LEFT));
            add(label);
            add(li);
            break;
        };
        return this;
    }
}
