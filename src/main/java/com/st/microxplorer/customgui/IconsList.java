/*
 * Names every image the GUI draws as an enum constant that holds a classpath-relative file name,
 * and loads that file on first use. getImage reads the file through one of two resource lookups,
 * chosen by the static appletInterface switch, and keeps the result in the constant for later
 * calls. The sized getImage and all getIcon variants build on that cached image, and scale it when
 * the requested size differs from its own. getUrl and getFullPath locate the same resource without
 * reading it, and getAdImages gathers the advertisement images into one shared list.
 */
package com.st.microxplorer.customgui;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.jdesktop.swingx.graphics.GraphicsUtilities;

/**
 * Each constant passes a file name relative to the folder held in imagePath; a name with slashes,
 * such as "ad/ad01.png" or the BootPath entries, points into a subfolder of that folder. Several
 * constants reuse one file, and since the cache is per constant, each of them reads and keeps its
 * own copy.
 */
public enum IconsList {

    MxSplash("ST17528_Splash_screen_647x421_H_newBrand.png"),
    
    //Navigation
    SystemView("snk/system@2x.png"),
    PinoutView("snk/blue@2x.png"),    
    
    Info("snk/Infomation.png"),
    Question("question.png"),
    PaneError("snk/error2.png"),
    PaneQuestion("snk/question-28px@2x.png"),
    PaneWarning("snk/warning@2x.png"),
    OctagonWarning("snk/octagonTrait.png"),
    EmptyPlace("snk/emptyPlace.png"),
    Trash("snk/trash.png"),
    Made4STM32("snk/Made4STM32v2.png"),
    PaneInfo("snk/Information-28.png"),
    Home("snk/home@2x.png"),
        
    Up("up.png"),
    Down("down.png"),
    Left("left.png"),
    Right("right.png"),
    SliderThumb("bluecircle.png"),
    SliderThumbDisabled("graycircle.png"),
        
    AscSort("snk/Asc-sort.png"),
    DescSort("snk/Desc-sort.png"),
    Sort("snk/a-to-z@2x.png"),
        
    Category("snk/Category-view.png"),
        
    UpDir("snk/up-1-directory@2x.png"),
    NewDir("snk/new-directory@2x.png"),
    Details("snk/list-view@2x.png"),
    List("snk/detail-view@2x.png"),
    Directory("snk/open-file.png"),
    DirectoryBig("snk/open-file@2x.png"),
        
    TreeExpand("snk/expand@2x.png"),
    TreeCollapse("snk/Collapse@2x.png"),
        
    Combo("snk/combobox.png"),
    SpinDown("spin_down.png"),
    SpinUp("spin_up.png"),
        
    Menu("snk/Menu@2x.png"),
    MenuBlue("snk/MenuBlue@2x.png"),
    MenuWhite("snk/MenuWhite@2x.png"),
    MenuOpen("snk/MenuOpen@2x.png"),
        
    ScreenImage("stm32_newline.jpg"),
        
    ClockZoomIn("snk/Zoom-in-dark-blue@2x.png"),
    ClockNoZoom("snk/fullscreen-dark-blue@2x.png"),
    ClockZoomOut("snk/Zoom-out-dark-blue@2x.png"),
    
    ZoomIn("snk/Zoom-in@2x.png"),
    NoZoom("snk/fullscreen@2x.png"),
    ZoomOut("snk/Zoom-out@2x.png"),
    
    Reset("snk/Reset@2x.png"),
    /**
     * ResetGray, Reset and ResetIPOrder name the same file, so they give identical pictures.
     */
    ResetGray("snk/Reset@2x.png"),
        
    MoveUp("move_up48px.png"),
    MoveDown("move_down48px.png"),
        
    Next("next48px.png"),
    Previous("previous48px.png"),

    ResolveIssues("red_ok.png"),

    ToConfigureIcon("snk/Need-to-configure-dark-blue@2x.png"),
    
    PeriphWarning("snk/warning2.png"),
    PeriphWarning20("snk/warning.png"),
    PeriphError("snk/error@2x.png"),
    PeriphDisable("snk/unavailable@2x.png"),
        
    ErrorSmall("snk/error.png"),

    SelectedListItem("snk/checked@2x.png"),
    ModifiedListItem("checked@2xblue.png"),
    ListItem("empty.png"),
        
        
    Save("save.png"),
    SaveAs("save_as.png"),
    New("new.gif"),
    Open("open_config.png"),
        
    MultipleScan("multiplescan.png"),
    Collapse("collapse.png"),
    Expand("expand.png"),
        
    Undo("snk/undo@2x.png"),
    Redo("snk/redo@2x.png"),
        
    Lock("lock.png"),
    UnLock("unlock.png"),
        
    CodeGeneration("generatecode.gif"),
    About("about.gif"),
    Help("help.gif"),

    ConnectionFailure("connection_failure.png"),
    NotificationUpdater("bell.png"),
     
    NewDB("db.png"),
    
    ProductIcon("ST17527_STM32CubeMX_icon_32px_newBrand.png"),
    MxGrey("MicroXplorerGreyLogo.png"),
    CursorCopy("copycursor.gif"),
    CursorMove("movecursor.gif"),
    DisableModes("snk/unavailable@2x.png"),
    ReportGeneration("report.png"),
    STLogo("STgrayMiddle.png"),
    STLifeAugmented("STLogo_newBrand.png"),
    STLifeAugmentedNew("st.png"),
    CubeNew("STM32CubeMX_picto_title_newBrand.png"),
    STLogoBlue("ST_Logo_Qi_96x50.png"),
    LedOn("snk/checked@2x.png"),
    LedOff("snk/unavailable@2x.png"),
    STCube("STCube_newBrand.png"),
    
    BlackPin("black_pin_48.png"),
    
    Index("index.gif"),
    
    InstallPatch("installpatch.png"),
    DownArrow("downarrow.png"),
    
    StackedPin("stack.png"),
    PadFreePin("padfree.png"),
    PadLockPin("padlock.png"),
    
    Docs("RS1216_document_white.png"),
    DocsGrey("RS1216_document_medium_grey.png"),
    Kits("board.png"),
    Settings("settings.png"),
    
    STM32("STM32_128px.png"),
    STM8("STM8_128px.png"),
    
    Update("update2.png"),
    
    STMicro("ST_Logo_123x64_newBrand.png"),
    STM32CubeLogo("STM32Cube_Logo_newBrand.png"),
    
    Facebook("FB-f-Logo__blue_29.png"),
    Twitter("ST31079_social_icons_0923_Twitter_DB.png"),
    Github("ST17474_GitHub-Mark-32px.png"),
    StartFromBoardWiki("Board_wiki.png"),
    Wiki("wiki.png"),
    YouTube("YouTube-icon-full_color-34x24.png"),
    
    MCUFinderAppSmall("MCUFinderIcon40x40.png"),
    MCUFinderAppLarge("MCUFinderAppIcon60x60.png"),
    MCUFinderTitleLarge("Title_MCU_Finder_large.png"),
    MCUFinderTitleMedium("Title_MCU_Finder_medium.png"),
    E2e("multimedia_convergence_dark_blue.png"),
    Search("snk/Search@2x.png"),  
    MCUFinderSplash("STMCUFinder_splash.png"),
    LongevityCommitment("RS4029_10years_longevity_dark_blue.png"),
    
    DefaultAd("default_ad.jpg"),
    /**
     * AD01 to AD05 are the only constants read by getAdImages, in this order.
     */
    AD01("ad/ad01.png"),
    AD02("ad/ad02.png"),
    AD03("ad/ad03.png"),
    AD04("ad/ad04.png"),
    AD05("ad/ad05.png"),
    
    RotateCW("snk/RotateCW@2x.png"),
    RotateCCW("snk/RotateCCW@2x.png"),
    FlipHorizon("snk/Flip-H@2x.png"),
    FlipVertical("snk/Flip-V@2x.png"),
    
    CloseNavigation("close_navi.png"),
    OpenNavigation("open_navi.png"),
    
    CloseNavigationV("close_navi_v.png"),
    OpenNavigationV("open_navi_v.png"),
    
    ShowContext("showContext.png"),
    HideContext("hideContext.png"),
    
    ShowPowerDomain("showPowerDomain.png"),
    HidePowerDomain("hidePowerDomain.png"),
    
    ResetIPOrder("snk/Reset@2x.png"),
    Context("context.png"),

    HorizontalSplit ("horizontal_split.png"),
    VerticalSplit ("vertical_split.png"),
    Empty ("empty.png"),
    
    StepUp("snk/step-up@2x.png"),
    StepDown("snk/step-down@2x.png"),
    ResetAZ("snk/a-to-z@2x.png"),
    
    AddSw("bricks.png"),
    
    PackMigration("packmigration.png"),
    
    Keil("keil.png"),
    St("st.png"),
    WolfSsl("wolfssl.png"),
    WolfSsl_big("wolfssl_logo.png"),
    Lwip("lwip.png"),  
    Lwip_big("lwip_big.png"),
    Arm("arm.png"),
    
    Driver("TP_CLASS_Driver.png"),
    Network("TP_CLASS_Network.png"),
    Graphic("TP_CLASS_Graphics.png"),
    Fs("TP_CLASS_Filesystem.png"),
    Usb("TP_CLASS_Usb.png"),
    Rtos("Rtos.png"),
    NbEditor("snk/settings.png"),
    TP_Rtos("TP_CLASS_RTOS.png"),
    Dsp("TP_CLASS_Dsp.png"),
    Leaf("leaf.png"),
    MissingProposal("TP_ko.png"),
    OpenFolder("open48px.png"),
    
    Butterfly("Butterfly.png"),
    SmallCube("smallcube.png"),
    MadeForSTM32("madeforstm32.png"),
    Cart("TP_cart_32x32.png"),
    
    ConfigOK("snk/checked@2x.png"),
    ConfigIssue("snk/error@2x.png"),
    
    ThirdPartiesDocs("TP_1413999951_emblem-documents.png"),
    ThirdPartiesFeatures("TP_1413998997_file_search.png"),
    ThirdPartiesSolve("TP_salmon-solutions-32.png"),
    ThirdPartiesDelete("snk/error.png"),
    ThirdPartyAddToCart("TP_add_to_shopping_cart.png"),
    ThirdPartiesInstall("TP_green arrow.png"),
    ThirdPartiesNotDownloaded("TP_NotDownloaded.png"),
    
    ThirdPartiesInternalSolution("TP_Internal-solution-icon.png"),
    ThirdPartiesExternalSolution("TP_External-solution-icon.png"),
    ThirdPartiesIncompatible("TP_sens_interdit-150x150.png"),
    ConfigCol("col_add.png"),
    OnGoing("ongoing.png"),
    
    ToggleRight("toggleRight.png"  ),
    ToggleLeft("toggleLeft.png"),
    Solution("TP_solution.png"),
    SolutionOk("TP_solution_ok.png"),
    SwitchOn("switchIconOnGreen.png"), 
    SwitchOff("switchIconOffFushia.png"),   
    SwitchInactive("switchIconInactive.png"),   
    SwitchOnHover("switchIconOnGreen_Hover.png"), 
    SwitchOffHover("switchIconOffFushia_Hover.png"),    
    ThreeState1("three_state_1.png"),
    ThreeState2("three_state_2.png"),
    ThreeState3("three_state_3.png"),
    ThreeState1Hover("three_state_1_hover.png"),
    ThreeState2Hover("three_state_2_hover.png"),
    ThreeState3Hover("three_state_3_hover.png"),

    Link("snk/link.png"),
    LinkGrey("snk/linkgrey.png"),
    LinkInButton("snk/link-inButton.png"),
    NewWindow("snk/New-window@2x.png"),    
    Document("snk/Document.png"),
    Download("snk/Download.png"),
    Downloaded("snk/Downloaded.png"),
    ExcelWhite("snk/export.png"),
    listBlack("snk/open-file@2x.png"),
    listGrey("snk/open-file@2x.png"),
    saveListBlack("snk/Save-search@2x.png"), 
    saveListGrey("snk/Save-search@2x.png"), 
    Starred("snk/StarredYellow.png"),
    STWhite("snk/STWhite.png"),
        
    ShowFavoritesOpen("snk/Show-favourite@2x.png"), 
    ShowFavoritesClosed("snk/Show-favourite@2x.png"),  
    ShowFavoritesDisabled("snk/Show-favourite@2x.png"),   
    ShowFavoritesSelected("snk/Show-favourite@2x.png"),  
    ShowFavoritesUnselected("snk/Show-favourite-unselected@2x.png"),   
        
    FavoriteMarked("snk/favourite@2x.png"), 
    FavoriteUnmarked("snk/Not-favourite@2x.png"),
    
    FavoriteClicked("snk/bookmark-cllicked@2x.png"),
    FavoriteDisabled("snk/bookmark-disabled@2x.png"),
        
    MatchCase("match_case.png"),
    MatchWord("match_word.png"),
        
    Pdf("pdf.png"),
    Archive("snk/Archive.png"),
    Close("snk/close.png"),
    InUseIP("snk/justchecked.png"),
    
    ReportGenerateIMG("ST16333_Label_STM32CubeMX_newBrand.png"),
    
    garbageGrey("garbage.png"),
    
    McuIncompatible("snk/red_mcu@2x.png"),
    PackCreator("PC_Icon.png"),
    
    Monitor("Label_STM32CubeMonitor.png"),
    MonitorRF("Label_STM32CubeMonitor-RF.png"),
    MonitorUCPD("Label_STM32CubeMonitor-UCPD.png"),
    MonitorPower("Label_STM32CubeMonitor-Power.png"),
    CubeIDE("Label_STM32CubeIDE.png"),
    CubeProgrammer("Label_STM32CubeProgrammer.png"),
    eDesignSuite("ILL_eDesign Suite_FINAL_small.png"),
    STMCSuite("ST17366_MC-Suite_0420-01.png"),
    AlgoBuilder("AgloBuilder_Icon_For_CubeMX.png"),

    Warning("snk/warning@2x.png"),
	GreenCircle("greencircle.png"),
    
    HomePageEcoToolsPackCreator("PackCreator_256.png"),
    HomePageEcoMonitor("STM32CubeMonitor_790_384.png"),
    HomePageEcoMonitorRF("STM32CubeMonitor-RF_790_384.png"),
    HomePageEcoMonitorUCPD("STM32CubeMonitor-UCPD_790_384.png"),
    HomePageEcoMonitorPower("STM32CubeMonitor-Power_790_384.png"),
    HomePageEcoCubeCLT("STM32CubeCLT_790_384.png"),
    HomePageEcoCubeIDE("STM32CubeIDE_790_384.png"),
    HomePageEcoCubeProgrammer("STM32CubeProgrammer_790_384.png"),
    HomePageEcoeDesignSuite("eDesign_256.png"),
    HomePageEcoMCSuite("McSuite_256.png"),
    HomePageEcoAlgoBuilder("AlgoBuilder_256.png"),
    HomePageEcoMarketingBtn("Marketing_128.png"),
    HomePageEcoToolsExternalToolsBtn("ExternalTools_128.png"),


    Chain("snk/chain.png"),
    Filter("snk/filter.png"),

    InfoLightBlue("snk/info.png"),
	
    Collapsed("snk/arrow-right-light-blue.png"),

    Bell("bell.png"),

    MmtSwitchOff("Mmt_Switch_Off.png"),
    MmtPadlockReservedRegion("Mmt_Padlock_Reserved.png"),

    STiRoT("ST-iRoT.png"),
    OEMiRoT("OEM-iRot.png"),
    D_S_NS_step1("BootPath/DualNonSecureSecure/D-S-NS-step1.png"),
    OEM_iRoT_Appli_D_S_NS_step1("BootPath/DualNonSecureSecure/OEM-iRoT-Appli-D-S-NS-step1.png"),
    OEM_iRoT_Appli_D_S_NS_step2("BootPath/DualNonSecureSecure/OEM-iRoT-Appli-D-S-NS-step2.png"),
    Appli_NS_step1("BootPath/NonSecure/Appli-NS-step1.png"),
    OEM_iRoT_Appli_NS_step1("BootPath/NonSecure/OEM-iRoT-Appli-NS-step1.png"),
    OEM_iRoT_Appli_NS_step2("BootPath/NonSecure/OEM-iRoT-Appli-NS-step2.png"),
    ST_iRoT_Appli_NS_step1("BootPath/NonSecure/ST-iRoT-Appli-NS-step1.png"),
    ST_iRoT_uRoT_Appli_NS_step2("BootPath/NonSecure/ST-iRoT-uRoT-Appli-NS-step2.png"),
    OEM_iRoT_uRoT_Appli_NS_step3("BootPath/NonSecure/OEM-iRoT-uRoT-Appli-NS-step3.png"),
    OEM_iRoT_uRoT_Appli_NS_step2("BootPath/NonSecure/OEM-iRoT-uRoT-Appli-NS-step2.png"),
    ST_iRoT_uRoT_Appli_step1("BootPath/NonSecure/ST-iRoT-uRoT-Appli-step1.png"),
    ST_iRoT_Appli_NS_step2("BootPath/NonSecure/ST-iRoT-Appli-NS-step2.png"),
    ST_iRoT_uRoT_NS_step2("BootPath/NonSecure/ST-iRoT-uRoT-NS-step2.png"),
    ST_iRoT_uRoT_Appli_step3("BootPath/NonSecure/ST-iRoT-uRoT-Appli-step3.png"),
    Appli_S_OS_step1("BootPath/OnlySecure/Appli-S-OS-step1.png"),
    OEM_iRoT_Appli_S_OS_step1("BootPath/OnlySecure/OEM-iRoT-Appli-S-OS-step1.png"),
    OEM_iRoT_Appli_S_OS_step2("BootPath/OnlySecure/OEM-iRoT-Appli-S-OS-step2.png"),
    OEM_iRoT_uRoT_Appli_S_OS_step2("BootPath/OnlySecure/OEM-iRoT-uRoT-Appli-S-OS-step2.png"),
    OEM_iRoT_uRoT_Appli_S_OS_step3("BootPath/OnlySecure/OEM-iRoT-uRoT-Appli-S-OS-step3.png"),
    ST_iRoT_Appli_S_OS_step1("BootPath/OnlySecure/ST-iRoT-Appli-S-OS-step1.png"),
    ST_iRoT_Appli_S_OS_step2("BootPath/OnlySecure/ST-iRoT-Appli-S-OS-step2.png"),
    ST_iRoT_uRoT_Appli_S_OS_step3("BootPath/OnlySecure/ST-iRoT-uRoT-Appli-S-OS-step3.png"),
    ST_iRoT_uRoT_Appli_S_OS_step2("BootPath/OnlySecure/ST-iRoT-uRoT-Appli-S-OS-step2.png"),
    OEM_iRoT_uRoT_Appli_D_S_NS_step2("BootPath/DualNonSecureSecure/OEM-iRoT-uRoT-Appli-D-S-NS-step2.png"),
    OEM_iRoT_uRoT_Appli_D_S_NS_step3("BootPath/DualNonSecureSecure/OEM-iRoT-uRoT-Appli-D-S-NS-step3.png"),
    ST_iRoT_uRoT_Appli_D_S_NS_step1("BootPath/DualNonSecureSecure/ST-iRoT-uRoT-Appli-D-S-NS-step1.png"),
    ST_iRoT_uRoT_Appli_D_S_NS_step2("BootPath/DualNonSecureSecure/ST-iRoT-uRoT-Appli-D-S-NS-step2.png"),
    ST_iRoT_uRoT_Appli_D_S_NS_step3("BootPath/DualNonSecureSecure/ST-iRoT-uRoT-Appli-D-S-NS-step3.png"),
    ST_iRoT_Appli_D_S_NS_step2("BootPath/DualNonSecureSecure/ST-iRoT-Appli-D-S-NS-step2.png"),
    ST_iRoT_uRot_SecureManager_Appli_NS_step3("BootPath/NonSecure/ST-iRoT-uRoT-SecureManager-Appli-NS-step3.png"),
    BOOT_PATH_TEMP("BootPath/BootPath.png"),
    ToBeDefined("BootPath/ToBeDefined.png"),

    Avatar("avatarSt.png"),

	Auth_Warning("snk/auth-warning.png");
      
    
    /**
     * Global switch for every constant: true makes getImage resolve the path from the classpath
     * root through this class, false goes through the system class loader. It is read only when an
     * image is not cached yet, so changing it later leaves images already loaded as they are.
     * Starts true.
     */
    static boolean appletInterface = true;

    /**
     * Logger named after this enum; getImage traces every call and logs an error when a read
     * fails.
     */
    static final Logger log = LogManager.getLogger(IconsList.class.getName());

    /**
     * Common folder prefix, without a leading slash, joined to every constant's file name.
     */
    private final String imagePath = "com/st/microxplorer/image/";

    /**
     * Lazily loaded cache for this constant; it stays null until a read succeeds, so a failed read
     * is tried again on the next call.
     */
    private BufferedImage image = null;

    /**
     * Full resource path, for example "com/st/microxplorer/image/up.png" for Up.
     */
    String imagefilename;

    /**
     * The file name as passed to the constructor, without the folder prefix, so getFileName on Up
     * gives "up.png".
     */
    private String m_fileName = "";
    public String getFileName(){
        return m_fileName;
    }
	
    /**
     * Runs once per constant while the enum initializes; it only builds the two names and reads no
     * file.
     */
    IconsList(String name) {
        imagefilename = imagePath + name;
        m_fileName = name;
    }

	/**
	 * Returns the cached image when there is one; otherwise it reads the file and caches the
	 * result. Any exception during the read is logged and turned into a null result. This includes
	 * the exception ImageIO.read throws when the stream is null because the resource does not
	 * exist. ImageIO.read itself returns null when no installed reader understands the format, and
	 * that null is also returned and left uncached.
	 */
	public BufferedImage getImage() {
		log.trace("Get Image:"+imagefilename);
		if (image == null) {
			try {
				if (appletInterface) {
					// Class.getResourceAsStream treats a name that starts with a slash as absolute
					// from the classpath root; without it the name would be resolved against this
					// class's package.
					String localName = "/"+imagefilename;
					image = ImageIO.read(getClass().getResourceAsStream(localName));
				} else {
					// The system class loader takes names without a leading slash, so the bare
					// path is used here.
					image = ImageIO.read(ClassLoader.getSystemResourceAsStream(imagefilename));
				}
			} catch (Exception ex) {
				log.error("IO error while reading file "+imagefilename);
				return null;
			}
		}
		return image;
	}
	
	public URL getUrl() {
		// Tries the class loader that loaded this enum first and falls back to the system class
		// loader; the result is null if neither finds the file. Nothing is read or cached.
		URL url =  getClass().getClassLoader().getResource(imagefilename);
		if(url==null)
			url = ClassLoader.getSystemClassLoader().getResource(imagefilename);
		return url;
	}
	
	public String getFullPath() {
		// Same two-step lookup as getUrl, but the URL is dereferenced, so one of the loaders must
		// find the file. The result is the path part of the URL, not a decoded file system path.
		URL l_Url =  getClass().getClassLoader().getResource(imagefilename);
		if(l_Url==null)
			l_Url = ClassLoader.getSystemClassLoader().getResource(imagefilename);
		return l_Url.getFile();
	}

	public Icon getIcon(){
		// Wraps the cached image itself, so the icon shares the picture with every other caller of
		// getImage.
		return new ImageIcon( getImage());
	}

	public BufferedImage getImage(int size) {
		// Square shortcut: getImage(32) is getImage(32, 32).
		return getImage(size, size);
	}
	
	/**
	 * Needs the native image to load, since its size is read directly. When the request equals the
	 * native size, the cached image object itself is returned and shared with all callers, so
	 * drawing on it changes it everywhere. Any other size gives a new image from the SwingX
	 * thumbnail helper. For a 64 by 64 file, getImage(64, 64) returns the cached object, while
	 * getImage(32, 32) returns a fresh 32 by 32 copy and leaves the cache unchanged. Scaled
	 * results are not cached, so each such call scales again.
	 */
	public BufferedImage getImage(int width, int height) {
		BufferedImage bImage = getImage();
		int nativeWidth = bImage.getWidth();
		int nativeHeight = bImage.getHeight();
		if(nativeWidth == width && nativeHeight == height)
			return bImage;
		return GraphicsUtilities.createThumbnail(bImage, width, height);
	}

	/**
	 * Square icon built from getImage(size, size), with the same sharing and scaling rules.
	 */
	public Icon getIcon(int size) {
		return new ImageIcon(getImage(size,size));
	}
	
	/**
	 * Builds a new ImageIcon on each call; only the unscaled image underneath is cached.
	 */
	public Icon getIcon(int width, int height) {
		return new ImageIcon(getImage(width,height));
	}
	
	/**
	 * The description becomes the icon's description as ImageIcon defines it; the image follows
	 * the same rules as getImage(width, height).
	 */
	public Icon getIcon(int width, int height, String description){
		return new ImageIcon(getImage(width,height), description);
	}
	
	/**
	 * Sets the global lookup mode described on appletInterface. It only affects constants whose
	 * image has not been loaded yet, so call it before images are first requested.
	 */
	public static void setAppletInterface(boolean applet){
		appletInterface = applet;
	}

	/**
	 * Shared static list, reused and returned by every getAdImages call.
	 */
	private static List<Image> imgArray = new ArrayList<Image> ();

	/**
	 * Empties and refills the same list on each call, so a list returned earlier changes too and
	 * holds only the latest result. Ads that fail to load are skipped, so the list holds zero to
	 * five images, in AD01 to AD05 order. When the first getImage call succeeds, the second call
	 * for that constant reads the cache it just filled. When it fails, the null check has already
	 * left that ad out.
	 */
	public static List<Image> getAdImages() {
		imgArray.clear();
		if (AD01.getImage() != null) {
			imgArray.add(AD01.getImage());
		}
		if (AD02.getImage() != null) {
			imgArray.add(AD02.getImage());
		}
		if (AD03.getImage() != null) {
			imgArray.add(AD03.getImage());
		}
		if (AD04.getImage() != null) {
			imgArray.add(AD04.getImage());
		}
		if (AD05.getImage() != null) {
			imgArray.add(AD05.getImage());
		}
		return imgArray;
	} 
}
