// Stand-in for the embedded browser engine library (no engine is bundled): a frame with no document: commands do nothing.
package com.teamdev.jxbrowser.frame;

public final class Frame
{
	/** Returns whether the command was run; never, as there is no document. */
	public boolean execute(EditorCommand command)
	{
		return false;
	}

	/** Runs a script in the frame; with no document there is no result. */
	public <T> T executeJavaScript(String script)
	{
		return null;
	}
}
