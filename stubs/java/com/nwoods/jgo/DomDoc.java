// Stand-in for the JGo diagram library, written for this project from its callers (not the real library).
package com.nwoods.jgo;

/** An SVG document being written or read, as far as the diagram objects' SVG hooks use it. */
public interface DomDoc {
	DomElement createJGoClassElement(String className, DomElement parent);

	void registerReferencingNode(DomElement element, String attribute, Object referenced);

	void registerReferencingObject(Object referencing, String attribute, String id);
}
