// Stand-in for the embedded browser engine library (no engine is bundled): version of the stand-in.
package com.teamdev.jxbrowser;

public final class VersionInfo
{
	public static String version()
	{
		// A fixed value here; the library gives its own release version.
		return "0";
	}
}
