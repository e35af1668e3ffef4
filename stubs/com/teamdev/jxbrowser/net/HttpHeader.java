// Stand-in for the embedded browser engine library (no engine is bundled): one HTTP header.
package com.teamdev.jxbrowser.net;

public final class HttpHeader
{
	private final String name;
	private final String value;

	private HttpHeader(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public static HttpHeader of(String name, String value)
	{
		return new HttpHeader(name, value);
	}
}
