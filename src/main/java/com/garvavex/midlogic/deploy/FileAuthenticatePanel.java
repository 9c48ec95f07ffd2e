/*
 * A license key panel loads its saved CheckLicense entries through XMLPersistence and shows the
 * key, status and expiry date. It re-checks the first stored key when it is built. apply checks
 * the typed key and replaces the stored list with that single result. save writes the list back to
 * the same location it was read from. isKeyValid reports the outcome of the latest apply.
 */
package com.garvavex.midlogic.deploy;

import com.garvavex.midlogic.studio.utils.XMLPersistence;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.net.SocketFactory;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileAuthenticatePanel  extends JPanel  
{
	Vector data;
	int licenseCount = 0;
	boolean isValid = false;
	JButton bapply = new JButton("Apply");
	private JLabel key = new JLabel();
	private JLabel status = new JLabel();
	private JLabel expire = new JLabel();
	private JTextField fkey = new JTextField();
	private JTextField fstatus = new JTextField();
	private JTextField fexpire = new JTextField();
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
									
	public FileAuthenticatePanel() 
	{
		// Either a missing file or a null list falls back to an empty vector, so later code can
		// rely on data being non-null.
		LicenseFile o = (LicenseFile)XMLPersistence.read("conf" + File.separatorChar + "maplic.xml", "licences.xml");
		if (o == null)
			data = new Vector();
		else
			data = o.getList();
		if (data == null)
			data = new Vector();
		
		try 
		{
			jbInit();
		}
		catch(Exception ex) 
		{
			ex.printStackTrace();
		}
			
		SocketFactory.getDefault();
	}	
	
	public void save()
	{
		LicenseFile lf = new LicenseFile();
		lf.setList(data);
		XMLPersistence.write(lf, "conf" + File.separatorChar + "maplic.xml", "licences.xml");
	}
	
	/**
	 * Builds a CheckLicense from the key field and shows its expiry and status. It then clears
	 * data so it holds only this entry, which means save persists only the most recent key.
	 * Finally it copies the validity flag for isKeyValid.
	 */
	final void apply() 
	{
		CheckLicense cl = new CheckLicense();
		cl.setKey(fkey.getText());
		fexpire.setText(cl.getExpires());
		fstatus.setText(cl.getStatus());
		data.removeAllElements();
		data.addElement(cl);
		isValid = cl.isValid;
	}
	
	void jbInit() throws Exception 
	{
		setBorder(BorderFactory.createEmptyBorder(3,3,3,3));
		key.setPreferredSize(new Dimension(90, 17));
		key.setText("Key:");
		this.setLayout(gridBagLayout1);
		bapply.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});
		status.setPreferredSize(new Dimension(90, 17));
		status.setText("Status:");
		expire.setPreferredSize(new Dimension(300, 17));
		expire.setText("Expires:");
		fkey.setColumns(15);
		fstatus.setColumns(15);
		fstatus.setEnabled(false);
		fexpire.setEnabled(false);
		bapply.setPreferredSize(new Dimension(65, 21));
		// Layout runs on a three-column grid: labels in column 0, fields in column 1 (status and
		// expiry span two columns), and the Apply button in column 2 on the key row.
		this.add(key, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, 
			new Insets(70, 25, 0, 0), 0, 0));
		this.add(fkey,   new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(70, 12, 0, 0), -25, 0));
		// bapply has not been laid out yet, so getWidth and getHeight return 0 at this point; the
		// insets and padding built from them evaluate with those zeros.
		this.add(fstatus,   new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 0, bapply.getWidth()), -25, 0));
		this.add(fexpire,   new GridBagConstraints(1, 2, 2, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 12, 165, bapply.getWidth()), 78, 0));		
		this.add(status,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 10), 0, 0));
		this.add(expire,   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 165, 10), 0, 0
			));
		this.add(bapply,   new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, fexpire.getHeight() - bapply.getHeight()));
		// When a saved entry exists, its key is put back in the field and checked again, so
		// status, expiry and isValid come from a fresh check rather than from stored values.
		if (data.size() > 0)
		{
			CheckLicense cl = (CheckLicense)data.elementAt(0);
			fkey.setText(cl.getKey());
			apply();
		}
	}

	
	public boolean isKeyValid()
	{
		return isValid;
	}
	
	public int getLicenseCount()
	{
		return licenseCount;
	}
	
	private boolean contains(Vector v, String value)
	{
		for (int i = 0; i < 0; i++)
		{
			if (v.elementAt(i).equals(value))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns a fixed label for the panel instead of describing its state.
	 */
	public String toString()
	{
		return "Licences";
	}
}
