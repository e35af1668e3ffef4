// Stand-in for the embedded browser engine library (no engine is bundled): an engine that makes browsers which load nothing.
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

	public static Engine newInstance(EngineOptions options)
	{
		return new Engine(options);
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
