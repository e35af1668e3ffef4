// Stand-in for the embedded browser engine library (no engine is bundled): the job answering an intercepted request; gathers the data written to it.
package com.teamdev.jxbrowser.net;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class UrlRequestJob
{
	private final Options options;
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();
	private boolean completed;

	public UrlRequestJob(Options options)
	{
		this.options = options;
	}

	/**
	 * The bytes only gather in a buffer nothing reads, while the library streams them to the
	 * browser as the response body.
	 */
	public void write(byte[] bytes)
	{
		data.write(bytes, 0, bytes.length);
	}

	public void complete()
	{
		completed = true;
	}

	public static final class Options
	{
		private final HttpStatus status;
		private final List<HttpHeader> headers;

		private Options(HttpStatus status, List<HttpHeader> headers)
		{
			this.status = status;
			this.headers = headers;
		}

		public static Builder newBuilder(HttpStatus status)
		{
			return new Builder(status);
		}

		public static final class Builder
		{
			private final HttpStatus status;
			private final List<HttpHeader> headers = new ArrayList<>();

			private Builder(HttpStatus status)
			{
				this.status = status;
			}

			public Builder addHttpHeader(HttpHeader header)
			{
				headers.add(header);
				return this;
			}

			public Options build()
			{
				return new Options(status, headers);
			}
		}
	}
}
