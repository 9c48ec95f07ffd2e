package com.garvavex.midlogic.studio.graphics;

import java.awt.Dimension;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Desktop manager that keeps the desktop, inside its scroll pane, large enough to hold every
 * frame: a frame dragged or resized past the visible edge makes the desktop scrollable.
 */
public class MDIDesktopManager extends DefaultDesktopManager {
    private CompositionDesktop desktop;

    public MDIDesktopManager(CompositionDesktop desktop) {
        this.desktop = desktop;
    }

    public void endResizingFrame(JComponent f) {
        super.endResizingFrame(f);
        resizeDesktop();
    }

    public void endDraggingFrame(JComponent f) {
        super.endDraggingFrame(f);
        resizeDesktop();
    }

    /**
     * Shrinks the desktop back to the visible part of the scroll pane.
     */
    public void setNormalSize() {
        JScrollPane scrollPane = getScrollPane();
        if (scrollPane == null) return;
        desktop.setAllSize(scrollPane.getViewport().getExtentSize());
        scrollPane.invalidate();
        scrollPane.validate();
    }

    /**
     * Grows the desktop to the lower right corner of the farthest frame, never below the visible
     * part of the scroll pane.
     */
    public void resizeDesktop() {
        JScrollPane scrollPane = getScrollPane();
        if (scrollPane == null) return;
        int x = 0;
        int y = 0;
        JInternalFrame[] frames = desktop.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            if (!frames[i].isVisible()) continue;
            x = Math.max(x, frames[i].getX() + frames[i].getWidth());
            y = Math.max(y, frames[i].getY() + frames[i].getHeight());
        }
        Dimension d = scrollPane.getViewport().getExtentSize();
        desktop.setAllSize(new Dimension(Math.max(x, d.width), Math.max(y, d.height)));
        scrollPane.invalidate();
        scrollPane.validate();
    }

    private JScrollPane getScrollPane() {
        if (desktop.getParent() instanceof JViewport && desktop.getParent().getParent() instanceof JScrollPane) {
            return (JScrollPane) desktop.getParent().getParent();
        }
        return null;
    }
}
