/*
 * Serves as the link port of an IconicNode, which sizes it to cover the node's icon, or the whole
 * node when there is no icon. It stays unselectable and refuses links between ports with the same
 * parent, as well as a second link from itself to the same port. SVG output writes a class marker
 * and then defers to JGoPort.
 */
package com.garvavex.midlogic.studio.graphics.desktop.general;

import com.nwoods.jgo.DomDoc;
import com.nwoods.jgo.DomElement;
import com.nwoods.jgo.DomNode;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoPort;

/**
 * A port for a node.
 */
public class IconicNodePort extends JGoPort {

	public IconicNodePort() {
		super();
		setSelectable(false);
		setStyle(0);
		setToSpot(-1);
		setFromSpot(-1);
	}

	public boolean validLink(JGoPort to) {
		// The superclass check runs first; sharing a parent blocks a node from linking to itself.
		return super.validLink(to) && getParent() != to.getParent() && !alreadyLinked(to);
	}

	/**
	 * Don't allow duplicate links between same pair of ports.
	 */
	public boolean alreadyLinked(JGoPort dst) {
		JGoListPosition pos = getFirstLinkPos();
		while(pos != null) {
			JGoLink link = getLinkAtPos(pos);
			pos = getNextLinkPos(pos);
			// Only links running from this port to dst count, so a reverse link from dst back to
			// this port is still accepted.
			if (link.getFromPort() == this && link.getToPort() == dst) {
				return true;
			}
		}
		return false;
	}

	public void SVGWriteObject(DomDoc svgDoc, DomElement jGoElementGroup) {
		svgDoc.createJGoClassElement("com.garvavex.midlogic.studio.graphics.desktop.general.IconicNodePort", jGoElementGroup);
		super.SVGWriteObject(svgDoc, jGoElementGroup);
	} 

	public DomNode SVGReadObject(DomDoc svgDoc, JGoDocument jGoDoc, DomElement svgElement, DomElement jGoChildElement) { 
		if (jGoChildElement != null) {
			// Skips past this class's own marker element so the superclass reads the element
			// written after it, in the order SVGWriteObject produced them.
			super.SVGReadObject(svgDoc, jGoDoc, svgElement, jGoChildElement.getNextSiblingJGoClassElement());
		}
		return svgElement.getNextSibling();
	} 

	public IconicNode getNode() {
		return (IconicNode)getParent();
	}

}
