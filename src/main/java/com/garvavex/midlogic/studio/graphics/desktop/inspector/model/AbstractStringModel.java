/*
 * A plain text document that listens to itself and, between init and release, passes its full text
 * to the subclass's setString after every insert or remove. init replaces the content and only
 * then clears released. After a release, init does not push its own content. A second init without
 * a release pushes twice during the replace, once after the remove and once after the insert.
 */
package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import com.garvavex.midlogic.studio.graphics.ErrorFrame;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public abstract class AbstractStringModel extends PlainDocument implements DocumentListener {
    /**
     * Starts true so text set by the constructor's init is not pushed to setString.
     */
    private boolean released = true;

    public AbstractStringModel() {
        addDocumentListener(this);
    }
    public AbstractStringModel(String initial) {
        this();
        init(initial);
    }
    
    public void init(String initial) {
        try {
            try {
                remove(0, getLength());
                insertString(0, initial, null);
            }
            finally {
                released = false;
            }
        }
        catch (BadLocationException exception) {
            // Wrapped as unchecked so callers of init need not handle the checked exception.
            throw new RuntimeException(exception);
        }
    }

    public void release() {
        released = true;
    }

    /**
     * Attribute changes leave the text unchanged, so they push nothing.
     */
    public final void changedUpdate(DocumentEvent e) {
    }
    public final void insertUpdate(DocumentEvent e) {
        update();
    }
    public final void removeUpdate(DocumentEvent e) {
        update();
    }
    
    private void update() {
        if (released) {
            return;
        }
        try {
            final String text = getText(0, getLength());
            setString(text);
        }
        catch (BadLocationException exception) {
            ErrorFrame.handle(exception);
        }
        catch (RuntimeException exception) {
            ErrorFrame.handle(exception);
        }
    }

    public abstract void setString(String value);
}
