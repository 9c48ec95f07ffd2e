/*
 * Shows a preview of one image resource from a shared list model and edits that resource's
 * on-screen size setting. The combo box follows the list model through a ListDataListener, and
 * picking a combo entry runs showImage. showImage loads the file into the central label and copies
 * the resource's maximum size into the checkbox and text field. Changes to either control are
 * written back to the selected resource through updateMax.
 */
package com.garvavex.midlogic.studio.graphics.desktop;

import com.garvavex.midlogic.studio.model.ImageResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ImagesFrame extends JInternalFrame
{
	public JComboBox combo=new JComboBox();
	private JLabel label=new JLabel();
	private JPanel jPanel1=new JPanel();
	private JCheckBox checkbox=new JCheckBox();
	private JTextField maximum=new JTextField();
	private JLabel jLabel3=new JLabel();
	private JPanel jPanel2=new JPanel();
	private GridLayout gridLayout1=new GridLayout();
	private FlowLayout flowLayout1=new FlowLayout();
	private Border border1;

	/**
	 * The list model is the source of the combo's entries. An added interval appends only the
	 * element at its first index. A removal drops the combo item at that same index.
	 */
	public ImagesFrame(DefaultListModel list) {
		super("Image pool",true,true);
		list.addListDataListener(
			new ListDataListener()
			{
				@Override
				public void intervalAdded(ListDataEvent e)
				{
					combo.addItem(((DefaultListModel)e.getSource()).elementAt(e.getIndex0()));
				}

				@Override
				public void intervalRemoved(ListDataEvent e) {
					try
					{
						// Removal failures, such as an index the combo does not hold, are only
						// printed, so the combo can drift from the list model.
						combo.removeItemAt(e.getIndex0());
					}
					catch (Exception ex)
					{
						System.out.println(ex.getMessage());
					}

				}

				@Override
				public void contentsChanged(ListDataEvent e) {
				}
			});
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A null resource hides the whole frame. A resource with no path clears the icon and tooltip
	 * but leaves the combo, checkbox and size field as they were.
	 */
	public void showImage(ImageResource ir)
	{
		if(ir==null)
		{
			setVisible(false);
			return;
		}
		if(ir.getPath()==null)
		{
			label.setIcon(null);
			label.setToolTipText(null);
			return;
		}
		// Selecting a different item fires the combo's action listener, which re-enters showImage
		// for the same resource. The inequality test stops a second nested call.
		if(combo.getSelectedItem()!=ir)
			combo.setSelectedItem(ir);
		// The checkbox must be set before the text. Setting the text fires updateMax, which reads
		// the checkbox, so the stored value always matches the new state. For a resource with no
		// size, the field shows "10" and updateMax stores null.
		checkbox.setSelected(ir.getMaximumSize()!=null);
		if(ir.getMaximumSize()!=null)
			maximum.setText(ir.getMaximumSize());
		else
			maximum.setText("10");
		checkbox_actionPerformed();
		String fn=ir.makeFile().getAbsolutePath();
		ImageIcon ii=new ImageIcon(fn);
		label.setIcon(ii);
		// ImageIcon reports -1 for width and height when the file cannot be loaded, so the tooltip
		// then shows those values.
		label.setToolTipText("width=" + ii.getIconWidth() + " , height=" + ii.getIconHeight());
	}

	private void jbInit() throws Exception
	{
		border1=new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142));
		jPanel1.setLayout(gridLayout1);
		checkbox.setText("set size on screen :");
		checkbox.addActionListener(
			new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					checkbox_actionPerformed();
				}
			});
		// The field starts disabled with "100". The two calls at the end of jbInit resync it, but
		// with an empty combo updateMax returns early and nothing is stored.
		maximum.setEnabled(false);
		maximum.setText("100");
		maximum.setColumns(3);
		// Every keystroke stores the raw text on the selected resource, unvalidated. Typing "50"
		// while checked stores "50".
		maximum.getDocument().addDocumentListener(
			new DocumentListener()
			{
				@Override
				public void insertUpdate(DocumentEvent e)
				{
					updateMax();
				}

				@Override
				public void removeUpdate(DocumentEvent e)
				{
					updateMax();
				}

				@Override
				public void changedUpdate(DocumentEvent e)
				{
					updateMax();
				}
			});
		jLabel3.setText("%");
		combo.addActionListener(
			new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					combo_actionPerformed();
				}
			});
		jPanel2.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		jPanel1.setPreferredSize(new Dimension(189, 30));
		label.setBorder(border1);
		jPanel2.setPreferredSize(new Dimension(189, 27));
		getContentPane().add(combo,BorderLayout.NORTH);
		getContentPane().add(label,BorderLayout.CENTER);
		getContentPane().add(jPanel1,BorderLayout.SOUTH);
		jPanel1.add(jPanel2, null);
		jPanel2.add(checkbox, null);
		jPanel2.add(maximum, null);
		jPanel2.add(jLabel3, null);
		combo_actionPerformed();
		checkbox_actionPerformed();
	}

	/**
	 * Unchecking disables the field and stores null as the resource's maximum size. Checking
	 * stores whatever text the field currently holds.
	 */
	void checkbox_actionPerformed()
	{
		maximum.setEnabled(checkbox.isSelected());
		updateMax();
	}

	void updateMax()
	{
		if(combo.getSelectedItem() == null)
		    return;
		((ImageResource)combo.getSelectedItem()).setMaximumSize(checkbox.isSelected()? maximum.getText():null);
	}

	/**
	 * Selections that are null or not an ImageResource are ignored, so the label keeps the
	 * previous image.
	 */
	void combo_actionPerformed()
	{
		Object obj=combo.getSelectedItem();
		if(obj instanceof ImageResource)
		{
			showImage((ImageResource)obj);
		}
	}
}
