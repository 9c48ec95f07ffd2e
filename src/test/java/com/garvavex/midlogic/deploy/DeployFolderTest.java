package com.garvavex.midlogic.deploy;

import static org.junit.Assert.*;

import com.garvavex.midlogic.studio.utils.FileCopier;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Job 1: deploy two projects into a folder from the wizard. */
public class DeployFolderTest {
    final File dest = new File("target-deploy-folder");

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
    public void deployWritesTheSuiteIntoTheFolder() throws Exception {
        WizardFrame w = TryProjects.toSuitePage(dest, false);
        TryProjects.fillSuite(w);
        TryProjects.deploy(w);

        String web = FileCopier.readFile(new File(dest, "WEB-INF/web.xml"));
        assertTrue(web, web.contains("<!DOCTYPE web-app PUBLIC \"-//Sun Microsystems, Inc.//DTD Web Application 2.2//EN\""));
        assertTrue(web, web.contains("<servlet-name>imageResizer</servlet-name>"));
        assertTrue(web, web.contains("<taglib-location>/WEB-INF/conf/midlogic.tld</taglib-location>"));
        for (String f : new String[] {"WEB-INF/sun-web.xml", "WEB-INF/lib/mtaglib.jar", "WEB-INF/lib/imenc.jar",
                "WEB-INF/lib/xerces.jar", "WEB-INF/conf/midlogic.tld", "WEB-INF/conf/config.xml", "applications.xml",
                "install.data.xml", "index.html", "midclient.xml", "dtshop1.0/dtshop1.0.install.xml",
                "dtshop1.0/dtshop1.0.remove.xml", "dtshop1.0/dtshop1.0_Start.xml", "dtshop1.0/dtshop1.0_Items.jsp",
                "dtshop1.0/dtshop1.0_logo.png", "dtshop.jar", "dtshop.jad", "dtnews1.0/dtnews1.0_Start.xml", "dtnews.jar"})
            assertTrue(f, new File(dest, f).isFile());
        assertFalse(new File(dest, "dtnews.jad").exists());
        assertTrue(FileCopier.readFile(new File(dest, "dtshop1.0/dtshop1.0_Start.xml")).contains("url1=\"/dtshop1.0/dtshop1.0_Items.jsp\""));
        assertTrue(FileCopier.readFile(new File(dest, "dtshop.jad")).contains("MIDlet-Jar-URL: http://localhost:8080/suite/dtshop.jar"));
    }
}
