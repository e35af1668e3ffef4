/*
 * Holds one static tutorial browser implementation and forwards the static calls to its abstract
 * bridging methods. Until setTutoBrowser installs one, or after it is set to null, the lookups
 * return null or false and startVideoMenu does nothing.
 */
package com.st.microxplorer.ctxdoc.viewers;

/**
 * Class used to display tutorials.
 */
public abstract class CtxTutoBrowser {

    /**
     * Shared by all the static calls and replaced wholesale by setTutoBrowser.
     */
    private static CtxTutoBrowser tutoBrowser = null;

    public abstract String getCtxPinoutTagBridging(String ipName);

    public abstract boolean isVideoKeywordBridging(String tutoVideoTag);

    public abstract void startVideoMenuBridging(String tutoVideoTag);

    public static String getCtxPinoutTag(final String ipName) {

        String result = null;

        if (null != tutoBrowser) {
            result = tutoBrowser.getCtxPinoutTagBridging(ipName);
        }

        return result;
    }

    public static boolean isVideoKeyword(final String tutoVideoTag) {

        boolean result = false;

        if (null != tutoBrowser) {
            result = tutoBrowser.isVideoKeywordBridging(tutoVideoTag);
        }

        return result;
    }

    public static void startVideoMenu(final String tutoVideoTag) {

        if (null != tutoBrowser) {
            tutoBrowser.startVideoMenuBridging(tutoVideoTag);
        }
    }

    public static void setTutoBrowser(final CtxTutoBrowser tutoBrowser) {
        CtxTutoBrowser.tutoBrowser = tutoBrowser;
    }
}
