package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

/**
 * Listen to when the choice selected changes.
 */
public interface ChoiceChangeListener extends java.util.EventListener {

    /**
     * Receives the label choice index: 0 when the parameter moves to a direct value, otherwise to
     * a variable.
     */
    void typeChanged(int index);
}
