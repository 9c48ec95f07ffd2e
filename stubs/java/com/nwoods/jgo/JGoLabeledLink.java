// Stand-in for the JGo diagram library, written for this project from its callers (not the real library).
package com.nwoods.jgo;

/** A link that may carry labels; this project draws it without any. */
public class JGoLabeledLink extends JGoLink {
	public JGoLabeledLink(JGoPort from, JGoPort to) {
		super(from, to);
	}
}
