/*
 * Checks that the licence dialog refuses a key it cannot validate, by typing into its field and
 * pressing its button as a user would.
 */
package com.garvavex.midlogic.studio.graphics;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

/** The licence gate that main passes only with a valid key. */
public class LicenseDialogTest {

    /**
     * Depth-first search returning the first component of the type whose enabled state matches, or
     * null. The test relies on the key field and the apply button being the first enabled ones
     * found, and on the result being written to the first disabled text field.
     */
    static Component find(Container c, Class type, boolean enabled) {
        for (Component x : c.getComponents()) {
            if (type.isInstance(x) && x.isEnabled() == enabled) return x;
            if (x instanceof Container) {
                Component found = find((Container) x, type, enabled);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void appliedInvalidKeyIsRefused() {
        LicenseDialog dialog = new LicenseDialog(null);
        ((JTextField) find(dialog.getContentPane(), JTextField.class, true)).setText("1234567890123456789012");
        ((JButton) find(dialog.getContentPane(), JButton.class, true)).doClick();
        assertFalse(dialog.isKeyValid());
        assertEquals("Not Valid", ((JTextField) find(dialog.getContentPane(), JTextField.class, false)).getText());
        dialog.dispose();
    }
}
