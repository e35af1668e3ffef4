// Stand-in for the embedded browser engine library (no engine is bundled): it refuses every licence key, so no engine starts.
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;

public final class Engine
{
	private final EngineOptions options;
	private boolean closed;

	private Engine(EngineOptions options)
	{
		this.options = options;
	}

	/**
	 * The engine checks its licence key before it starts; this stand-in has no way to accept a
	 * key, so it refuses every one and no engine starts.
	 */
	public static Engine newInstance(EngineOptions options)
	{
		throw new IllegalStateException("The browser engine's licence key was refused");
	}

	public Browser newBrowser()
	{
		if (closed)
			throw new IllegalStateException("Engine is closed");
		return new Browser(this);
	}

	public void close()
	{
		closed = true;
	}
}
