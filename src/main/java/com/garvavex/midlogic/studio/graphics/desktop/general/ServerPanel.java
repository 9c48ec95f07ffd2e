/*
 * Shows start and stop controls for an embedded Tomcat server. The URI, host and port fields write
 * straight into the shared Server model, and the top label shows the URL built from that model.
 * startServer builds the engine, host, context and connector on a new thread and calls the
 * subclass hook serverWillStart after the context exists but before it is attached. stopServer
 * takes the same objects down again. Tomcat's log output goes to the trace area through a
 * ServerLogger, and the bottom label shows stopped, starting or started.
 */
package com.garvavex.midlogic.studio.graphics.desktop.general;

import com.garvavex.midlogic.studio.model.Server;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.catalina.Connector;
import org.apache.catalina.Context;
import org.apache.catalina.Engine;
import org.apache.catalina.Host;
import org.apache.catalina.LifecycleException;
import org.apache.catalina.realm.MemoryRealm;
import org.apache.catalina.startup.Embedded;

public abstract class ServerPanel extends JPanel {
  private BorderLayout borderLayout1 = new BorderLayout();
  private JPanel jPanel2 = new JPanel();
  private GridLayout gridLayout1 = new GridLayout();
  private JPanel jPanel3 = new JPanel();
  private BorderLayout borderLayout2 = new BorderLayout();
  private JLabel urllabel = new JLabel();
  private JPanel jPanel4 = new JPanel();
  private JLabel jLabel2 = new JLabel();
  private BorderLayout borderLayout3 = new BorderLayout();
  private JTextField host = new JTextField();
  private JPanel jPanel5 = new JPanel();
  private JPanel jPanel6 = new JPanel();
  private BorderLayout borderLayout4 = new BorderLayout();
  private JTextField port = new JTextField();
  private JLabel jLabel1 = new JLabel();
  JPanel jPanel8 = new JPanel();
  private BorderLayout borderLayout6 = new BorderLayout();
  private JScrollPane jScrollPane1 = new JScrollPane();
  JTextArea tracearea = new JTextArea();
  private Border border1;
  private BorderLayout borderLayout5 = new BorderLayout();
  private JLabel jLabel3 = new JLabel();
  private JTextField uri = new JTextField();
  Server server;
  /**
   * Field initializers run in declaration order, so tracearea above already exists when the logger
   * receives it.
   */
  ServerLogger log = new ServerLogger(tracearea);

  /**
   * Assigned on the worker thread in startServer and cleared by stopServer; null means no server
   * is running, and stopServer uses that as its guard.
   */
  Embedded embedded;
  Context root;
  Engine engine;

  JLabel status = new JLabel("", SwingConstants.LEFT);
  public ServerPanel(Server myserver) {
    server = myserver;
    try {
      jbInit();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  void jbInit()  throws Exception  {
   this.jPanel2.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 3));
   this.status.setText("Server status (stopped):");
    this.setLayout(borderLayout1);
    jPanel2.setLayout(gridLayout1);
    jPanel2.setPreferredSize(new Dimension(250, 85));
    gridLayout1.setColumns(1);
    // Four rows of one column hold, top to bottom, the URL label, the port row, the host row and
    // the URI row, in the order they are added below.
    gridLayout1.setRows(4);
    jPanel3.setLayout(borderLayout2);
    urllabel.setText("http://");
    jLabel2.setPreferredSize(new Dimension(60, 17));
    jLabel2.setText("Host:");
    jPanel4.setLayout(borderLayout3);
    host.setText("localhost");
    jPanel6.setLayout(borderLayout4);
    jLabel1.setPreferredSize(new Dimension(60, 17));
    jLabel1.setText("Port:");
    jPanel8.setPreferredSize(new Dimension(260, 100));
    jPanel8.setLayout(borderLayout6);
    tracearea.setBackground(Color.white);
    tracearea.setEditable(false);
    tracearea.setLineWrap(true);
    jPanel5.setLayout(borderLayout5);
    jLabel3.setPreferredSize(new Dimension(60, 17));
    jLabel3.setText("URI:");
    status.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 2));
    status.setPreferredSize(new Dimension(100, 16));
    this.add(status,  BorderLayout.SOUTH);
    jPanel4.add(jLabel2, BorderLayout.WEST);
    jPanel4.add(host, BorderLayout.CENTER);
    jPanel3.add(urllabel, null);
    jPanel2.add(jPanel3, null);
    jPanel2.add(jPanel6, null);
    jPanel2.add(jPanel4, null);
    jPanel6.add(port, BorderLayout.CENTER);
    jPanel6.add(jLabel1, BorderLayout.WEST);
    jPanel2.add(jPanel5, null);
    jPanel5.add(jLabel3, BorderLayout.WEST);
    jPanel5.add(uri, BorderLayout.CENTER);
    this.add(jPanel8, BorderLayout.CENTER);
    jPanel8.add(jScrollPane1, BorderLayout.CENTER);
    jScrollPane1.getViewport().add(tracearea, null);
    this.add(jPanel2,  BorderLayout.NORTH);
    final JPopupMenu popupclear = new JPopupMenu();
    JMenuItem clearitem = new JMenuItem("Clear");
    popupclear.add(clearitem);

    clearitem.addActionListener(new ActionListener() {
     public void actionPerformed(ActionEvent e) {
       tracearea.setText("");
     }
    });
    // The trigger is checked on press, release and click because Swing platforms differ on which
    // mouse event reports isPopupTrigger.
    tracearea.addMouseListener( new MouseAdapter() {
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
       if(e.isPopupTrigger()) {
         popupclear.show(e.getComponent(), e.getX(), e.getY());
       }
     }
    });
    // The fields are filled before the document listener is attached, so these setText calls do
    // not write back; the explicit updateUrlLabel call then sets the model and label once.
    uri.setText(server.getRootUri());
    host.setText(server.getHost());
    port.setText(""+server.getPort());
   this.updateUrlLabel();

    final DocumentListener docl = new DocumentListener() {
     public void insertUpdate(DocumentEvent e) {
       updateUrlLabel();
     }
     public void removeUpdate(DocumentEvent e) {
       updateUrlLabel();
     }
     public void changedUpdate(DocumentEvent e) {
       updateUrlLabel();
     }
    };

    // One listener serves all three fields, so an edit in any of them rewrites all three values
    // into the model.
    uri.getDocument().addDocumentListener(docl);
    host.getDocument().addDocumentListener(docl);
    port.getDocument().addDocumentListener(docl);
  }
  /**
   * Copies every field into the shared Server and rebuilds the label from server.getUrl(). A port
   * that does not parse falls back to 8080: an empty field or "80a" throws NumberFormatException,
   * so the model gets 8080 while the field still shows what was typed.
   */
  void updateUrlLabel() {
    server.setRootUri(uri.getText());
    server.setHost(host.getText());
    try {
      server.setPort(Integer.parseInt(port.getText()));
    }
    catch(NumberFormatException ex) {
      server.setPort(8080);
    }
    urllabel.setText(server.getUrl());
  }

  /**
   * Returns at once, because setup and embedded.start() run on a new thread; embedded, engine and
   * root stay unset until that thread assigns them. The Server subfolder of serverroot becomes the
   * context's document base.
   */
  public void startServer(final String serverroot) {

     Runnable run = new Runnable() {
       public void run() {
         // Both properties get a relative value, so Catalina's home and base depend on the process
         // working directory.
         System.setProperty("catalina.home", "catalina");
         System.setProperty("catalina.base", "catalina");
         MemoryRealm realm = new MemoryRealm();
         realm.setPathname("conf" + File.separatorChar + "tomcat-users.xml");

         embedded = new Embedded(log, realm);

         embedded.setDebug(0);
         embedded.setUseNaming(true);
         engine = embedded.createEngine();
         engine.setDefaultHost("localhost");
         Host serverHost = embedded.createHost(server.getHost(), "");

        engine.addChild(serverHost);

        root = embedded.createContext(server.getRootUri(), new File(serverroot + File.separatorChar + "Server").getAbsolutePath());
        // The hook runs after root is created but before it is attached to the host or started, so
        // a subclass can configure the context through getContext() here.
        serverWillStart();

        serverHost.addChild(root);
        embedded.addEngine(engine);
        // A null address with secure set to false asks for a plain HTTP connector on the model's
        // port.
        Connector connector = embedded.createConnector((String) null, server.getPort(), false);
        embedded.addConnector(connector);

        try {
           status.setText("Server status (starting...):");
           jPanel8.repaint();
           embedded.start();
           // The started flag and label change only after start() returns without a
           // LifecycleException; on failure the status stays at starting.
           server.setStarted(true);
           status.setText("Server status (started):");
           jPanel8.repaint();
         }
         catch (LifecycleException e) {

           e.printStackTrace();
         }

       }
     };
     Thread th = new Thread(run);
     th.start();
    }
  /**
   * Undoes startServer in reverse order: it stops, detaches the context and engine, then clears
   * embedded so a second call returns at once. If any of these steps throws LifecycleException,
   * the rest are skipped and embedded stays set.
   */
  public void stopServer() {
    if(embedded == null) return;
    try {
      embedded.stop();
      embedded.removeContext(root);
      embedded.removeEngine(engine);
      embedded = null;
      server.setStarted(false);
      status.setText("Server status (stopped):");
      jPanel8.repaint();
    }
    catch (LifecycleException e) {
    }
  }

  /**
   * Returns the context built by the latest startServer, or null before its worker thread has
   * created it.
   */
  public Context getContext() {
    return root;
  }

  public abstract void serverWillStart();
}
