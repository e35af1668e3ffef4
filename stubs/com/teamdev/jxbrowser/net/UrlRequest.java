// Stand-in for the embedded browser engine library (no engine is bundled): a URL request seen by an interceptor.
package com.teamdev.jxbrowser.net;

public interface UrlRequest
{
	String url();
}
