// Stand-in for the embedded browser engine library (no engine is bundled): a JavaScript object handed to Java.
package com.teamdev.jxbrowser.js;

public interface JsObject
{
}
