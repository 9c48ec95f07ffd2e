package com.garvavex.midlogic.studio.graphics.desktop.editor;

import java.awt.BorderLayout;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SourcePanel extends JPanel {
    public final static int TEXT = 0;
    public final static int HTML = 1;
    public final static int RTF = 2;
    /**
     * Must be TEXT, HTML or RTF; jbInit creates the viewer only for these.
     */
    private int type = TEXT;

    private BorderLayout borderLayout1 = new BorderLayout();
    public JEditorPane viewer;
    private JScrollPane scroller;

    // A switch to indicate if the content being edited 
    // is currently HTML highlighted
    private boolean highlighted = false;

    private int yPosition = 0;

    public SourcePanel() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public SourcePanel(int type) {
        this.type = type;
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void jbInit() throws Exception {
        switch (type) {
        case TEXT:
            viewer = new JEditorPane("text/plain", "");
            break;
        case HTML:
            viewer = new JEditorPane("text/html", "");
            break;
        case RTF:
            viewer = new JEditorPane("text/rtf", "");
            break;
        }

        scroller = new JScrollPane(viewer);
        setLayout(borderLayout1);
        add(scroller, BorderLayout.CENTER);
    }

    /**
     * The caret is saved before the text is replaced and restored after. If highlighting fails,
     * the content is escaped without bold and the flag is cleared so getContent returns the raw
     * text.
     */
    public void setContent(String content) {
        try {
            getPosition();
            String html = toHtml(content);
            viewer.setText(html);
            setPosition();
            highlighted = true;
        } catch (RuntimeException exception) {
            // The attempt to convert the content into highlighted XML failed.
            // Log the exception, push out the content without the 
            // highlighting, and unset the flag indicating that the
            // viewer currently has highlighted content.
            exception.printStackTrace();
            highlighted = false;
            StringBuffer buffer = new StringBuffer(content.length() * 2);
            startHtml(buffer);
            addNormalHtml(buffer, content);
            endHtml(buffer);
            viewer.setText(buffer.toString());
            setPosition();
        }
    }

    private int position = 0;

    private void getPosition() {
        position = viewer.getCaretPosition();
    }

    private void setPosition() {
        // the new text may be shorter than the old caret position
        viewer.setCaretPosition(Math.min(position, viewer.getDocument().getLength()));
    }

    /**
     * Undoes toHtml: removes the title and leading whitespace, drops the viewer's own line breaks,
     * turns <br> back into newlines, strips tags without attributes, then unescapes. &amp; goes
     * last, so "&amp;lt;" becomes "&lt;" rather than "<". Text that was not highlighted is
     * returned as is.
     */
    public String getContent() {
        String html = viewer.getText();
        if (!highlighted) {
            return html;
        }
        return html
            .replaceFirst("<title>\\s*XML\\s*</title>", "")
            .replaceFirst("\\A\\s*", "")
            .replaceAll("\\n", "")
            .replaceAll("<br>", "\n")
            .replaceAll("</?\\w+>", "")
            .replaceAll("&gt;", ">")
            .replaceAll("&lt;", "<")
            .replaceAll("&quot;", "\"")
            .replaceAll("&amp;", "&");
    }

    /**
     * Text between tags is escaped; each tag name and attribute name is wrapped in bold. For
     * example, <a href="x"> becomes &lt;<b>a</b> <b>href</b>="x"&gt;.
     */
    private static String toHtml(String xml) {
        String startTagRegex = "<\\w+(\\s+\\w+\\s*=\\s*(('[^']*')|(\"[^\"]*\")))*\\s*/?>";
        String endTagRegex = "</\\w+\\s*>";
        String tagRegex = "(" + startTagRegex + ")|(" + endTagRegex + ")";
        String tagNameRegex = "</?(\\w+)";
        String attributeNameRegex = "(\\w+)\\s*=\\s*(('[^']*')|(\"[^\"]*\"))";

        StringBuffer html = new StringBuffer(xml.length() * 2);
        startHtml(html);

        int tagEnd = 0;
        Matcher tag = Pattern.compile(tagRegex).matcher(xml);
        while (tag.find()) {
            addNormalHtml(html, xml.substring(tagEnd, tag.start()));
            String found = xml.substring(tag.start(), tag.end());
            // Advanced past each tag so the text after the last tag is appended after the loop.
            tagEnd = tag.end();

            int nameEnd = 0;
            Matcher name = Pattern.compile(tagNameRegex).matcher(found);
            if (name.find()) {
                addNormalHtml(html, found.substring(nameEnd, name.start(1)));
                addBoldHtml(html, found.substring(name.start(1), name.end(1)));
                nameEnd = name.end();
            }

            Matcher attribute = Pattern.compile(attributeNameRegex).matcher(found);
            while (attribute.find()) {
                addNormalHtml(html, found.substring(nameEnd, attribute.start(1)));
                addBoldHtml(html, found.substring(attribute.start(1), attribute.end(1)));
                nameEnd = attribute.end(1);
            }
            addNormalHtml(html, found.substring(nameEnd));
        }
        addNormalHtml(html, xml.substring(tagEnd));
        endHtml(html);
        return html.toString();
    }

    /**
     * & is replaced first so the entities added next are not escaped again. A CRLF, a lone \r and a
     * lone \n each become one <br>, so each line end reads back as one newline.
     */
    private static String escapeHtml(String xml) {
        return xml
            .replaceAll("&", "&amp;")
            .replaceAll("<", "&lt;")
            .replaceAll(">", "&gt;")
            .replaceAll("\r\n|[\r\n]", "<br>");
    }

    private static void startHtml(StringBuffer buffer) {
        buffer.append("<html><head><title>XML</title></head><body>");
    }

    private static void addNormalHtml(StringBuffer buffer, String text) {
        buffer.append(escapeHtml(text));
    }

    private static void addBoldHtml(StringBuffer buffer, String text) {
        buffer.append("<b>").append(escapeHtml(text)).append("</b>");
    }

    private static void endHtml(StringBuffer buffer) {
        buffer.append("</body></html>");
    }
}
