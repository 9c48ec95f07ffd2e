/*
 * Writes a Project to its .mlx file through XMLPersistence and reads it back, checking that each
 * value survives. The first test fills the project with metadata, two images, a data source,
 * emulator and server settings and three screens of different kinds. The folder is deleted after
 * each test, so the second test finds no file and expects read to return null.
 */
package com.garvavex.midlogic.studio.utils;

import static org.junit.Assert.*;

import com.garvavex.midlogic.studio.model.*;

import java.io.File;

import org.junit.After;
import org.junit.Test;

/** The project file, written as MainFrame.saveProject does and read back as MainFrame.openProject does. */
public class ProjectFileTest {
    static final String NAME = "pfiletest";
    /**
     * The folder and file are named after the project, giving projects/pfiletest/pfiletest.mlx.
     */
    final File dir = new File("projects" + File.separatorChar + NAME);
    final String mlx = dir.getPath() + File.separatorChar + NAME + ".mlx";

    @After
    public void clean() {
        FileCopier.deleteDir(dir);
    }

    @Test
    public void projectReadsBackWithTheValuesItWasWrittenWith() {
        dir.mkdirs();
        Project p = new Project(NAME);
        p.setAuthor("Ann");
        p.setCompany("Acme");
        p.setVersion("1.2");
        p.setIcon("logo.png");
        p.setDescription("a test");
        for (String n : new String[] {"logo.png", "back.png"}) {
            ImageResource ir = new ImageResource();
            ir.setPathName(n);
            p.addImage(ir);
        }
        p.getDataSources().add(new LocalDataSource("shop", "jdbc:postgresql://localhost/shop", "u", "pw", "org.postgresql.Driver"));
        p.getEmulator().setPath("/opt/wtk");
        p.getEmulator().setDeviceName("Pda");
        p.getServer().setPort(9090);
        p.getServer().setRootUri("/shop");
        Screen start = new FormScreen(false, p.getPath());
        start.setName("Start");
        start.setStartPage(true);
        EditorBounds b = new EditorBounds();
        b.setY(20);
        b.setWidth(300);
        start.setEditorBounds(b);
        p.addScreen(start);
        Screen data = new DataScreen(true, p.getPath());
        data.setName("Items");
        p.addScreen(data);
        Screen page = new XHTMLScreen(false, p.getPath());
        page.setName("Help");
        p.addScreen(page);

        XMLPersistence.write(p, null, mlx);
        Project q = (Project) XMLPersistence.read(Project.class, mlx);

        assertEquals(NAME, q.getProjectName());
        assertEquals("Ann", q.getAuthor());
        assertEquals("Acme", q.getCompany());
        assertEquals("1.2", q.getVersion());
        assertEquals("logo.png", q.getIcon());
        assertEquals("a test", q.getDescription());
        assertNotNull(q.getImage("back.png"));
        assertEquals(2, q.getImages().size());
        LocalDataSource ds = (LocalDataSource) q.getDataSources().get(0);
        assertEquals("jdbc:postgresql://localhost/shop", ds.getUrl());
        assertEquals("org.postgresql.Driver", ds.getDriver());
        assertEquals("/opt/wtk", q.getEmulator().getPath());
        assertEquals("Pda", q.getEmulator().getDeviceName());
        assertEquals(9090, q.getServer().getPort());
        assertEquals("http://localhost:9090/shop", q.getServer().getUrl());
        assertEquals(3, q.getScreens().size());
        // getStartPage returns the screen flagged with setStartPage(true); its editor bounds come
        // back with the y and width set before writing.
        Screen s = q.getStartPage();
        assertTrue(s instanceof FormScreen);
        assertEquals("Start", s.getName());
        assertEquals(300, s.getEditorBounds().getWidth());
        assertEquals(20, s.getEditorBounds().getY());
        // Each screen is read back as the class it was written as, and the remote flag of the data
        // screen is kept.
        assertTrue(q.getScreen("Items") instanceof DataScreen);
        assertTrue(q.getScreen("Items").isRemote());
        assertTrue(q.getScreen("Help") instanceof XHTMLScreen);
    }

    @Test
    public void missingProjectFileReadsAsNull() {
        assertNull(XMLPersistence.read(Project.class, mlx));
    }
}
