// Stand-in for the embedded browser engine library (no engine is bundled): navigation of a browser; keeps the URL loaded last.
package com.teamdev.jxbrowser.navigation;

public final class Navigation
{
	private String url = "about:blank";

	public void loadUrl(String url)
	{
		// Only stored here; the library navigates the browser to this URL.
		this.url = url;
	}
}
