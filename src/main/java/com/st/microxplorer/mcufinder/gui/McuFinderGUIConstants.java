/*
 * Holds shared static fonts, icons and event-name strings, all created once when the class is
 * first loaded. Fonts come from STFonts and icons from IconsList, some at fixed sizes and others
 * at sizes passed through STGuiConst; the strings are plain keys.
 */
package com.st.microxplorer.mcufinder.gui;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGuiConst;

import java.awt.Font;

import javax.swing.Icon;

public class McuFinderGUIConstants {
    
    //
    // FONTS
    //

    public static final Font largeBoldFont = STFonts.getFONT_SMALL_BOLD();
    public static final Font normalFont = STFonts.getFONT_XSMALL_REGULAR();
    public static final Font normalBoldFont = STFonts.getFONT_XSMALL_BOLD();
    public static final Font italicFont = STFonts.getFONT_XSMALL_ITALIC();
    
    //
    // ICONS
    //
    public static final int FAVORITE_ICON_SIZE = 20;
    /**
     * The favorite sizes are passed to getIcon as they are, unlike the later icons whose sizes go
     * through STGuiConst.
     */
    public static final int FAVORITE_ICON_SIZE_SMALL = 16;
    /**
     * The large and small sets pair the same IconsList entries at sizes 20 and 16.
     */
    public static final Icon ISFAVORITE_ICON = IconsList.FavoriteMarked.getIcon(FAVORITE_ICON_SIZE);
    public static final Icon ISNOTFAVORITE_ICON = IconsList.FavoriteUnmarked.getIcon(FAVORITE_ICON_SIZE);
    public static final Icon FAVORITECLICKED_ICON = IconsList.FavoriteClicked.getIcon(FAVORITE_ICON_SIZE);
    public static final Icon FAVORITEDISABLED_ICON = IconsList.FavoriteDisabled.getIcon(FAVORITE_ICON_SIZE);
    public static final Icon ISFAVORITE_ICON_SMALL = IconsList.FavoriteMarked.getIcon(FAVORITE_ICON_SIZE_SMALL);
    public static final Icon ISNOTFAVORITE_ICON_SMALL = IconsList.FavoriteUnmarked.getIcon(FAVORITE_ICON_SIZE_SMALL);
    
    /**
     * These sizes go through STGuiConst.resizeInt before reaching getIcon.
     */
    public static final Icon ICON_SELECTED = IconsList.SelectedListItem.getIcon(
            STGuiConst.resizeInt(15));
    
    public static final Icon ICON_ON = IconsList.LedOn.getIcon(
            STGuiConst.resizeInt(15));
    public static final Icon ICON_OFF = IconsList.LedOff.getIcon(
             STGuiConst.resizeInt(15));
    
    public static final Icon DATASHEET_ICON = IconsList.Document.getIcon(
            STGuiConst.resizeInt(20));
    public static final Icon DOWNLOAD_ICON = IconsList.Download.getIcon(
            STGuiConst.resizeInt(20));
    public static final Icon WARNING_ICON = IconsList.Warning.getIcon(
            STGuiConst.resizeInt(20));
    
    /**
     * The expand, collapse and link icons use resizeIntMax instead of resizeInt.
     */
    public static final Icon EXPAND_ICON = IconsList.Expand.getIcon(
            STGuiConst.resizeIntMax(14));
    public static final Icon COLLAPSE_ICON = IconsList.Collapse.getIcon(
            STGuiConst.resizeIntMax(14));
    
    /**
     * Link icons take two sizes, 24 and 16, both passed through resizeIntMax; the enabled and grey
     * variants use the same pair.
     */
    public static final Icon LINK_ICON = IconsList.LinkInButton.getIcon(
            STGuiConst.resizeIntMax(24),
            STGuiConst.resizeIntMax(16));
    public static final Icon LINKDISABLED_ICON = IconsList.LinkGrey.getIcon(
            STGuiConst.resizeIntMax(24),
            STGuiConst.resizeIntMax(16));

    //
    // EVENTS
    //
    public static final String EVENT_REFRESH_DATA = "RefreshData";
    /**
     * These event names are plain string keys, so any code comparing against them depends on the
     * exact text, spaces included.
     */
    public static final String RELOAD_CAD = "Reload CAD Resources";
    public static final String EVENT_CUBE_FINDER_DB_DOWNLOAD = "CubeFinderDbDownloadSuccess";
}
