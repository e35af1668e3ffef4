// Stand-in for the embedded browser engine library (no engine is bundled): a raw macOS key event.
package com.teamdev.jxbrowser.ui.event.internal.rpc;

public final class NativeMacKeyEvent
{
	private int eventType;
	private long modifiers;
	private boolean repeat;
	private int keyCode;
	private String chars;
	private String charsIgnoringModifiers;

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static final class Builder
	{
		private final NativeMacKeyEvent event = new NativeMacKeyEvent();

		public Builder setEventType(int value)
		{
			event.eventType = value;
			return this;
		}

		public Builder setModifiers(long value)
		{
			event.modifiers = value;
			return this;
		}

		public Builder setIsRepeat(boolean value)
		{
			event.repeat = value;
			return this;
		}

		public Builder setKeyCode(int value)
		{
			event.keyCode = value;
			return this;
		}

		public Builder setChars(String value)
		{
			event.chars = value;
			return this;
		}

		public Builder setCharsIgnoringModifiers(String value)
		{
			event.charsIgnoringModifiers = value;
			return this;
		}

		/**
		 * Returns the builder's own event, so later setters alter it; a protobuf builder returns a
		 * new message.
		 */
		public NativeMacKeyEvent build()
		{
			return event;
		}
	}
}
