/*
 * Builds a settings panel that binds a Swing form to an Emulator model. The form has a toolkit
 * directory field, a device list scanned from that directory, a runtime list loaded from
 * MidclientReader, and a read-only trace area. Listeners write each user change straight back into
 * the Emulator, so the model follows the form as it is edited. The device list and its tooltip
 * come from files under <toolkit>/wtklib/devices, and the list is rebuilt whenever it is opened.
 * launchEmulator runs a command on a new thread and streams its output into the trace area.
 */
package com.garvavex.midlogic.studio.graphics.desktop.general;

import com.garvavex.midlogic.deploy.MidclientInfo;
import com.garvavex.midlogic.studio.model.Emulator;
import com.garvavex.midlogic.studio.utils.MidclientReader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class EmulatorPanel extends JPanel {
	private BorderLayout borderLayout1 = new BorderLayout();

	private JPanel jPanel1 = new JPanel();

	private JPanel jPanel2 = new JPanel();

	private BorderLayout borderLayout2 = new BorderLayout();

	private JLabel jLabel1 = new JLabel();

	/**
	 * Holds the toolkit directory; both device lookups build their paths from this text, and edits
	 * are copied into emulator.setPath by the document listener added in jbInit.
	 */
	JTextField j2mepath = new JTextField();

	private JButton bj2me = new JButton(new ImageIcon(getClass().getResource(
			"/com/garvavex/midlogic/studio/graphics/images/Open24.gif")));

	private JLabel jLabel2 = new JLabel();

	private JComboBox emulatorsCombo = new JComboBox();

	private JPanel jPanel3 = new JPanel();

	private GridLayout gridLayout1 = new GridLayout();

	private JPanel jPanel4 = new JPanel();

	private BorderLayout borderLayout3 = new BorderLayout();

	StringWriter trace = new StringWriter();

	/**
	 * Model shared with the listeners below; they write the path, device name, runtime name and
	 * device group into it.
	 */
	Emulator emulator;

	/**
	 * Directory the chooser last showed, so the next chooser opens there.
	 */
	File currentdir = new File("");

	private BorderLayout borderLayout4 = new BorderLayout();

	private JScrollPane jScrollPane1 = new JScrollPane();

	JTextArea textarea = new JTextArea();

	private TitledBorder titledBorder1;

	private JLabel jLabel3 = new JLabel();

	/**
	 * Created in readMidClients rather than here, because its items come from MidclientReader; it
	 * stays null until the constructor calls that method.
	 */
	private JComboBox midclientcombo;

	private JButton defaultdevice = new JButton(
			"Click to choose default device");

	public EmulatorPanel(Emulator myemulator) {
		this.emulator = myemulator;
		try {
			// readMidClients must run first: jbInit adds midclientcombo to the form and attaches a
			// listener to it, which would fail on a null combo.
			readMidClients();
			jbInit();
			// With no stored runtime, the model takes the combo's current item, which for a list
			// built from an array is its first entry; otherwise the stored name is matched
			// case-insensitively.
			if (emulator.getMidclientName() == null)
				emulator
						.setMidclientName(midclientcombo.getSelectedItem()
								.toString());
			else
				selectByName(midclientcombo, emulator.getMidclientName());
		} catch (Exception e) {
		}
	}

	/**
	 * Selects the first item whose text equals name ignoring case; with no match the selection is
	 * left as it was. updateCombo runs either way, so tooltips and model fields are refreshed even
	 * when nothing changed.
	 */
	void selectByName(JComboBox combo, String name) {
		for (int i = 0; i < combo.getItemCount(); i++) {
			boolean selected = combo.getItemAt(i).toString().equalsIgnoreCase(
					name);
			if (selected) {
				combo.setSelectedIndex(i);
				break;
			}
		}
		updateCombo(combo);
	}

	/**
	 * Dispatches on the combo's identity, not its contents; any other combo is ignored.
	 */
	void updateCombo(JComboBox cb) {
		if (cb == midclientcombo)
			updateComboMidclient();
		if (cb == emulatorsCombo)
			updateComboBoxEmulator();
	}

	void readMidClients() {
		MidclientReader mr = new MidclientReader();
		this.midclientcombo = new JComboBox(mr.getMidclients());
	}

	public MidclientInfo getSelectedMidclientInfo() {
		return (MidclientInfo) midclientcombo.getSelectedItem();
	}

	void jbInit() throws Exception {
		titledBorder1 = new TitledBorder(BorderFactory.createLineBorder(
				new Color(153, 153, 153), 2), "Trace");
		this.setLayout(borderLayout1);
		// The path text is set before the document listener is attached, so filling the field here
		// does not write back into the model.
		j2mepath.setText(emulator.getPath());
		// The device list is filled before the combo's action listeners exist, so adding items
		// cannot overwrite the model's device name; the next step then reselects the stored
		// device.
		updateComboBoxEmulator();
		emulatorsCombo.setSelectedItem(emulator.getDeviceName());
		jPanel2.setLayout(borderLayout2);
		jLabel1.setText("Emulator:");
		bj2me.setPreferredSize(new Dimension(26, 26));
		bj2me.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				bj2me_actionPerformed(e);
			}
		});
		jPanel1.setLayout(gridLayout1);
		jLabel2.setText("J2ME toolkit directory:");
		jPanel1.setPreferredSize(new Dimension(250, 120));
		gridLayout1.setColumns(1);
		// Six rows for the six components added below: a label and its field each for the toolkit
		// directory, the emulator and the runtime.
		gridLayout1.setRows(6);
		jPanel4.setLayout(borderLayout3);

		emulatorsCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				emulatorsCombo_actionPerformed(e);
			}
		});
		jPanel3.setLayout(borderLayout4);
		textarea.setEditable(false);
		textarea.setWrapStyleWord(true);
		final JPopupMenu popupclear = new JPopupMenu();
		final JMenuItem clearitem = new JMenuItem("Clear");
		popupclear.add(clearitem);
		clearitem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				textarea.setText("");
			}
		});
		// The popup trigger comes on press on some platforms and on release on others, so all
		// three mouse events are checked.
		textarea.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				showClear(e);
			}

			public void mousePressed(MouseEvent e) {
				showClear(e);
			}

			public void mouseReleased(MouseEvent e) {
				showClear(e);
			}

			void showClear(MouseEvent e) {
				if (e.isPopupTrigger())
					popupclear.show(e.getComponent(), e.getX(), e.getY());
			}
		});
		jScrollPane1.setBorder(titledBorder1);
		jLabel3.setText("Runtime to use:");
		jPanel2.add(j2mepath, BorderLayout.CENTER);
		jPanel2.add(bj2me, BorderLayout.EAST);
		jPanel1.add(jLabel2, null);
		jPanel1.add(jPanel2, null);
		jPanel1.add(jLabel1, null);
		jPanel1.add(jPanel4, null);
		jPanel1.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		defaultdevice.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				choosedevice();
			}
		});
		jPanel4.add(emulatorsCombo, BorderLayout.CENTER);
		jPanel1.add(jLabel3, null);
		jPanel1.add(midclientcombo, null);
		jPanel3.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(textarea, null);
		this.add(jPanel3, BorderLayout.CENTER);
		jPanel3.add(jPanel1, BorderLayout.NORTH);

		// All three callbacks copy the whole text, so typing, deleting and the chooser's setText
		// all update the model's path.
		j2mepath.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				emulator.setPath(j2mepath.getText());
			}

			public void removeUpdate(DocumentEvent e) {
				emulator.setPath(j2mepath.getText());
			}

			public void changedUpdate(DocumentEvent e) {
				emulator.setPath(j2mepath.getText());
			}
		});
		emulatorsCombo.addPopupMenuListener(new PopupMenuListener() {

			// The directory may have changed since the last fill, so the list is rebuilt on each
			// opening. The device name is saved first because clearing and refilling the list
			// fires emulatorsCombo_actionPerformed, which can store the first new item in the
			// model; reselecting the saved name puts it back when it is still present.
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				String device = emulator.getDeviceName();
				updateComboBoxEmulator();
				emulatorsCombo.setSelectedItem(device);
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			}

			public void popupMenuCanceled(PopupMenuEvent e) {
			}

		});
		// A second action listener, so each selection change both stores the device name and
		// refreshes the tooltip.
		emulatorsCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showToolTipEmulator();
			}
		});
		midclientcombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateComboMidclient();
			}
		});
		// Run once so the tooltip matches the device selected above.
		showToolTipEmulator();
	}

	void showToolTipEmulator() {
		if (emulatorsCombo.getSelectedItem() == null) {
			emulatorsCombo.setToolTipText(null);
			return;
		}
		String name = emulatorsCombo.getSelectedItem().toString();
		// Reads <toolkit>/wtklib/devices/<name>/<name>.properties, the same layout
		// updateComboBoxEmulator requires.
		File deviceprop = new File(j2mepath.getText() + File.separatorChar + "wtklib"
				+ File.separatorChar + "devices" + File.separatorChar + name
				+ File.separatorChar + name + ".properties");
		String tt = "";
		try {
			RandomAccessFile fr = new RandomAccessFile(deviceprop, "r");
			String line = "";
			while ((line = fr.readLine()) != null) {
				// Blank lines and lines starting with '#' are skipped; of the rest only screen
				// settings are kept, prefix removed, each ended by <br>. For example
				// screen.width=176 becomes width=176<br>.
				if (line.trim().length() > 0)
					if (line.trim().charAt(0) != '#') {
						if (line.trim().startsWith("device.screen."))
							tt = tt + line.replaceAll("device.screen.", "") + "<br>";
						if (line.trim().startsWith("screen."))
							tt = tt + line.replaceAll("screen.", "") + "<br>";
					}
			}
			fr.close();
		} catch (Exception ex) {
			// A missing or unreadable file sets tt to null, which leaves the previous tooltip in
			// place.
			tt = null;
		}
		// Dots left in keys become spaces before the lines are wrapped as HTML; with no screen
		// lines the tooltip is not changed.
		if (tt != null && tt.trim().length() > 0)
			emulatorsCombo.setToolTipText("<html>" + tt.replace('.', ' ')
					+ "</html>");
	}

	void updateComboMidclient() {
		MidclientInfo mif = (MidclientInfo) midclientcombo.getSelectedItem();
		if (mif == null) {
			midclientcombo.setToolTipText(null);
			return;
		}
		emulator.setMidclientName(mif.toString());
		midclientcombo.setToolTipText(mif.getToolTip());
		// The type pjava, trimmed and in any case, selects the PERSONAL_JAVA group; any other type
		// selects SMALL_MIDP_PHONE.
		if (mif.getType().trim().equalsIgnoreCase("pjava"))
			emulator.setDeviceGroup(Emulator.PERSONAL_JAVA);
		else
			emulator.setDeviceGroup(Emulator.SMALL_MIDP_PHONE);
		// The device list can be used only for runtimes where isPjava is false.
		emulatorsCombo.setEnabled(!mif.isPjava());
	}

	void updateComboBoxEmulator() {
		try {
			emulatorsCombo.removeAllItems();
			char fs = File.separatorChar;
			File devicesdir = new File(j2mepath.getText() + fs + "wtklib" + fs
					+ "devices");

			// list() returns null when the path is not a directory; the resulting
			// NullPointerException is caught below and leaves an empty list with the "No emulators
			// found" tooltip.
			String[] fl = devicesdir.list();
			for (int i = 0; i < fl.length; i++) {
				File prop = new File(devicesdir, fl[i]);
				File properties = new File(prop, fl[i] + ".properties");
				// Only subfolders holding a properties file named after themselves count as
				// devices, e.g. devices/Phone/Phone.properties.
				if (properties.exists())
					emulatorsCombo.addItem(fl[i]);
			}
		} catch (Exception ex) {
			emulatorsCombo.removeAllItems();
			emulatorsCombo.setToolTipText("No emulators found");
		}
		emulatorsCombo.repaint();
	}

	void bj2me_actionPerformed(ActionEvent e) {
		JFileChooser fc = new JFileChooser(currentdir);
		fc.setDialogTitle("Select J2ME Toolkit");
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// Only an approved choice changes the path; the field's document listener then copies it
		// into the model.
		if (fc.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION
				&& fc.getSelectedFile() != null)
			j2mepath.setText(fc.getSelectedFile().getPath());
		// Kept even on cancel, so the next dialog reopens where the user browsed.
		currentdir = fc.getCurrentDirectory();
	}

	void emulatorsCombo_actionPerformed(ActionEvent e) {
		// removeAllItems, run on each opening of the list, fires this with no selection.
		if (emulatorsCombo.getSelectedItem() != null)
			emulator.setDeviceName(emulatorsCombo.getSelectedItem().toString());
	}

	/**
	 * Runs cmd, split at white space, on its own thread so the UI does not block. Each byte of the
	 * process's standard output and error is copied to System.out and to the trace area. An
	 * IOException ends the copy silently.
	 */
	public void launchEmulator(final String cmd) {
		Runnable run = new Runnable() {
			public void run() {
				try {
					// Error output is merged into standard output, so one reader drains both
					// streams.
					Process p = new ProcessBuilder(cmd.trim().split("\\s+"))
							.redirectErrorStream(true).start();
					InputStream in = p.getInputStream();
					int c;
					// Loops until end of stream, when the process has closed its output.
					while ((c = in.read()) != -1) {
						System.out.write(c);
						textarea.append(String.valueOf((char) c));
					}
					in.close();
				} catch (IOException e) {
				}
			}
		};
		Thread th = new Thread(run);
		th.start();
	}

	void choosedevice() {
		// The command is read once, before the thread starts, so later model changes do not affect
		// this launch. Its output is not read and an IOException is ignored.
		final String cmd = emulator.getCommandDevice();
		Runnable run = new Runnable() {
			public void run() {
				try {
					Runtime.getRuntime().exec(cmd);
				} catch (IOException e) {
				}
			}
		};
		Thread th = new Thread(run);
		th.start();
	}
}
