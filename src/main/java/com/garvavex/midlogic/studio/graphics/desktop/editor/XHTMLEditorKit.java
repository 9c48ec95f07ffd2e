/*
 * The pane and folder path given to the constructor are kept for the kit's lifetime and are used
 * at different points. createDefaultDocument stamps each new HTMLDocument with the folder's file
 * URL as its base. read drains the whole Reader before converting and parsing, and write picks the
 * writer by the document's type. getViewFactory hands out a new factory on each call, which
 * departs from the standard one only for OBJECT elements.
 */
package com.garvavex.midlogic.studio.graphics.desktop.editor;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.net.MalformedURLException;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * HTML kit for XHTML screens: reads XHTML through the pane's convert (empty tags lose their
 * slash), writes it back with XHTMLWriter, shows the JSP object tags with JSPView and resolves
 * images against the screen's folder.
 */
public class XHTMLEditorKit extends HTMLEditorKit {
    private XHTMLEditorPane pane;
    private String pathfiles;

    public XHTMLEditorKit(XHTMLEditorPane pane, String pathfiles) {
        this.pane = pane;
        this.pathfiles = pathfiles;
    }

    public Document createDefaultDocument() {
        HTMLDocument doc = (HTMLDocument) super.createDefaultDocument();
        try {
            // File.toURI ends the URI with "/" only when the path is an existing directory, so
            // only then do relative names resolve inside the folder. On a MalformedURLException
            // the document is returned without a base.
            doc.setBase(new File(pathfiles).toURI().toURL());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return doc;
    }

    public void read(Reader in, Document doc, int pos) throws IOException, BadLocationException {
        StringBuffer buf = new StringBuffer();
        char[] chars = new char[4096];
        // The whole text is collected first, in 4096-char chunks until read returns -1, because
        // convert works on one complete string.
        for (int n; (n = in.read(chars)) != -1;) {
            buf.append(chars, 0, n);
        }
        super.read(new StringReader(pane.convert(buf.toString())), doc, pos);
    }

    public void write(Writer out, Document doc, int pos, int len) throws IOException, BadLocationException {
        // Any other document type falls back to the standard HTML writer.
        if (doc instanceof HTMLDocument) {
            new XHTMLWriter(out, (HTMLDocument) doc, pos, len).write();
        } else {
            super.write(out, doc, pos, len);
        }
    }

    public ViewFactory getViewFactory() {
        return new HTMLFactory() {
            public View create(Element elem) {
                // The element's name attribute holds the shared HTML.Tag constant, so an identity
                // comparison finds OBJECT elements.
                if (elem.getAttributes().getAttribute(StyleConstants.NameAttribute) == HTML.Tag.OBJECT) {
                    return new JSPView(elem);
                }
                return super.create(elem);
            }
        };
    }
}
