// Stand-in for the embedded browser engine library (no engine is bundled): a browser that keeps the URL it is sent to but renders nothing.
package com.teamdev.jxbrowser.browser;

import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.frame.Frame;
import com.teamdev.jxbrowser.navigation.Navigation;

import java.util.Optional;

public final class Browser
{
	private final Engine engine;
	private final Navigation navigation = new Navigation();
	private final Frame mainFrame = new Frame();
	private boolean closed;

	public Browser(Engine engine)
	{
		this.engine = engine;
	}

	public Navigation navigation()
	{
		return navigation;
	}

	public Optional<Frame> mainFrame()
	{
		return closed ? Optional.empty() : Optional.of(mainFrame);
	}

	/** No frame ever takes the focus here. */
	public Optional<Frame> focusedFrame()
	{
		return Optional.empty();
	}

	public void close()
	{
		closed = true;
	}
}
