/*
 * Edits one data value: a name field always, plus either a plain value field or, for a dynamic
 * value, an SQL request combo box and a DynamicValuePanel2, all bound straight to the documents
 * and models of a DataValueModel. The name row is pushed once in the constructor and stays on
 * attributePanel for the panel's life. init and release must alternate: init binds the model and
 * pushes one or two rows under the name row, and release pops the same rows and rebinds every
 * widget to fresh empty models so none of them still points at the released model.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DataValueModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.SQLQueryRenderer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class DataValuePanel extends JPanel implements Inspector.Disposable{
    private SqlParamPanel listPanel=new SqlParamPanel("Parameters");
    private GridBagLayout layout1 = new GridBagLayout();            
    private RowPanel attributePanel=new RowPanel(Inspector.labelStyle,Inspector.inputStyle);
    private JLabel nameLabel=new JLabel("Name");
    private JLabel valueLabel=new JLabel("Value");
    private JLabel itemsLabel=new JLabel("Sql request");
    private JTextField nameInput=new JTextField();
    private JTextField valueInput=new JTextField();
    private JComboBox itemsInput=new JComboBox();   
    private JLabel dynamicValueLabel=new JLabel("Value");
    private DynamicValuePanel2 dynamicValue = new DynamicValuePanel2("Value");
    private DataValueModel model;


    public DataValuePanel(){
        jbInit();
    }

    private void jbInit() {

        setLayout(layout1);
        itemsInput.setRenderer(new SQLQueryRenderer());

        attributePanel.push(nameLabel, nameInput);
    }
    
    /**
     * Must alternate with release. Each call pushes the value rows (the SQL request and the value
     * for a dynamic value), and removeAll clears this panel's children but not the rows held by
     * attributePanel.
     */
    void init(DataValueModel model) {
        this.model=model;
        removeAll();
        
        nameInput.setDocument(model.name);
        if (model.isDynamic()){
            itemsInput.setModel(model.itemsChoice);
            attributePanel.push(itemsLabel, itemsInput);
            dynamicValue.init(model.value);            
            attributePanel.push(dynamicValueLabel, dynamicValue);
        } else {
            valueInput.setDocument(model.staticValue);
            attributePanel.push(valueLabel,valueInput);
        }

        // The row panel sits at gridy 1 with no vertical weight, so it keeps its preferred height.
        add(attributePanel.asComponent(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // An empty filler at gridy 3 takes all spare vertical space (weighty 1.0), which keeps the
        // rows pinned to the top.
        add(new JPanel(), new GridBagConstraints(0, 3, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    }
    /* (non-Javadoc)
     * @see com.garvavex.midlogic.studio.graphics.desktop.inspector.Inspector.Disposable#release()
     */
    public void release() {
        // Fresh empty models let the widgets drop their references to the old model's combo box
        // model and documents.
        ComboBoxModel mod=new DefaultComboBoxModel();
        Document doc = new PlainDocument();
        // This must take the same branch init took, so isDynamic must not change between the two
        // calls: a dynamic value pushed two rows, a static one pushed one.
        if (model.isDynamic()){
            attributePanel.pop();
            attributePanel.pop();
            // The dynamic value editor is detached before its row's model is released below.
            dynamicValue.release();
            
            itemsInput.setModel(mod);
        } else {
            attributePanel.pop();            
            valueInput.setDocument(doc);
        }
        // In the static case the same empty document is given to both the value and name fields,
        // which is harmless because neither is shown again until init rebinds them.
        nameInput.setDocument(doc);
        model.release();
        // With model cleared, release must not be called again before the next init.
        model=null;
    }

}
