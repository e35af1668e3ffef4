// Stand-in for the embedded browser engine library (no engine is bundled): the Swing view of a browser, an empty panel.
package com.teamdev.jxbrowser.view.swing;

import com.teamdev.jxbrowser.browser.Browser;

import javax.swing.JPanel;

public final class BrowserView extends JPanel
{
	private final Browser browser;

	private BrowserView(Browser browser)
	{
		this.browser = browser;
	}

	public static BrowserView newInstance(Browser browser)
	{
		return new BrowserView(browser);
	}
}
