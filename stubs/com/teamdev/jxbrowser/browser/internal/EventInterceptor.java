// Stand-in for the embedded browser engine library (no engine is bundled): receives the native key events a keyboard listener forwards.
package com.teamdev.jxbrowser.browser.internal;

import com.teamdev.jxbrowser.ui.event.internal.rpc.NativeKeyEvent;

public interface EventInterceptor
{
	void intercept(NativeKeyEvent event);
}
