package Util;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

/**
 * Node filter that accepts every node, so a traversal visits the whole tree.
 */
public class AllNodes implements NodeFilter {

	/**
	 * No node is rejected or skipped, so no subtree is left out.
	 */
	@Override
	public short acceptNode(Node n) {
		return FILTER_ACCEPT;
	}
}
