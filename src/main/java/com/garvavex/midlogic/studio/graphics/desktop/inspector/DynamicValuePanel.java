/*
 * Edits a dynamic value on two pages of a SwapPanel: page one pairs a type combo box with a static
 * value field, page two pairs a type combo box with a column field. Both pages share the model's
 * type combo box model and its value document, so an edit on either page is the same edit to the
 * model. init binds the model and registers this panel as its listener, and release unregisters it
 * and rebinds every widget to fresh empty models.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DynamicValueModel;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class DynamicValuePanel extends SwapPanel {
    private DynamicValueModel model;
    private JLabel valueLabel1;
    private JLabel valueLabel2;
    private JLabel staticValueLabel;
    private JLabel dynamicColumnLabel;
    private JTextField nameInput=new JTextField();
    /**
     * Two combo boxes are needed because a Swing component can sit in only one parent, though both
     * show model.type.
     */
    private JComboBox valueInput1=new JComboBox();
    private JComboBox valueInput2=new JComboBox();
    private JTextField staticValueInput=new JTextField();
    private JTextField dynamicColumnInput=new JTextField();
    
    private DynamicValuePanel(String title){
        valueLabel1=new JLabel(title+" type"); //$NON-NLS-1$ //$NON-NLS-2$
        valueLabel2=new JLabel(title+" type"); //$NON-NLS-1$ //$NON-NLS-2$
        staticValueLabel=new JLabel("Static value"); //$NON-NLS-1$
        dynamicColumnLabel=new JLabel(title+" column"); //$NON-NLS-1$ //$NON-NLS-2$
        
        RowPanel panel1=new RowPanel(Inspector.labelStyle,Inspector.inputStyle); 
        panel1.push(valueLabel1,valueInput1);
        panel1.push(staticValueLabel, staticValueInput);
        RowPanel panel2=new RowPanel(Inspector.labelStyle,Inspector.inputStyle);
        panel2.push(valueLabel2,valueInput2);
        panel2.push(dynamicColumnLabel, dynamicColumnInput);
        // Pages are added in order, static first and dynamic second.
        addPage(panel1.asComponent());
        addPage(panel2.asComponent());
    }
    
    
    public void init(DynamicValueModel model){
        this.model=model;
        valueInput1.setModel(model.type);
        valueInput2.setModel(model.type);
        // Both text fields share one document, so text typed on one page also appears on the
        // other.
        staticValueInput.setDocument(model.value);
        dynamicColumnInput.setDocument(model.value);
        // This registration must be paired with the removeListener in release, or the model keeps
        // a reference to this panel.
        model.addListener(this);
    }

    void release() {
        model.removeListener(this);

        // One empty combo box model and one empty document are shared by both detached widgets,
        // which only need to stop pointing at the model.
        ComboBoxModel mod=new DefaultComboBoxModel();
        Document doc = new PlainDocument();
        dynamicColumnInput.setDocument(doc);
        staticValueInput.setDocument(doc);
        valueInput2.setModel(mod);
        valueInput1.setModel(mod);
        model=null;
    }

}
