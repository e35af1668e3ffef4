// Stand-in for the embedded browser engine library (no engine is bundled): HTTP status of a response.
package com.teamdev.jxbrowser.net;

public enum HttpStatus
{
	OK
}
