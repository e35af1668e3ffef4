package com.st.microxplorer.ctxdoc.db;

/**
 * Holds the application information used by the contextual documentation. The application sets
 * it once at start (setHandler), before any contextual documentation is built.
 */
public class CtxDocAppliHandler {

	/**
	 * There is one instance for the whole application.
	 */
	private static final CtxDocAppliHandler HANDLER = new CtxDocAppliHandler();

	/**
	 * The field is volatile so that a value set on the start-up thread is seen by the GUI threads.
	 * It stays null until setHandler is called.
	 */
	private volatile ICtxDocAppliInfo appliInfo;

	private CtxDocAppliHandler() {
	}

	public static void setHandler(ICtxDocAppliInfo info) {
		HANDLER.appliInfo = info;
	}

	public static CtxDocAppliHandler getHandler() {
		return HANDLER;
	}

	public ICtxDocAppliInfo getAppliInfo() {
		return appliInfo;
	}
}
