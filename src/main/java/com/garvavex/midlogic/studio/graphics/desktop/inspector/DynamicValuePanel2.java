/*
 * A one-line editor for a dynamic value: an editable combo box whose list comes from
 * model.valueChoice and whose typed text edits model.value, beside a toggle button bound to
 * model.toggleType with separate icons for its unselected and selected states. init binds a model,
 * release rebinds the widgets to fresh empty models, and setModel does both in that order.
 * setEnabledDynamic records a flag that setEnabled respects, so the toggle can stay disabled while
 * the rest of the panel is enabled. The preferred height is fixed to that of a ComboBoxEditor.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DynamicValueModel;
import com.garvavex.midlogic.studio.graphics.desktop.inspector.sql.ComboBoxEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class DynamicValuePanel2 extends SwapPanel{
    private DynamicValueModel model;
    private JComboBox valueInput=new JComboBox();
    private JToggleButton dynamicInput;
    private Color oldBackgroundColor;
    /**
     * Starts true. setEnabledDynamic stores its argument here so that a later setEnabled(true)
     * does not re-enable a toggle that was turned off.
     */
    private boolean disabledOverride=true;
    
    /**
     * The title is not used.
     */
    public DynamicValuePanel2(String title){
        this();
    }

    public DynamicValuePanel2(DynamicValueModel model){
        this();
        init(model);
    }

    public DynamicValuePanel2(){
        valueInput.setEditable(true);

        try {
            dynamicInput=new JToggleButton(new ImageIcon(getBytes(this.getClass().
                    getResourceAsStream("/com/garvavex/midlogic/studio/graphics/desktop/images/static_s.gif")))); //$NON-NLS-1$
            dynamicInput.setMargin(new Insets(1,1,1,1));
            dynamicInput.
            setSelectedIcon(new ImageIcon(getBytes(this.getClass().
                    getResourceAsStream("/com/garvavex/midlogic/studio/graphics/desktop/images/dynamic_s.gif")))); //$NON-NLS-1$
        } catch ( IOException e ) {
            // A failed icon read is rethrown unchecked, so the constructors declare no checked
            // exception.
            throw new RuntimeException (e);   
        }
        oldBackgroundColor=dynamicInput.getBackground();
        add(valueInput, BorderLayout.CENTER);
        add(dynamicInput, BorderLayout.EAST);
    }

    public void init(DynamicValueModel model){
        this.model=model;
        valueInput.setModel(model.valueChoice);
        ((JTextField)valueInput.getEditor().getEditorComponent()).setDocument(model.value);
        // The model's enabled flag is copied from the button first, so installing the model keeps
        // the button's current enabled state.
        model.toggleType.setEnabled(dynamicInput.isEnabled());
        dynamicInput.setModel(model.toggleType);
    }


    void release() {
        // A new button model detaches model.toggleType from this button.
        dynamicInput.setModel(new JToggleButton.ToggleButtonModel());

        Document doc = new PlainDocument();
        JTextField tf=(JTextField)valueInput.getEditor().getEditorComponent();
        if (tf!=null){
            tf.setDocument(doc);
        }
        valueInput.setModel(new DefaultComboBoxModel());
        
        model=null;
    }

    public void setEnabledDynamic(boolean value){
        dynamicInput.setEnabled(disabledOverride=value);
    }
    
    /**
     * release does not read model, so setModel also works on a panel that was never initialised.
     */
    public void setModel(DynamicValueModel model){
        release();
        init(model);
    }
    
    /**
     * Only shows the caret in the combo box's text editor and changes no text or selection.
     */
    void tryToSelect(){
        ((JTextField)valueInput.getEditor().getEditorComponent()).getCaret().setVisible(true);
    }
    
    public void setEnabled(boolean value){
        super.setEnabled(value);
        // The toggle is enabled only when both the panel and the dynamic flag allow it.
        dynamicInput.setEnabled(disabledOverride && value);
        valueInput.setEnabled(value);
    }
    
    // reads the whole stream, growing the buffer as needed
    private byte[] getBytes(InputStream is) throws IOException{
        // Starts with 1024 bytes and doubles whenever the buffer fills.
        byte[] data=new byte[1024];
        int count=0;
        int read;
        // The loop ends when read returns -1 or 0. Example: for a 1500-byte stream the first read
        // fills 1024 bytes and the buffer grows to 2048, the next read adds 476, and the third
        // returns -1.
        while (data.length!=count && (read=is.read(data, count, data.length-count))>0 ){
            count+=read;
            if (count==data.length){
                byte[] newB=new byte[2*data.length];
                System.arraycopy(data, 0, newB, 0, count );
                data=newB;
            }
        }
        // The stream is closed here, after a complete read.
        is.close();
        // The result is trimmed to the bytes actually read, 1500 in the example above.
        byte[] finalData=new byte[count];
        System.arraycopy(data, 0, finalData, 0, count);
        return finalData;
    }

    
    public Dimension getPreferredSize() {
        Dimension d=super.getPreferredSize();
        // Only the height is overridden; the width still comes from the layout.
        d.height=preferredHeight;
        return d;
    }
    /**
     * Measured once when the class loads, from a newly created ComboBoxEditor.
     */
    private static int preferredHeight=new ComboBoxEditor().getHeight();
    
}
