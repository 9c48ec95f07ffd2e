package com.garvavex.midlogic.studio.model;

/**
 * <p>Title: XHTMLScreen </p>
 * This class describes XML content screen objects
 */
public class XHTMLScreen extends Screen {

    public XHTMLScreen(boolean isremote, String pr) {
        super(isremote, XHTML, pr);
    }

//	Default constructor
    public XHTMLScreen() {
        // super() does not set type, so it is set here. remote stays false and projectRoot stays
        // null.
        type = XHTML;
    }

    /**
     * Always XHTML, whatever setType stored.
     */
    public int getType() {
        return XHTML;
    }

    public String makeContent() {
        return _content;
    }

    public Object addNavigation(Screen to) {
        return null;
    }

    public void removeNavigation(Screen to) {
    }
}
