// Stand-in for the embedded browser engine library (no engine is bundled): callback that may answer a URL request itself.
package com.teamdev.jxbrowser.net.callback;

import com.teamdev.jxbrowser.net.UrlRequest;
import com.teamdev.jxbrowser.net.UrlRequestJob;

public interface InterceptUrlRequestCallback
{
	Response on(Params params);

	interface Params
	{
		UrlRequest urlRequest();

		UrlRequestJob newUrlRequestJob(UrlRequestJob.Options options);
	}

	final class Response
	{
		private final UrlRequestJob job;

		private Response(UrlRequestJob job)
		{
			this.job = job;
		}

		public static Response proceed()
		{
			return new Response(null);
		}

		public static Response intercept(UrlRequestJob job)
		{
			return new Response(job);
		}
	}
}
