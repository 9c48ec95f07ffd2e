/*
 * Puts a NavigationView for a project under a fixed toolbar that holds one auto-layout toggle
 * button. The constructor builds the view first and then calls jbInit, which wires the button and
 * places the toolbar and view in a BorderLayout. jbInit ends by clicking the button in code, so
 * the view's auto-layout setting is flipped once, and laid out if that turns it on.
 */
package com.garvavex.midlogic.studio.graphics.desktop.general;

import com.garvavex.midlogic.studio.model.Project;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class NavigationEditor extends JPanel {
	public static boolean DEBUG = false;

  public NavigationView editor;

  private JToolBar toolbar = new JToolBar();
	private JToggleButton blayout = new JToggleButton(new ImageIcon(getClass().getResource("/com/garvavex/midlogic/studio/graphics/desktop/images/autolayout.gif")));

	public NavigationEditor(Project p) {
		super();
    editor = new NavigationView(p);
    // Any exception from jbInit is printed and swallowed, which can leave the panel only partly
    // built.
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
		blayout.setBorderPainted(false);
		blayout.setFocusable(false);
		blayout.setContentAreaFilled(false);
    Dimension dim = new Dimension(72,20);
		// The same size is used as maximum and preferred so the toolbar cannot stretch the button.
		blayout.setMaximumSize(dim);
    blayout.setPreferredSize(dim);
		
    blayout.setToolTipText("Autolayout");
    blayout.setSelectedIcon(new ImageIcon(getClass().getResource("/com/garvavex/midlogic/studio/graphics/desktop/images/autolayout2.gif")));
		// toggles automatic layout; turning it on lays out the view right away
		blayout.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
        // Checks the view's own flag rather than the button's selected state; each click flips
        // whatever the view currently holds.
        if(!editor.isAutoLayout()) {
          editor.setAutoLayout(true);
          editor.forceAutoLayout();
        } else
          editor.setAutoLayout(false);
			}
		});

    toolbar.setFloatable(false);
		toolbar.add(blayout);
		toolbar.setMargin(new Insets(2, 2, 2, 2));
    this.setLayout(new BorderLayout());
		this.add(toolbar, BorderLayout.NORTH);
		this.add(editor, BorderLayout.CENTER);
    validate();
    // doClick fires the listener above as a real click would, and it also toggles the button's
    // selected icon.
    blayout.doClick();
  }

	
}
