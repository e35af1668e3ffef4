package com.st.microxplorer.ctxdoc.viewers;

/**
 * Base of the document viewers of the contextual documentation: opens a file, at a chapter or a
 * page, with the viewer of the platform.
 */
public abstract class CtxDocViewer {

    /**
     * The OS name is read and lowercased once, when the class loads.
     */
    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase();

    /** Name of the last viewer created, used as title of its dialogs. */
    private static String viewerName = "";

    public abstract void display(String filePathName);

    public abstract Process displayAtChapter(String filePathName, String chapter);

    public abstract Process displayAtPage(String filePathName, int page);

    public static String getViewerName() {
        return viewerName;
    }

    protected void setViewerName(String name) {
        viewerName = name;
    }

    protected boolean isWindows() {
        return OS_NAME.contains("win");
    }

    protected boolean isUnix() {
        return OS_NAME.contains("nix") || OS_NAME.contains("nux") || OS_NAME.contains("aix");
    }

    protected boolean isMac() {
        return OS_NAME.contains("mac");
    }
}
