/*
 * Builds a fixed, non-floating Swing toolbar of icon buttons for the studio, each tagged with a
 * tooltip and an action command taken from Actions constants. Field initializers load the icons
 * and create the buttons, the constructor then runs jbInit to configure and place them, and
 * setButtonsProp pins their size. Other code gets the buttons through getButtons, whose array is
 * built separately from what is placed on the bar.
 */
package com.garvavex.midlogic.studio.graphics;

import com.garvavex.midlogic.studio.constants.Actions;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public class ToolBarPanel extends JPanel
{
	BorderLayout borderLayout1 = new BorderLayout();
	JToolBar bar = new JToolBar();
	/**
	 * Each relative resource path resolves against this class's package, so the images folder must
	 * sit beside the class on the classpath.
	 */
	public ImageIcon imageNew = new ImageIcon(
			getClass().getResource("images/New24.gif"));
	public ImageIcon imageOpen = new ImageIcon(
			getClass().getResource("images/Open24.gif"));
	public ImageIcon imageHost = new ImageIcon(
			getClass().getResource("images/Host24.gif"));
	public ImageIcon imageSave = new ImageIcon(
			getClass().getResource("images/Save24.gif"));
	public ImageIcon imageSaveAll = new ImageIcon(
			getClass().getResource("images/SaveAll24.gif"));
	public ImageIcon imageAbout = new ImageIcon(
			getClass().getResource("images/About24.gif"));
	public ImageIcon imageImport = new ImageIcon(
			getClass().getResource("images/Import24.gif"));
	public ImageIcon imageEdit = new ImageIcon(
			getClass().getResource("images/Edit24.gif"));
	public ImageIcon imageDelete = new ImageIcon(
			getClass().getResource("images/Delete24.gif"));
	public ImageIcon imagePlay = new ImageIcon(
			getClass().getResource("images/Play24.gif"));
	public ImageIcon imageUndo = new ImageIcon(
			getClass().getResource("images/Undo24.gif"));
	public ImageIcon imageRedo = new ImageIcon(
			getClass().getResource("images/Redo24.gif"));
	public ImageIcon imageJar = new ImageIcon(
			getClass().getResource("images/War24.gif"));
	public ImageIcon imagePrint = new ImageIcon(
			getClass().getResource("images/Print24.gif"));
	public ImageIcon imagePreferences = new ImageIcon(
			getClass().getResource("images/Preferences24.gif"));
	public ImageIcon imageAppDeploy = new ImageIcon(
			getClass().getResource("images/ApplicationDeploy24.gif"));
	public ImageIcon imageStop = new ImageIcon(
			getClass().getResource("images/Stop24.gif"));
	public ImageIcon imageShowModel = new ImageIcon(
			getClass().getResource("images/Applet24.gif"));
	public ImageIcon imageBuild = new ImageIcon(
			getClass().getResource("images/Refresh24.gif"));
	public ImageIcon imageFind = new ImageIcon(
			getClass().getResource("images/Find24.gif"));
	public ImageIcon imageHelp = new ImageIcon(
			getClass().getResource("images/Help24.gif"));

	/**
	 * Buttons given an icon here keep it; the rest receive their icon in jbInit.
	 */
	public JButton bemul = new JButton(imageHost);
	public JButton bSave = new JButton(imageSave);
	public JButton bOpen = new JButton(imageOpen);

	public JButton bsaveall = new JButton();
	public JButton bimport = new JButton();
	public JButton bedit = new JButton();
	public JButton bdelete = new JButton();
	public JButton bfind = new JButton();
	public JButton brun = new JButton();
	public JButton bjar = new JButton();
	public JButton bappdeploy = new JButton();
	public JButton bprint = new JButton();
	public JButton bhelp = new JButton(imageHelp);

	/**
	 * This initializer must stay below the button fields: Java runs field initializers in order,
	 * so moving it above them would fill the array with nulls.
	 */
	AbstractButton[] buttons = {bOpen, bSave, bemul,
			bsaveall, bimport, bedit, bdelete,
			brun,
			bjar, bappdeploy, bprint, bhelp};

	public ToolBarPanel()
	{
		// Any exception from setup is only printed, so the panel is still returned, possibly half
		// configured.
		try
		{
			jbInit();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		this.setLayout(borderLayout1);

		// A height of 31 matches the fixed 31x31 button size set in setButtonsProp.
		this.setPreferredSize(new Dimension(501, 31));
		// Keeps the toolbar docked; users cannot drag it out into its own window.
		bar.setFloatable(false);
		bOpen.setToolTipText("Open File");
		// Action commands are the string form of the Actions constants, so listeners must compare
		// against String.valueOf of the same constant.
		bOpen.setActionCommand(String.valueOf(Actions.OPEN));
		bsaveall.setToolTipText("Save All");
		bsaveall.setIcon(imageSaveAll);
		bsaveall.setActionCommand(String.valueOf(Actions.SAVE_ALL));
		// Import starts disabled; nothing in this class enables it again.
		bimport.setEnabled(false);
		bimport.setToolTipText("Import file to folder...");
		bimport.setIcon(imageImport);
		bimport.setActionCommand(String.valueOf(Actions.IMPORT));
		bedit.setToolTipText("Edit/View selected file");
		bedit.setActionCommand(String.valueOf(Actions.EDIT));
		bedit.setIcon(imageEdit);
		bdelete.setToolTipText("Delete selected file");
		bdelete.setIcon(imageDelete);
		bdelete.setActionCommand(String.valueOf(Actions.DELETE));
		brun.setToolTipText("Run Server");
		brun.setActionCommand(String.valueOf(Actions.START_SERVER));
		brun.setIcon(imagePlay);
		bjar.setToolTipText("Quick deployment tool");
		bjar.setActionCommand(String.valueOf(Actions.CREATE_STANDALONE));
		bjar.setIcon(imageJar);
		bappdeploy.setToolTipText("Full deployment tool");
		bappdeploy.setActionCommand(String.valueOf(Actions.DEPLOY));
		bappdeploy.setIcon(imageAppDeploy);

		bprint.setToolTipText("Print current page...");
		bprint.setActionCommand(String.valueOf(Actions.PRINT));
		bprint.setIcon(imagePrint);

		bSave.setToolTipText("Save");
		bSave.setActionCommand(String.valueOf(Actions.SAVE_DOCUMENT));

		bemul.setToolTipText("Run Emulator");
		bemul.setActionCommand(String.valueOf(Actions.RUN_EMULATOR));
		bfind.setIcon(imageFind);

		this.add(bar, java.awt.BorderLayout.CENTER);
		// Placement order here sets the on-screen order and is independent of the order in the
		// buttons array.
		bar.add(bdelete, null);
		bar.add(bSave, null);
		bar.add(bsaveall, null);
		bar.add(bimport, null);
		// The separators split the bar into file, print/edit, run/deploy and help groups.
		bar.addSeparator();

		bar.add(bprint, null);
		bar.add(bedit, null);

		bar.addSeparator();

		bar.add(brun, null);
		bar.add(bemul, null);
		bar.add(bjar, null);
		bar.add(bappdeploy, null);
		bar.addSeparator();

		bar.add(bhelp, null);

		// Must run after the buttons exist; it only touches buttons listed in the array.
		setButtonsProp();
	}

	private void setButtonsProp()
	{
		// Equal minimum and maximum sizes stop the toolbar's box-style layout from stretching or
		// shrinking these buttons.
		for (int i = 0; i < buttons.length; i++)
		{
			buttons[i].setMaximumSize(new Dimension(31, 31));
			buttons[i].setMinimumSize(new Dimension(31, 31));
		}
	}

	/**
	 * Returns the internal array itself, so a caller that replaces an element changes what later
	 * callers see.
	 */
	public AbstractButton[] getButtons()
	{
		return buttons;
	}
}
