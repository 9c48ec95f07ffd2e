package com.garvavex.midlogic.studio.graphics.desktop.inspector.model;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Key listener that arms the choice text model on each typed key.
 */
class VerifierKeyAdapter extends KeyAdapter {

	private final CommandParamModel owner;

	VerifierKeyAdapter(final CommandParamModel owner) {

		this.owner = owner;
	}

	/**
	 * Invoked when a key has been typed. This event occurs when a
	 * key press is followed by a key release.
	 */
    public void keyTyped(KeyEvent e) {

		// Lets the next setString from the editor write back to the command.
		this.owner.paramChoiceTextModel.propagate();
	}
}
