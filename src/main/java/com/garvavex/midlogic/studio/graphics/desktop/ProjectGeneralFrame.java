/*
 * Holds the project property editors in six tabs: files, navigation, data sources, server,
 * emulator and settings. The constructor refills the caller's data source model from the project
 * and hands it to the data source panel. It also creates a server panel subclass that reads the
 * same model when the server starts. Each connected source is registered there as a
 * javax.sql.DataSource resource in the Tomcat StandardContext. The panels must exist before jbInit
 * adds them to the tabs.
 */
package com.garvavex.midlogic.studio.graphics.desktop;

import com.garvavex.midlogic.studio.graphics.desktop.general.DataSourcePanel;
import com.garvavex.midlogic.studio.graphics.desktop.general.EmulatorPanel;
import com.garvavex.midlogic.studio.graphics.desktop.general.FilesPanel;
import com.garvavex.midlogic.studio.graphics.desktop.general.NavigationEditor;
import com.garvavex.midlogic.studio.graphics.desktop.general.ServerPanel;
import com.garvavex.midlogic.studio.graphics.desktop.general.SettingsPanel;
import com.garvavex.midlogic.studio.model.LocalDataSource;
import com.garvavex.midlogic.studio.model.Project;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;

import org.apache.catalina.core.StandardContext;
import org.apache.catalina.deploy.ContextResource;
import org.apache.catalina.deploy.ResourceParams;

public class ProjectGeneralFrame extends JInternalFrame
{
	private JTabbedPane jTabbedPane1=new JTabbedPane();
	public FilesPanel pfiles;
	public DataSourcePanel pdata;
	public Project project;
	public ServerPanel pserver;
	public EmulatorPanel pemulator;
	public SettingsPanel psettings;
	public NavigationEditor pnavigation;

	public ProjectGeneralFrame( Project p, final DefaultListModel datasources, DefaultListModel urls, DefaultListModel icons)
	{
		super();
		project=p;
		psettings=new SettingsPanel(project);
		pnavigation=new NavigationEditor(project);
		pfiles=new FilesPanel(project,urls,icons);
		// The caller's model is cleared and refilled so it holds exactly the project's data
		// sources in project order. It is shared with both the data source panel and the server
		// hook.
		datasources.removeAllElements();
		Vector v2=project.getDataSources();
		for(int i=0; i<v2.size(); i++)
			datasources.addElement(v2.elementAt(i));
		pdata=new DataSourcePanel(datasources);
		// serverWillStart reads the data source list when it runs, not when the panel is built, so
		// sources changed in the Data sources tab before startup are included.
		pserver=new ServerPanel(p.getServer())
		{
			@Override
			public void serverWillStart()
			{
				javax.naming.Context ctx=null;
				java.util.Hashtable env=new java.util.Hashtable();
				try
				{
					ctx=new javax.naming.InitialContext(env);
					// A context that is not a StandardContext throws ClassCastException. The
					// generic catch only prints it, so no sources are registered.
					StandardContext standardContext= (StandardContext) getContext();
  					for (int i=0; i<datasources.size(); i++)
					{
						LocalDataSource ds=(LocalDataSource)datasources.elementAt(i);
						// Only connected sources are registered, and each is registered under its
						// own name.
						if (ds.isConnected())
						{
							String dname=ds.getName();

							// Each source gets three entries under one name: a
							// container-authenticated DataSource resource, a matching resource
							// environment reference, and parameters naming the factory class and
							// the connection settings. An exception partway through stops the
							// loop, and any sources already registered stay in the context.
							ContextResource cr=new ContextResource();
							cr.setAuth("Container");
							cr.setName(dname);
							cr.setType("javax.sql.DataSource");
							standardContext.addResource(cr);
							standardContext.addResourceEnvRef(dname,"javax.sql.DataSource");
							ResourceParams rp=new ResourceParams();
							rp.setName(dname);
							rp.addParameter("factory", "com.garvavex.midlogic.studio.utils.DSBeanFactory");
							rp.addParameter("user",ds.getUsername());
							rp.addParameter("password",ds.getPassword());
							rp.addParameter("url",ds.getUrl());
							rp.addParameter("driverClassName",ds.getDriver());
							standardContext.addResourceParams(rp);
						}
					}
				}
				catch (javax.naming.NamingException ne)
				{
					System.out.println(ne.getExplanation());
				}
				catch (Exception ne)
				{
					System.out.println(ne.getMessage());
				}
			}
		};
		pemulator=new EmulatorPanel(p.getEmulator());
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void refresh()
	{

	}

	public void empty() {
	}

	/**
	 * The component must already be one of this frame's tabs, such as pdata or pserver.
	 * JTabbedPane rejects any other component with IllegalArgumentException.
	 */
	public void select(Component component) {
		jTabbedPane1.setSelectedComponent(component);
	}

	private void jbInit() throws Exception
	{
		setTitle("Project properties");
		getContentPane().add(jTabbedPane1,BorderLayout.CENTER);
		jTabbedPane1.add(pfiles,"Files");
		jTabbedPane1.add(pnavigation,"Navigation");
		jTabbedPane1.add(pdata,"Data sources");
		jTabbedPane1.add(pserver,"Server");
		jTabbedPane1.add(pemulator,"Emulator");
		jTabbedPane1.add(psettings,"Settings");
		// Icon indices follow the tab insertion order above, so reordering the add calls requires
		// renumbering these too. Relative paths resolve against this class's package, while index
		// 2 uses an absolute classpath path.
		jTabbedPane1.setIconAt(0,new ImageIcon(getClass().getResource("images/file_s.gif")));
		jTabbedPane1.setIconAt(1,new ImageIcon(getClass().getResource("images/navigation_s.gif")));
		jTabbedPane1.setIconAt(2,new ImageIcon(getClass().getResource("/com/garvavex/midlogic/studio/graphics/desktop/images/datasource16x16.gif")));
		jTabbedPane1.setIconAt(3,new ImageIcon(getClass().getResource("images/Server16.gif")));
		jTabbedPane1.setIconAt(4,new ImageIcon(getClass().getResource("images/Host16.gif")));
		jTabbedPane1.setIconAt(5,new ImageIcon(getClass().getResource("images/Properties16.gif")));
		jTabbedPane1.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
	}
}
