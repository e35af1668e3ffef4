// Stand-in for the embedded browser engine library (no engine is bundled): how a browser view is drawn.
package com.teamdev.jxbrowser.engine;

public enum RenderingMode
{
	HARDWARE_ACCELERATED, OFF_SCREEN
}
