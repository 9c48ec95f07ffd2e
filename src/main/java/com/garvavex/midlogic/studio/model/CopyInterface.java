/*
 * Makes clone callable through the interface, returning a plain Object.
 */
package com.garvavex.midlogic.studio.model;

public interface CopyInterface extends Cloneable {

    Object clone();

}
