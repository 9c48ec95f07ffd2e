package com.garvavex.midlogic.deploy;

import static org.junit.Assert.*;

import java.io.File;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job 2: deploy as a WAR: the suite is packed into the chosen file and temp/ goes. */
public class DeployWarTest {
    final File dir = new File("target-deploy-war");

    @Before
    public void setUp() throws Exception {
        TryProjects.clean(dir);
        TryProjects.make();
        dir.mkdir();
    }

    @After
    public void tearDown() {
        TryProjects.clean(dir);
    }

    @Test
    public void deployPacksTheSuiteIntoTheWar() throws Exception {
        WizardFrame w = TryProjects.toSuitePage(new File(dir, "suite"), true);
        TryProjects.fillSuite(w);
        TryProjects.deploy(w);

        ZipFile war = new ZipFile(new File(dir, "suite.war"));
        for (String e : new String[] {"WEB-INF/web.xml", "WEB-INF/lib/mtaglib.jar", "WEB-INF/conf/midlogic.tld",
                "applications.xml", "dtshop1.0/dtshop1.0.install.xml", "dtnews1.0/dtnews1.0_Items.jsp", "dtshop.jad"})
            assertNotNull(e, war.getEntry(e));
        war.close();
        assertFalse(new File("temp").exists());
    }
}
