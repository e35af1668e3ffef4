package com.st.microxplorer.peripheralpanel;

import javax.swing.plaf.basic.BasicTreeUI;

/**
 * Tree UI that forgets the cached sizes of the rows when it is installed, so that each row takes
 * again the size of its renderer (mode rows change size).
 */
public class NodeResizingTreeUI extends BasicTreeUI {

	@Override
	protected void completeUIInstall() {
		super.completeUIInstall();
		// Cached row sizes are dropped after install, then the tree size is recomputed from the
		// renderers.
		treeState.invalidateSizes();
		updateSize();
	}
}
