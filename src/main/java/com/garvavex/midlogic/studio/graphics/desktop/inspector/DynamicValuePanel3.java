/*
 * A one-line editor for a dynamic value on a BorderLayout: an editable combo box whose list comes
 * from model.valueChoice and whose typed text edits model.value, with a toggle button bound to
 * model.toggleType on its right. The toggle shows one classpath icon when unselected and another
 * when selected. init binds a model, release swaps in fresh empty models so the widgets drop the
 * old one, and setModel does both in that order.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.DynamicValueModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class DynamicValuePanel3 extends JPanel{
    private DynamicValueModel model;
    private JComboBox valueInput=new JComboBox();
    private JToggleButton dynamicInput;
    private Color oldBackgroundColor;
    
    /**
     * The title is not used.
     */
    public DynamicValuePanel3(String title){
        this();
    }

    public DynamicValuePanel3(DynamicValueModel model){
        this();
        init(model);
    }

    public DynamicValuePanel3(){
        setLayout(new BorderLayout());
        valueInput.setEditable(true);
        // The preferred width is fixed at 100 while the combo box's own preferred height is kept.
        Dimension d=valueInput.getPreferredSize();
        d.width=100;
        valueInput.setPreferredSize(d);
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
        // Installing the shared model makes the toggle's selected state, and so its icon, track
        // model.toggleType.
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
        
        // release does not read model, so setModel also works on a panel that was never
        // initialised.
        model=null;
    }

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
    
    // reads the whole stream, growing the buffer as needed
    private byte[] getBytes(InputStream is) throws IOException{
        // Starts with 1024 bytes and doubles whenever the buffer fills.
        byte[] data=new byte[1024];
        int count=0;
        int read;
        // The loop ends when read returns -1 or 0. Example: a 3000-byte stream fills 1024 bytes,
        // then 2048, and grows to 4096 before its last 952 bytes arrive.
        while (data.length!=count && (read=is.read(data, count, data.length-count))>0 ){
            count+=read;
            if (count==data.length){
                byte[] newB=new byte[2*data.length];
                System.arraycopy(data, 0, newB, 0, count );
                data=newB;
            }
        }
        // The result is trimmed to the bytes actually read, 3000 in the example above.
        byte[] finalData=new byte[count];
        System.arraycopy(data, 0, finalData, 0, count);
        return finalData;
    }
    
}
