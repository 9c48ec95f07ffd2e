// Stand-in for the JGo diagram library, written for this project from its callers (not the real library).
package com.nwoods.jgo;

/** An element of an SVG document tree, as far as the diagram objects' SVG hooks use it. */
public interface DomElement extends DomNode {
	String getAttribute(String name);

	DomElement getNextSiblingJGoClassElement();
}
