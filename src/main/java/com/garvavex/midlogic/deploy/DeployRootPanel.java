/*
 * A Swing panel collects where and how to deploy: a destination directory, a server URL, a port, a
 * URI and an authentication checkbox. A document listener on each text field copies that field's
 * text into a matching static string on every edit. Edits to the URL, port or URI fields also
 * rebuild a preview link through updateURL. With a project, the destination defaults to the
 * project path plus "Deploy". With a null project the panel runs standalone and starts from
 * whatever rootDestination already holds.
 */
package com.garvavex.midlogic.deploy;

import com.garvavex.midlogic.studio.model.Project;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DeployRootPanel extends JPanel
{
	public JLabel labelurl   = new JLabel();
	private JPanel jPanel1 = new JPanel();
	public JTextField url = new JTextField();
	public JTextField port = new JTextField();
	public JTextField uri = new JTextField();
	
	private JButton bopendir = new JButton(new ImageIcon(getClass().getResource("/com/garvavex/midlogic/studio/graphics/images/Open24.gif")));
	private BorderLayout borderLayout1 = new BorderLayout();
	private FlowLayout flowLayout2 = new FlowLayout();
	private FlowLayout flowLayout1 = new FlowLayout();
	JTextField destination = new JTextField();
	private JLabel jLabel4 = new JLabel();
	private JLabel jLabel3 = new JLabel();
	private JLabel jLabel2 = new JLabel();
	private JPanel jPanel3 = new JPanel();
	private JLabel jLabel1 = new JLabel();
	private JPanel jPanel2 = new JPanel();
	File currentdir;
	/**
	 * These four strings are static, so every instance shares them and they keep their values
	 * after a panel is discarded; a new standalone panel therefore shows the last destination
	 * typed in any earlier panel.
	 */
	public static String rootDestination  = "";
	public static String urlDestination   = "";
	public static String uriDestination   = "";
	public static String portDestination  = "";
	public Project defaultproject;
	/**
	 * myurl stays null until the URL, port or URI field is first edited, so getDeployUrl returns
	 * null before that.
	 */
	String myurl;
	//true isn't in deploy as a part of studio
	//but in deploy as a standalone tool...
	boolean standalone;
	public JCheckBox authentication = new JCheckBox();
	
	public DeployRootPanel(Project defproj)
	{
		defaultproject = defproj;
		// A null project marks the panel as standalone; with a project, standalone keeps its
		// default of false.
		if (defaultproject == null)
			standalone = true;
						
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}		
	}	
	
	public String getDeployUrl()	
	{
		return myurl;
	}

	private void jbInit() throws Exception {
		
		// In standalone mode currentdir stays null, so the directory chooser opens at the user's
		// default directory.
		if (!standalone)
		{
			currentdir 			= new File(defaultproject.getPath());
			rootDestination		= defaultproject.getPath() + File.separatorChar + "Deploy";
		}
		// This runs before the destination listener is attached, so setting the text here does not
		// write rootDestination again.
		destination.setText(rootDestination);
		jPanel1.setLayout(borderLayout1);
		jPanel1.setPreferredSize(new Dimension(350, 40));
		url.setColumns(22);
		port.setColumns(6);
		uri.setColumns(10);
		bopendir.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bopendir_actionPerformed(e);
			}
		});
		
		bopendir.setMaximumSize(new Dimension(35, 35));
		bopendir.setMinimumSize(new Dimension(35, 35));
		bopendir.setPreferredSize(new Dimension(35, 35));
		flowLayout2.setAlignment(FlowLayout.LEFT);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		destination.setColumns(20);
		jLabel4.setText("Port:  ");
		jLabel3.setText("URI:            ");
		jLabel2.setText("URL Server:");
		jPanel3.setLayout(flowLayout1);
		jPanel3.setPreferredSize(new Dimension(350, 25));
		jLabel1.setText("Destination Directory:");
		jPanel2.setLayout(flowLayout2);
		jPanel2.setPreferredSize(new Dimension(350, 25));
		// Each listener copies the whole field text, not just the change, into the shared static
		// and then recomputes the preview URL.
		url.getDocument().addDocumentListener(new DocumentListener() { 
			public void insertUpdate(DocumentEvent e) 
			{ urlDestination = url.getText(); updateURL(); }
			public void removeUpdate(DocumentEvent e) 
			{ urlDestination = url.getText(); updateURL(); }
			public void changedUpdate(DocumentEvent e) 
			{ urlDestination = url.getText(); updateURL(); }
		});
		port.getDocument().addDocumentListener(new DocumentListener() { 
			public void insertUpdate(DocumentEvent e) 
			{ portDestination = port.getText(); updateURL(); }
			public void removeUpdate(DocumentEvent e) 
			{ portDestination = port.getText(); updateURL(); }
			public void changedUpdate(DocumentEvent e) 
			{ portDestination = port.getText(); updateURL(); }
		});
		uri.getDocument().addDocumentListener(new DocumentListener() { 
			public void insertUpdate(DocumentEvent e) 
				{ uriDestination = uri.getText(); updateURL(); }
			public void removeUpdate(DocumentEvent e) 
				{ uriDestination = uri.getText(); updateURL(); }
			public void changedUpdate(DocumentEvent e)
				{ uriDestination = uri.getText(); updateURL(); }
		});
		
		// The destination only updates rootDestination and takes no part in the preview URL.
		destination.getDocument().addDocumentListener(new DocumentListener() { 
			public void insertUpdate(DocumentEvent e) 
				{ rootDestination = destination.getText();	}
			public void removeUpdate(DocumentEvent e) 
				{ rootDestination = destination.getText();	}
			public void changedUpdate(DocumentEvent e) 
				{ rootDestination = destination.getText();	}
		});
		authentication.setPreferredSize(new Dimension(350, 25));
		authentication.setText("Enable authentication");
		jPanel1.add(jLabel1, BorderLayout.NORTH);
		jPanel1.add(destination, BorderLayout.CENTER);
		jPanel1.add(bopendir, BorderLayout.EAST);
		this.add(jPanel1, null);
		this.add(jPanel3, null);
		jPanel2.add(jLabel2, null);
		jPanel2.add(url, null);
		jPanel3.add(jLabel3, null);
		jPanel3.add(uri, null);
		jPanel3.add(jLabel4, null);
		jPanel3.add(port, null);
		this.add(jPanel2, null);
		labelurl.setPreferredSize(new Dimension(350, 40));
		this.add(labelurl, null);
		this.add(authentication, null);
	}
	
	void updateURL()
	{
		myurl = urlDestination;
		if (portDestination.trim().equals("80"))
			portDestination = "";
		if (!portDestination.trim().equals(""))
			myurl += ":" + portDestination.trim();
		myurl = "http://" + myurl;
		if (uriDestination.trim().length() > 0)
			myurl += "/" + uriDestination;
		labelurl.setText("<html><a href=\"" + myurl + "\">" + myurl + "</a></html>");
	}

	void bopendir_actionPerformed(ActionEvent e) 
	{
		JFileChooser fc = new JFileChooser(currentdir);
		fc.setDialogTitle("Select destination folder");
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Only an approved choice with a selected file changes the destination field, which then
		// updates rootDestination through its listener.
		if (fc.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null)
		destination.setText(fc.getSelectedFile().getPath());
		// This line sits outside the if, so it runs even after a cancel, and the next chooser
		// opens wherever the user last browsed.
		currentdir = fc.getCurrentDirectory();
	}
}
