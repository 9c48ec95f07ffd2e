/*
 * Shows an import's name and URL in two labelled text fields that edit the documents held by the
 * ImportModel directly, laid out by a RowPanel that fills the panel. The fields are built once in
 * the constructor, and the panel has no release step.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector;

import com.garvavex.midlogic.studio.graphics.desktop.inspector.model.ImportModel;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class ImportPanel extends JPanel {
    private RowPanel list=new RowPanel(
            Inspector.getLabelStyle(),Inspector.getInputStyle(),true);
    private ImportModel model; 
    
    public ImportPanel(ImportModel model) {
        this.model = model;
        // Passing the model's document with null text keeps whatever text the document already
        // holds.
        list.push(new JLabel("Name"),new JTextField(model.getVarNameModel(),null,0)); //$NON-NLS-1$
        list.push(new JLabel("Url"),new JTextField(model.getUrlModel(),null,0)); //$NON-NLS-1$
        
        setLayout(new BorderLayout());
        add(list.asComponent(),BorderLayout.CENTER);
        
    }
}
