// Stand-in for the JGo diagram library, written for this project from its callers (not the real library).
package com.nwoods.jgo.layout;

import com.nwoods.jgo.JGoArea;
import com.nwoods.jgo.JGoDocument;
import com.nwoods.jgo.JGoLink;
import com.nwoods.jgo.JGoListPosition;
import com.nwoods.jgo.JGoObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A plain layered placement from left to right: links that close a cycle are ignored, each node goes
 * one layer right of its furthest predecessor, and the nodes of a layer are stacked top to bottom in
 * the order of their predecessors. Only the layer and column spacings of the settings are used.
 */
public class JGoLayeredDigraphAutoLayout {
	private final JGoDocument doc;
	private final int layerSpacing, columnSpacing;

	public JGoLayeredDigraphAutoLayout(JGoDocument doc, int layerSpacing, int columnSpacing, int direction,
			int cycleRemoval, int layering, int initializing, int iterations, int aggressiveness) {
		this.doc = doc;
		this.layerSpacing = layerSpacing;
		this.columnSpacing = columnSpacing;
	}

	public void performLayout() {
		List<JGoObject> nodes = new ArrayList<JGoObject>();
		List<JGoLink> links = new ArrayList<JGoLink>();
		for (JGoListPosition pos = doc.getFirstObjectPos(); pos != null; pos = doc.getNextObjectPos(pos)) {
			JGoObject obj = doc.getObjectAtPos(pos);
			if (obj instanceof JGoLink) {
				links.add((JGoLink) obj);
			} else {
				nodes.add(obj);
			}
		}
		Map<JGoObject, List<JGoObject>> succ = new IdentityHashMap<JGoObject, List<JGoObject>>();
		Map<JGoObject, List<JGoObject>> pred = new IdentityHashMap<JGoObject, List<JGoObject>>();
		for (JGoObject n : nodes) {
			succ.put(n, new ArrayList<JGoObject>());
			pred.put(n, new ArrayList<JGoObject>());
		}
		for (JGoLink link : links) {
			JGoObject a = top(link.getFromPort()), b = top(link.getToPort());
			if (a != b && succ.containsKey(a) && succ.containsKey(b)) {
				succ.get(a).add(b);
			}
		}
		List<JGoObject> order = new ArrayList<JGoObject>();
		Set<JGoObject> done = new HashSet<JGoObject>();
		for (JGoObject n : nodes) {
			if (!done.contains(n)) {
				visit(n, succ, new HashSet<JGoObject>(), done, order);
			}
		}
		Collections.reverse(order);
		Map<JGoObject, Integer> layer = new IdentityHashMap<JGoObject, Integer>();
		List<List<JGoObject>> layers = new ArrayList<List<JGoObject>>();
		for (JGoObject n : order) {
			int l = 0;
			for (JGoObject p : pred.get(n)) {
				l = Math.max(l, layer.get(p) + 1);
			}
			layer.put(n, l);
			for (JGoObject s : succ.get(n)) {
				pred.get(s).add(n);
			}
		}
		for (JGoObject n : nodes) {
			while (layers.size() <= layer.get(n)) {
				layers.add(new ArrayList<JGoObject>());
			}
			layers.get(layer.get(n)).add(n);
		}
		final Map<JGoObject, Double> rank = new IdentityHashMap<JGoObject, Double>();
		int x = layerSpacing;
		for (List<JGoObject> column : layers) {
			for (int i = 0; i < column.size(); i++) {
				double sum = 0;
				for (JGoObject p : pred.get(column.get(i))) {
					sum += rank.get(p);
				}
				int np = pred.get(column.get(i)).size();
				rank.put(column.get(i), np == 0 ? i : sum / np);
			}
			Collections.sort(column, (a, b) -> Double.compare(rank.get(a), rank.get(b)));
			int width = 0, y = columnSpacing;
			for (int i = 0; i < column.size(); i++) {
				rank.put(column.get(i), (double) i);
				width = Math.max(width, column.get(i).getWidth());
			}
			for (JGoObject n : column) {
				n.setTopLeft(x + (width - n.getWidth()) / 2, y);
				y += n.getHeight() + columnSpacing;
			}
			x += width + layerSpacing;
		}
	}

	/** Depth-first walk that drops the links back to a node still being walked (cycles). */
	private static void visit(JGoObject n, Map<JGoObject, List<JGoObject>> succ, Set<JGoObject> onPath,
			Set<JGoObject> done, List<JGoObject> finished) {
		onPath.add(n);
		List<JGoObject> next = succ.get(n);
		for (int i = next.size() - 1; i >= 0; i--) {
			JGoObject s = next.get(i);
			if (onPath.contains(s)) {
				next.remove(i);
			} else if (!done.contains(s)) {
				visit(s, succ, onPath, done, finished);
			}
		}
		onPath.remove(n);
		done.add(n);
		finished.add(n);
	}

	private static JGoObject top(JGoObject obj) {
		JGoObject o = obj;
		while (o != null && o.getParent() != null) {
			o = o.getParent();
		}
		return o;
	}
}
