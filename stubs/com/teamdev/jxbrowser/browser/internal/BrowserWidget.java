// Stand-in for the embedded browser engine library (no engine is bundled): the widget that shows a browser.
package com.teamdev.jxbrowser.browser.internal;

import com.teamdev.jxbrowser.browser.Browser;

public interface BrowserWidget
{
	Browser browser();
}
