package com.garvavex.midlogic.deploy;

import java.awt.Component;

/**
 * Opens the deploy wizard, either as the standalone tool (Close exits) or from the studio.
 */
public class MidlogicDeploy {

  public MidlogicDeploy() {
  }

  public void show() {
    open(null, true);
  }

  public void show(Component parent) {
    open(parent, false);
  }

  void open(Component parent, boolean standalone) {
    WizardFrame wizard = new WizardFrame();
    wizard.standalone = standalone;
    wizard.setLocationRelativeTo(parent);
    // setVisible(true), not show(): WizardFrame overrides it to start at page 0.
    wizard.setVisible(true);
  }
}
