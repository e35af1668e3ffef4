// Stand-in for the embedded browser engine library (no engine is bundled): a platform-neutral key event wrapping the platform one.
package com.teamdev.jxbrowser.ui.event.internal.rpc;

public final class NativeKeyEvent
{
	private NativeMacKeyEvent macKey;

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static final class Builder
	{
		private final NativeKeyEvent event = new NativeKeyEvent();

		public Builder setMacKey(NativeMacKeyEvent value)
		{
			event.macKey = value;
			return this;
		}

		public NativeKeyEvent build()
		{
			return event;
		}
	}
}
