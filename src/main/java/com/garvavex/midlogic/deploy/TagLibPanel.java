/*
 * One-line tab that lists the web application's external tag libraries by URI and location,
 * labelled "Tag libraries" by toString.
 */
package com.garvavex.midlogic.deploy;

import com.garvavex.midlogic.deploy.web.Taglib;
import com.garvavex.midlogic.deploy.web.WebApp;

import javax.swing.JPanel;

public class TagLibPanel extends JPanel
{
    public TagLibPanel(WebApp wea)
    {
        this.add(new TableBeanPanel(wea.getTaglib(), Taglib.class.getName(),
                                    new String[]
                                    {"TaglibUri", "TaglibLocation"},
                                    "External Tag Libraries"));
    }

    public String toString()
    {
        return "Tag libraries";
    }

}
