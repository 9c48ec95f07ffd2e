/*
 * Swing form for the suite page: three text fields (server URL, vendor, splash PNG path) above a
 * TableBeanPanel that lists the applications with an editable runtime column. Every text edit and
 * table change runs checkForm, which passes the result to validateForm, an empty hook a subclass
 * overrides. setDefaultValues and setApplications load state. getApplications copies vendor and
 * splash into each Application before returning the Vector, and persist writes that Vector and the
 * URL to WEB-INF/conf/config.xml. The applications Vector is shared live with the table.
 */
package com.garvavex.midlogic.deploy;

import com.garvavex.midlogic.studio.utils.MidclientReader;
import com.garvavex.midlogic.studio.utils.XMLPersistence;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.filechooser.FileFilter;

/**
 * Page 3, the application suite: the server URL the runtimes call, the vendor, the splash screen,
 * and each application's runtime. The form is valid when the URL is given and there are
 * applications, each valid (it has a runtime); validateForm is told after every edit.
 */
public class GeneralPanel extends JPanel {
  JTextField url = new JTextField();
  JTextField vendor = new JTextField();
  JTextField splash = new JTextField();
  JFileChooser splashChooser = new JFileChooser();
  private JButton bsplash = new JButton(new ImageIcon(getClass().getResource("/com/garvavex/midlogic/studio/graphics/images/Open24.gif")));
  /**
   * Read once at construction. These MidclientInfo objects fill the runtime combo box, and
   * setApplications matches saved runtimes against the same objects.
   */
  Vector midclients = new MidclientReader().getMidclients();
  Vector applications = new Vector();
  TableBeanPanel tapps;

  public GeneralPanel() {
    setLayout(new BorderLayout());
    JPanel fields = new JPanel(new GridLayout(3, 1));
    fields.add(row("URL Server:", url, null));
    fields.add(row("Vendor:", vendor, null));
    fields.add(row("Splash Screen:", splash, bsplash));
    add(fields, BorderLayout.NORTH);
    splashChooser.setDialogTitle("Choose Splash Image");
    splashChooser.setFileFilter(new FileFilter() {
      public boolean accept(File file) {
        // Only names ending in ".png" or ".PNG" pass, so "logo.Png" is hidden. Directories pass so
        // the user can move through folders.
        return file.getName().endsWith(".png") | file.getName().endsWith(".PNG") | file.isDirectory();
      }
      public String getDescription() {
        return "PNG Images";
      }
    });
    bsplash.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        splashChooser.showDialog(GeneralPanel.this, "Select");
        // The text only changes when the chooser has a selected file. Setting it fires the
        // document listener, and so checkForm.
        if (splashChooser.getSelectedFile() != null) splash.setText(splashChooser.getSelectedFile().getPath());
      }
    });
    // Cells are read through getApplicationName, getVersion and getStandaloneMidclient on each
    // Application, with isX tried when getX is missing.
    tapps = new TableBeanPanel(applications, Application.class.getName(),
                               new String[] {"ApplicationName", "Version", "StandaloneMidclient"},
                               "Applications and their runtimes");
    // Name and version are locked, leaving only the runtime column editable.
    tapps.editTable[0] = false;
    tapps.editTable[1] = false;
    // applications come from the previous page only
    tapps.badd.getParent().setVisible(false);
    // The combo offers the MidclientInfo objects themselves. TableBeanPanel passes a value of that
    // type unconverted to setStandaloneMidclient.
    tapps.table.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(new JComboBox(midclients)));
    // Cell edits (fireTableCellUpdated) and setData (fireTableDataChanged) both reach this
    // listener.
    tapps.model.addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent e) {
        checkForm();
      }
    });
    add(tapps, BorderLayout.CENTER);
    DocumentListener edits = new DocumentListener() {
      public void insertUpdate(DocumentEvent e) { checkForm(); }
      public void removeUpdate(DocumentEvent e) { checkForm(); }
      public void changedUpdate(DocumentEvent e) { checkForm(); }
    };
    url.getDocument().addDocumentListener(edits);
    vendor.getDocument().addDocumentListener(edits);
    splash.getDocument().addDocumentListener(edits);
  }

  /**
   * The label is fixed at 110 px and right-aligned so the fields' left edges line up across rows.
   * The optional button sits at the east, 35x35.
   */
  JPanel row(String label, JTextField field, JButton button) {
    JPanel p = new JPanel(new BorderLayout());
    JLabel l = new JLabel(label);
    l.setPreferredSize(new Dimension(110, 17));
    l.setHorizontalAlignment(SwingConstants.TRAILING);
    p.add(l, BorderLayout.WEST);
    p.add(field, BorderLayout.CENTER);
    if (button != null) {
      button.setPreferredSize(new Dimension(35, 35));
      p.add(button, BorderLayout.EAST);
    }
    return p;
  }

  /** Told whether the form is valid. */
  public void validateForm(boolean b) {
  }

  public void checkForm() {
    boolean valid = getURLServer().length() > 0 && applications.size() > 0;
    for (int i = 0; i < applications.size(); i++)
      valid &= ((Application) applications.elementAt(i)).isValid();
    validateForm(valid);
  }

  /** Restores the values of an earlier deployment, or the defaults for a new one (null). */
  public void setDefaultValues(ApplicationSuite as) {
    if (as == null) {
      String host = "localhost";
      try {
        host = InetAddress.getLocalHost().getHostAddress();
      } catch (UnknownHostException e) {}
      url.setText("http://" + host);
      vendor.setText("");
      splash.setText("");
    }
    else {
      // Null fields of a stored suite become empty text, so getURLServer never trims a null.
      url.setText(as.getUrlServer() == null ? "" : as.getUrlServer());
      vendor.setText(as.getVendor() == null ? "" : as.getVendor());
      splash.setText(as.getSplash() == null ? "" : as.getSplash());
    }
  }

  /** A runtime read back from config.xml is matched by its jar name to one in conf/midclient. */
  public void setApplications(Vector v) {
    // A saved runtime with no file object is cleared, then relinked to the midclients entry whose
    // getFile is equal. If several entries match, the last one wins. With no match the application
    // is left without a runtime.
    applications = v;
    for (int i = 0; i < v.size(); i++) {
      Application app = (Application) v.elementAt(i);
      MidclientInfo saved = app.getStandaloneMidclient();
      if (saved != null && saved.getFileObject() == null) {
        app.setStandaloneMidclient(null);
        for (int j = 0; j < midclients.size(); j++) {
          MidclientInfo mif = (MidclientInfo) midclients.elementAt(j);
          if (mif.getFile().equals(saved.getFile())) app.setStandaloneMidclient(mif);
        }
      }
    }
    // Called after relinking so the table shows the relinked objects.
    tapps.setData(v);
    checkForm();
  }

  /** The applications, each with the suite's vendor and splash screen. */
  public Vector getApplications() {
    // The splash is computed once for all applications, and blank text gives each one a null
    // splash. The vendor is copied untrimmed.
    File sp = getSplash();
    for (int i = 0; i < applications.size(); i++) {
      Application app = (Application) applications.elementAt(i);
      app.setVendor(vendor.getText());
      app.setSplashScreen(sp == null ? null : sp.getPath());
    }
    return applications;
  }

  public String getURLServer() {
    return url.getText().trim();
  }

  /** The chosen splash screen, or null for the runtime's own. */
  public File getSplash() {
    String text = splash.getText().trim();
    return text.length() == 0 ? null : new File(text);
  }

  /** Writes webInfDir/conf/config.xml, which the next deployment to this folder reads back. */
  public void persist(File webInfDir) {
    ApplicationSuite as = new ApplicationSuite();
    as.setApplication(getApplications());
    as.setUrlServer(getURLServer());
    as.setVendor(vendor.getText());
    as.setSplash(splash.getText().trim());
    // The conf folder is created, with any missing parents, before the write. The relative
    // "conf/mapas.xml" is built with the platform separator and passed along with the target
    // config.xml path.
    File conf = new File(webInfDir, "conf");
    conf.mkdirs();
    XMLPersistence.write(as, "conf" + File.separatorChar + "mapas.xml", new File(conf, "config.xml").getPath());
  }
}
