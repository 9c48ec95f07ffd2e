package com.garvavex.midlogic.studio.graphics.desktop;

import com.garvavex.midlogic.studio.graphics.desktop.editor.DataEditorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.editor.FormEditorFrame;
import com.garvavex.midlogic.studio.graphics.desktop.editor.SourcePanel;
import com.garvavex.midlogic.studio.graphics.desktop.editor.XHTMLEditorFrame;
import com.garvavex.midlogic.studio.model.EditorBounds;
import com.garvavex.midlogic.studio.model.Screen;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Internal frame editing one screen. Subclasses add their tabs to tabPane. The frame's place on
 * the desktop is kept in the screen's editor bounds, so an open project reopens its editors.
 */
public abstract class EditorFrame extends JInternalFrame {

    public Screen screen;
    public SourcePanel psource;
    protected JTabbedPane tabPane = new JTabbedPane(JTabbedPane.BOTTOM);
    protected Border border = BorderFactory.createEtchedBorder();
    protected SelectionListener listener;
    private boolean saved = true;

    public EditorFrame(Screen s) {
        super(s.getName(), true, true);
        screen = s;
        // XHTML screens are edited as raw text, the others show their generated source.
        psource = new SourcePanel(s.getType() == Screen.XHTML ? SourcePanel.TEXT : SourcePanel.HTML);
        getContentPane().add(tabPane, BorderLayout.CENTER);
        addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent e) {
                recordBounds();
            }
            public void componentResized(ComponentEvent e) {
                recordBounds();
                // The event may come after the editor has left the desktop, whose icons it needs.
                if (getDesktopPane() != null) frameResized();
            }
        });
        addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameOpened(InternalFrameEvent e) {
                recordBounds();
            }
        });
    }

    /**
     * Type 0 opens a form editor, 1 an XHTML editor and 2 a data editor.
     */
    public static EditorFrame createEditor(Screen s, DefaultListModel icons) {
        switch (s.getType()) {
            case Screen.XHTML:
                return new XHTMLEditorFrame(s, icons);
            case Screen.DATA:
                return new DataEditorFrame(s);
            default:
                return new FormEditorFrame(s);
        }
    }

    /**
     * Only an editor on a desktop has a place to keep; a closed one has had its bounds cleared.
     */
    private void recordBounds() {
        if (getDesktopPane() != null && !isClosed()) {
            screen.setEditorBounds(new EditorBounds(getX(), getY(), getWidth(), getHeight()));
        }
    }

    public void setSelectionListener(SelectionListener l) {
        listener = l;
    }

    public void selectionPerformed(Object src, Object sel) {
        if (listener != null) listener.objectSelected(new SelectionEvent(src, sel));
    }

    /**
     * The listener hears of every change as an added object, which refreshes Save and Save all.
     */
    public void setSaved(boolean b) {
        saved = b;
        if (listener != null) listener.objectAdded(new SelectionEvent(this, screen));
    }

    public boolean isSaved() {
        return saved;
    }

    public void save() {
        makeContent();
        screen.saveFile();
        setSaved(true);
    }

    public abstract String makeContent();

    public abstract JComponent getPrintableComponent();

    public abstract void updateValues();

    public void refresh() {
        revalidate();
        repaint();
    }

    public void frameResized() {
    }
}
