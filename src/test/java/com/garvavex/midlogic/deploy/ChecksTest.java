package com.garvavex.midlogic.deploy;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job 5: Next waits for an existing folder; Deploy waits for a valid suite page. */
public class ChecksTest {
    final File dest = new File("target-deploy-checks");

    @Before
    public void setUp() throws Exception {
        TryProjects.clean(dest);
        TryProjects.make();
        dest.mkdir();
    }

    @After
    public void tearDown() {
        TryProjects.clean(dest);
    }

    @Test
    public void nextAndDeployWaitForAValidForm() throws Exception {
        TryProjects.edt(() -> check());
    }

    void check() {
        WizardFrame w = new WizardFrame();
        w.setVisible(true);
        assertFalse(w.bnext.isEnabled());
        w.plocation.destination.setText(new File(dest, "missing").getPath());
        assertFalse(w.bnext.isEnabled());
        w.plocation.destination.setText(dest.getPath());
        assertTrue(w.bnext.isEnabled());
        w.bnext.doClick();
        // no application chosen yet
        assertFalse(w.bfinish.isEnabled());
        w.dispose();

        w = TryProjects.suitePage(dest, false);
        assertFalse(w.bfinish.isEnabled());
        TryProjects.fill(w);
        assertTrue(w.bfinish.isEnabled());
        w.general.url.setText("");
        assertFalse(w.bfinish.isEnabled());
        w.general.url.setText("http://localhost:8080/suite");
        w.general.tapps.model.setValueAt(null, 1, 2);
        assertFalse(w.bfinish.isEnabled());
        w.dispose();
    }
}
