// Stand-in for the embedded browser engine library (no engine is bundled): an editing command run in a frame.
package com.teamdev.jxbrowser.frame;

public final class EditorCommand
{
	private final String name;

	private EditorCommand(String name)
	{
		this.name = name;
	}

	public static EditorCommand selectAll()
	{
		return new EditorCommand("SelectAll");
	}

	public static EditorCommand copy()
	{
		return new EditorCommand("Copy");
	}

	public static EditorCommand cut()
	{
		return new EditorCommand("Cut");
	}

	public static EditorCommand undo()
	{
		return new EditorCommand("Undo");
	}

	public static EditorCommand redo()
	{
		return new EditorCommand("Redo");
	}

	public static EditorCommand paste()
	{
		return new EditorCommand("Paste");
	}
}
