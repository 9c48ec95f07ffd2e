/*
 * Edits a data list's name, initial counter, prefix and replaced flag, with extra begin, end and
 * items rows for dynamic lists, above a DataListItemsPanel for the items. Inputs are bound
 * straight to the model's documents and button model. init and release must alternate: init pushes
 * the dynamic rows and release pops them, so a second init without release would stack rows.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DataListValueModel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class DataListValuePanel extends javax.swing.JPanel implements Inspector.Disposable
{
    private DataListItemsPanel itemsView = new DataListItemsPanel(
            "Items"); //$NON-NLS-1$
    private GridBagLayout layout1 = new GridBagLayout();
    private RowPanel attributePanel = new RowPanel(Inspector.labelStyle, Inspector.inputStyle);

    private JLabel nameLabel = new JLabel("Name"); //$NON-NLS-1$
    private JLabel countLabel = new JLabel("Initial counter"); //$NON-NLS-1$
    private JLabel preLabel = new JLabel("Prefix"); //$NON-NLS-1$
    private JLabel replacedLabel = new JLabel("Replaced"); //$NON-NLS-1$
    private JLabel beginLabel = new JLabel("Begin"); //$NON-NLS-1$
    private JLabel endLabel = new JLabel("End"); //$NON-NLS-1$
    private JLabel itemsLabel = new JLabel("Items"); //$NON-NLS-1$

    private JTextField nameInput = new JTextField();
    private JTextField countInput = new JTextField();
    private JTextField preInput = new JTextField();
    private JCheckBox replacedInput = new JCheckBox();
    private JTextField beginInput = new JTextField();
    private JTextField endInput = new JTextField();
    private DynamicValuePanel2 itemsDynamicValueInput = new DynamicValuePanel2();

    /**
     * Allows only digits, backspace and delete; other typed characters are consumed, so the
     * counter, begin and end fields take only typed digits.
     */
    private final static KeyAdapter verifier = new KeyAdapter()
    {
        public void keyTyped(KeyEvent e)
        {
            char c = e.getKeyChar();
            if (!(Character.isDigit(c) ||
                  c == KeyEvent.VK_BACK_SPACE ||
                  c == KeyEvent.VK_DELETE))
            {
                e.consume();
            }
        }
    };

    private DataListValueModel model;

    public DataListValuePanel()
    {
        jbInit();
    }

    private void jbInit()
    {
        this.setLayout(layout1);

        countInput.addKeyListener(verifier);
        beginInput.addKeyListener(verifier);
        endInput.addKeyListener(verifier);

        // These four rows stay for the panel's lifetime; only the dynamic rows come and go.
        attributePanel.push(nameLabel, nameInput);
        attributePanel.push(countLabel, countInput);
        attributePanel.push(preLabel, preInput);
        attributePanel.push(replacedLabel, replacedInput);

              // the dynamic rows are added in init
    }

    void init(DataListValueModel model)
    {
        this.model = model;
        // Clearing first lets the grid be refilled on each init without duplicate children.
        this.removeAll();
        nameInput.setDocument(model.name);
        countInput.setDocument(model.count);
        preInput.setDocument(model.pre);
        replacedInput.setModel(model.replaced);
        beginInput.setDocument(model.begin);
        endInput.setDocument(model.end);

        // Begin and end rows only appear for dynamic lists, though their documents are bound for
        // both kinds.
        if (model.isDynamic())
        {
          itemsDynamicValueInput.setModel(model.itemsDynamicValue);
          itemsDynamicValueInput.setEnabledDynamic(false);

          attributePanel.push(beginLabel, beginInput);
          attributePanel.push(endLabel, endInput);
          attributePanel.push(itemsLabel, itemsDynamicValueInput);
        }

        // The items table is bound before being placed in grid row 2; its own init picks the
        // static or dynamic cell setup.
        itemsView.init(model);

        this.add(attributePanel.asComponent(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        this.add(itemsView, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0
                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The blank panel at grid row 9 takes all spare vertical weight, keeping the rows at the
        // top; rows 3 to 8 are unused.
        this.add(new JPanel(), new GridBagConstraints(0, 9, 1, 1, 1.0, 1.0
                 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Relies on isDynamic giving the same answer as at init, since the three pops must match the
     * three rows pushed there; the text fields then share one empty document and the model is
     * released and cleared.
     */
    public void release()
    {
        DefaultComboBoxModel mod = new DefaultComboBoxModel();
        Document doc = new PlainDocument();

        itemsView.release();

        if (this.model.isDynamic())
        {
            // remove the begin, end and items rows pushed in init
            attributePanel.pop();
            attributePanel.pop();
            attributePanel.pop();
            itemsDynamicValueInput.release();
            }

            replacedInput.setModel(new DefaultButtonModel());
            preInput.setDocument(doc);
            countInput.setDocument(doc);
            nameInput.setDocument(doc);
            beginInput.setDocument(doc);
            endInput.setDocument(doc);

            this.model.release();
            this.model = null;
    }

}
