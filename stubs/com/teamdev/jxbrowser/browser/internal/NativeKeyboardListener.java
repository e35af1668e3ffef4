// Stand-in for the embedded browser engine library (no engine is bundled): base of the per-platform native keyboard listeners.
package com.teamdev.jxbrowser.browser.internal;

import java.util.concurrent.atomic.AtomicBoolean;

abstract class NativeKeyboardListener
{
	protected final BrowserWidget widget;
	protected final EventInterceptor interceptor;
	protected final AtomicBoolean isChromiumFocused = new AtomicBoolean(false);

	NativeKeyboardListener(BrowserWidget widget, EventInterceptor interceptor)
	{
		this.widget = widget;
		this.interceptor = interceptor;
	}

	public abstract void onKeyboardEvent(int eventType, long modifiers, boolean repeat, int keyCode, String chars, String charsNoModifiers);

	public abstract void executeSelectAll();

	public abstract void executeCopy();

	public abstract void executeCut();

	public abstract void executeUndo();

	public abstract void executeRedo();

	public abstract void executePaste();
}
