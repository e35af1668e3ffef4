// Stand-in for the embedded browser engine library (no engine is bundled): a URL scheme.
package com.teamdev.jxbrowser.net;

public final class Scheme
{
	public static final Scheme JAR = new Scheme("jar");

	private final String name;

	private Scheme(String name)
	{
		this.name = name;
	}

	public String name()
	{
		return name;
	}
}
