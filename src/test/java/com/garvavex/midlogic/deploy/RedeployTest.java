package com.garvavex.midlogic.deploy;

import static org.junit.Assert.*;

import com.garvavex.midlogic.deploy.web.ContextParam;
import com.garvavex.midlogic.deploy.web.SecurityConstraint;
import com.garvavex.midlogic.deploy.web.WebApp;
import com.garvavex.midlogic.deploy.web.WebResourceCollection;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job 3: a second deployment into the same folder reads back web.xml (offline) and config.xml. */
public class RedeployTest {
    final File dest = new File("target-deploy-again");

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
    public void secondDeploymentRestoresTheFirst() throws Exception {
        TryProjects.edt(() -> {
            WizardFrame first = TryProjects.suitePage(dest, false);
            TryProjects.fill(first);
            first.general.splash.setText("conf/midclient/midc.logo.png");
            ContextParam cp = new ContextParam();
            cp.setParamName("shop");
            cp.setParamValue("on");
            first.pwebxml.getDescriptor().getContextParam().addElement(cp);
            first.pwebxml.model.psecurity.create();
            first.pwebxml.model.psecurity.wrc.badd.doClick();
            TryProjects.press(first);
        });
        TryProjects.edt(() -> secondPass());
    }

    void secondPass() {
        WizardFrame w = TryProjects.suitePage(dest, false);
        ChoosePanel choose = (ChoosePanel) w.vtab.getElementAt(1);
        assertEquals(2, choose.dlm.size());
        assertTrue(((Application) choose.dlm.elementAt(0)).isDeployed());
        assertEquals("http://localhost:8080/suite", w.general.getURLServer());
        assertEquals("Acme", w.general.vendor.getText());
        assertEquals(new File("conf/midclient/midc.logo.png"), w.general.getSplash());
        // the runtimes come back too, so the suite is valid as it stands
        assertTrue(w.bfinish.isEnabled());
        assertTrue(w.bnext.isEnabled());
        WebApp webapp = w.pwebxml.getDescriptor();
        assertEquals(1, webapp.getServlet().size());
        assertEquals("on", ((ContextParam) webapp.getContextParam().elementAt(0)).getParamValue());
        // read back, a web resource keeps its four http methods, not four more
        SecurityConstraint sc = (SecurityConstraint) webapp.getSecurityConstraint().elementAt(0);
        assertEquals(4, ((WebResourceCollection) sc.getWebResourceCollection().elementAt(0)).getHttpMethod().size());
        w.dispose();
    }
}
