// Stand-in for the embedded browser engine library (no engine is bundled): the options an engine is started with.
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.net.Scheme;
import com.teamdev.jxbrowser.net.callback.InterceptUrlRequestCallback;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EngineOptions
{
	private final RenderingMode renderingMode;
	private final Path userDataDir;
	private final List<String> switches;
	private final Map<Scheme, InterceptUrlRequestCallback> schemes;

	/**
	 * Only mode, data folder, switches and schemes reach the options; the licence key, Chromium
	 * folder, security flag and debugging port stay in the builder, whereas the library's engine
	 * uses them.
	 */
	private EngineOptions(Builder builder)
	{
		renderingMode = builder.renderingMode;
		userDataDir = builder.userDataDir;
		switches = builder.switches;
		schemes = builder.schemes;
	}

	public static Builder newBuilder(RenderingMode renderingMode)
	{
		return new Builder(renderingMode);
	}

	public static final class Builder
	{
		private final RenderingMode renderingMode;
		private Path chromiumDir;
		private Path userDataDir;
		private String licenseKey;
		private boolean webSecurityDisabled;
		private int remoteDebuggingPort;
		private final List<String> switches = new ArrayList<>();
		private final Map<Scheme, InterceptUrlRequestCallback> schemes = new HashMap<>();

		private Builder(RenderingMode renderingMode)
		{
			this.renderingMode = renderingMode;
		}

		public Builder chromiumDir(Path dir)
		{
			chromiumDir = dir;
			return this;
		}

		public Builder userDataDir(Path dir)
		{
			userDataDir = dir;
			return this;
		}

		public Builder addSwitch(String option)
		{
			switches.add(option);
			return this;
		}

		public Builder addScheme(Scheme scheme, InterceptUrlRequestCallback callback)
		{
			schemes.put(scheme, callback);
			return this;
		}

		public Builder licenseKey(String key)
		{
			licenseKey = key;
			return this;
		}

		public Builder disableWebSecurity()
		{
			webSecurityDisabled = true;
			return this;
		}

		public Builder remoteDebuggingPort(int port)
		{
			remoteDebuggingPort = port;
			return this;
		}

		public EngineOptions build()
		{
			return new EngineOptions(this);
		}
	}
}
