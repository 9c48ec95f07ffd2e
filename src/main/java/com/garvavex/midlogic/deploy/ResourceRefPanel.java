/*
 * One-line tab that shows the web application's resource references in a two-column table,
 * labelled "Resource references" by toString.
 */
package com.garvavex.midlogic.deploy;

import com.garvavex.midlogic.deploy.web.ResourceRef;
import com.garvavex.midlogic.deploy.web.WebApp;

import javax.swing.JPanel;

public class ResourceRefPanel extends JPanel
{
    public ResourceRefPanel(WebApp wea)
    {
        add(new TableBeanPanel(wea.getResourceRef(), ResourceRef.class.getName(),
                               new String[]
                               {"ResRefName",  "ResType"},
                               "Resource references (Container)"));
    }

    public String toString()
    {
        return "Resource references";
    }

}
