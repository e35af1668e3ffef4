package com.st.microxplorer.mcufinder.util;

import com.st.microxplorer.mcufinder.util.ExampleToolKit.copyFwOptEnum;

import java.awt.Frame;
import java.util.List;

/**
 * Runs the example copy of {@link ExampleToolKit} out of the event thread, while its modal
 * progress dialog is shown; the copy closes the dialog when it ends and stores its status in the
 * tool kit.
 */
public class XtkThreadCopyEngine extends Thread {

	private final ExampleToolKit xtk;
	private final Frame mainFrame;
	private final String swPackVendor;
	private final String fwVersion;
	private final String cubexName;
	private final String cubexPath;
	private final String cubexIDE;
	private final copyFwOptEnum copyFwOpt;
	private final String usrCubExPath;
	private final String fwPath;
	private final String cubexTarget;
	private final String cubexType;
	private final boolean force;
	/**
	 * The list is kept as given, not copied, and handed to the copy.
	 */
	private final List<String> sMessage;

	public XtkThreadCopyEngine(ExampleToolKit xtk, Frame mainFrame, String swPackVendor, String fwVersion,
			String cubexName, String cubexPath, String cubexIDE, copyFwOptEnum copyFwOpt, String usrCubExPath,
			String fwPath, String cubexTarget, String cubexType, boolean force, List<String> sMessage) {
		// The thread is named so it can be told apart from others.
		super("XtkThreadCopyEngine");
		this.xtk = xtk;
		this.mainFrame = mainFrame;
		this.swPackVendor = swPackVendor;
		this.fwVersion = fwVersion;
		this.cubexName = cubexName;
		this.cubexPath = cubexPath;
		this.cubexIDE = cubexIDE;
		this.copyFwOpt = copyFwOpt;
		this.usrCubExPath = usrCubExPath;
		this.fwPath = fwPath;
		this.cubexTarget = cubexTarget;
		this.cubexType = cubexType;
		this.force = force;
		this.sMessage = sMessage;
	}

	@Override
	public void run() {
		// All the work, the dialog closing and the status are left to the tool kit; the thread
		// ends when the copy returns.
		xtk.copy_engine(mainFrame, swPackVendor, fwVersion, cubexName, cubexPath, cubexIDE, copyFwOpt, usrCubExPath,
				fwPath, cubexTarget, cubexType, force, sMessage);
	}
}
