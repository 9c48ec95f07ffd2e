// Stand-in for the JGo diagram library, written for this project from its callers (not the real library).
package com.nwoods.jgo;

/** A node of an SVG document tree, as far as the diagram objects' SVG hooks use it. */
public interface DomNode {
	DomNode getNextSibling();
}
