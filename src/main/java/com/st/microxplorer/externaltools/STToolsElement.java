/*
 * Swing panel that shows one tool as a card: a centered image above a title label, with a row of
 * action icons along the bottom. The constructor builds the fixed layout from the tool name but
 * sets no image or title text. updateUI(int) fills these in for a given scale index, so it has to
 * run before the card shows its image and again whenever the scale changes. The index picks both a
 * bold font and a shrink factor, and each image side is a base size divided by that factor. A
 * switch on the tool name decides the image, its size, where the tooltip goes and whether the
 * title is set.
 */
package com.st.microxplorer.externaltools;

import com.st.microxplorer.customgui.IconsList;
import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.customgui.STGuiConst;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class STToolsElement extends JPanel implements Constants{
	static final Logger LOG = LogManager.getLogger(STToolsElement.class.getName());
	
	/**
	 * Shows the tool image. Its icon, and for some tools its tooltip, are replaced on every
	 * updateUI call.
	 */
	private JLabel elementImage;
	/**
	 * Title under the image. updateUI sets its text only for the square-image tools, so for the
	 * wide-image tools and unknown names it stays empty.
	 */
	private JLabel labelTitle;
	/**
	 * Wraps elementImage. The wide-image tools put their tooltip on this panel instead of on the
	 * image label.
	 */
	private JPanel elementImagePanel;
	/**
	 * Action icons along the bottom of the card, built from the tool name and rescaled by
	 * updateUI.
	 */
	private STToolsIconsPanel iconsPanel;
	
	/** name of the tool to display */
	private String toolName;
	
	// icon dimensions
	private static final Double DEFAULT_WIDTH_COEF = 197.5;
	/**
	 * Together with the width coefficient above, this is the unscaled size of wide tool images.
	 * The default case also uses this height as the side of its square fallback logo.
	 */
	private static final Double DEFAULT_HEIGHT_COEF = 96.0;
	/**
	 * Unscaled side of the square image on the STM32_PACK_CREATOR card.
	 */
	private static final Double SQUARE_SHAPE = 66.0;
	
	/**
	 * Larger unscaled square side, used by the E_DESIGN_SUITE, ALGO_BUILDER and ST_MC_SUITE cards.
	 */
	private static final Double SQUARE_SHAPE2 = 86.0;
	
	/** factor for the minimum width size */
	private final static double TOOLS_FACTOR_FOR_MIN_WIDTH = 1.0;
	/** factor for the maximum width size */
	private final static double TOOLS_FACTOR_FOR_MAX_WIDTH = 1.7;
	
	
	/** width */
	private int width;

	/**
	 * The constructor fills this with one false entry per bold font, so any index that is valid
	 * for the font list is also valid here.
	 */
	private List<Boolean> resizeDone = new ArrayList<Boolean>();



	/**
	 * constructor
	 * 
	 * @param toolName
	 */
	STToolsElement(String toolName) {
		
		
		this.toolName=toolName;
		for (int i = 0; i < STFonts.getBoldFontList().size(); i++) {
			resizeDone.add(false);
		}

		// BorderLayout: the image and title go in CENTER, and the action icons go in SOUTH.
		setLayout(new BorderLayout());
		setBackground(STGraphicChart.LightBlueForGenericBoxes.getColor());

		Border lineborder = BorderFactory.createLineBorder(STGraphicChart.DarkBlue.getColor(), 1);
		setBorder(lineborder);

		GridBagConstraints c1 = new GridBagConstraints(); // create a constraints
		
		elementImage = new JLabel();
		// Each nested GridBagLayout holds a single cell or a single column. With default
		// constraints (no fill, zero weight), it centers its child at preferred size instead of
		// stretching it.
		JPanel elementTopPanel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints(); // create a constraints
		c.anchor = GridBagConstraints.CENTER;
		elementImagePanel = new JPanel(new GridBagLayout());
		c1.anchor = GridBagConstraints.CENTER;
		// The 4-pixel top inset leaves a gap between the card's top edge and the image.
		c1.insets = new Insets(4,0,0,0);
		c1.gridx = 0;
		c1.gridy = 0;
		elementImagePanel.add(elementImage, c1);
		iconsPanel = new STToolsIconsPanel(toolName);
		
		JPanel elementNamePanel = new JPanel(new GridBagLayout());
		GridBagConstraints c2 = new GridBagConstraints(); // create a constraints
		c2.anchor = GridBagConstraints.CENTER;
		c2.insets = new Insets(0,0,0,0);
		c2.gridx = 0;
		c2.gridy = 0;
		
		elementImage.setBorder(BorderFactory.createEmptyBorder(0,0,0,0));
		// The title starts empty in the small bold font. updateUI replaces the font only in the
		// branches that also set the text.
		labelTitle = new JLabel();
		labelTitle.setFont(STFonts.getFONT_SMALL_BOLD());
		elementNamePanel.add(labelTitle,c2);
		
		
		c.insets = new Insets(0,0,0,0);
		c.gridx = 0;
		c.gridy = 0;
		// One constraints object is reused for both rows. GridBagLayout stores a copy when a
		// component is added, so changing gridy to 1 afterwards does not move the image panel.
		elementTopPanel.add(elementImagePanel, c);
		c.gridx = 0;
		c.gridy = 1;
		elementTopPanel.add(elementNamePanel,c);

		add(elementTopPanel, BorderLayout.CENTER);
		add(iconsPanel, BorderLayout.SOUTH);

	}

	/**
	 * update UI
	 * 
	 * @param scaleFactor
	 */
	public void updateUI(int scaleFactor) {

		// scaleFactor is an index, not a multiplier. It selects an entry from the factor list
		// STFonts derives from the min and max width factors, and a font from the bold font list.
		// It must be a valid index into both lists.
		double factor = STFonts.getFactorListDecreasing(TOOLS_FACTOR_FOR_MIN_WIDTH, TOOLS_FACTOR_FOR_MAX_WIDTH).get(scaleFactor);
		Font font = STFonts.getBoldFontList().get(scaleFactor);
	
		// The action icons are rescaled first, whichever tool branch runs below.
		iconsPanel.updateIconsUi(scaleFactor);
		
		// A switch on a String compares with equals; a null toolName makes it throw
		// NullPointerException.
		switch(toolName) {
			// Square tool: side = SQUARE_SHAPE / factor. For example, factor 1.5 gives 66 / 1.5 =
			// 44 before resizeInt. The tooltip goes on the image itself, and the title gets the
			// scaled font and text.
			case STM32_PACK_CREATOR:
				elementImage.setIcon(
						IconsList.HomePageEcoToolsPackCreator.getIcon(
								STGuiConst.resizeInt(SQUARE_SHAPE / factor),
								STGuiConst.resizeInt(SQUARE_SHAPE / factor)));
				elementImage.setToolTipText("<html>" + toolName + " generates software packs enhanced for STM32CubeMX.</html>");
				labelTitle.setFont(font);
				labelTitle.setText(STM32_PACK_CREATOR);
				break;
			// Wide image: 197.5 / factor by 96 / factor, so factor 1.25 gives 158 by 76.8 before
			// resizeInt. In all seven cases from here through STM32_CUBE_CLT, the tooltip is set
			// on elementImagePanel and labelTitle is left untouched.
			case STM32_CUBE_MONITOR:
				elementImage.setIcon(
						IconsList.HomePageEcoMonitor.getIcon(
								STGuiConst.resizeInt(DEFAULT_WIDTH_COEF / factor),
								STGuiConst.resizeInt(DEFAULT_HEIGHT_COEF / factor)));
				// The br tag inside the html text splits the tooltip over two lines.
				elementImagePanel.setToolTipText("<html>" + toolName + " provides a graphical editor to build dashboards<br>to read and visualize STM32 applications variables in real-time.</html>");
				break;
			case STM32_CUBE_MONITOR_RF:
				elementImage.setIcon(
						IconsList.HomePageEcoMonitorRF.getIcon(
								STGuiConst.resizeInt(DEFAULT_WIDTH_COEF / factor),
								STGuiConst.resizeInt(DEFAULT_HEIGHT_COEF / factor)));
				elementImagePanel.setToolTipText("<html>" + toolName + " is a software tool allowing the test of the radio performances<br>of STM32 based hardware devices on BLE and 802.15.4 technologies.</html>");
				break;
			case STM32_CUBE_MONITOR_UCPD:
				elementImage.setIcon(
						IconsList.HomePageEcoMonitorUCPD.getIcon(
								STGuiConst.resizeInt(DEFAULT_WIDTH_COEF / factor),
								STGuiConst.resizeInt(DEFAULT_HEIGHT_COEF / factor)));
				elementImagePanel.setToolTipText("<html>" + toolName + " is a free software analyzer to monitor and configure<br>USB Type-C and Power Delivery applications.</html>");
				break;
			case STM32_CUBE_MONITOR_POWER:
				elementImage.setIcon(
						IconsList.HomePageEcoMonitorPower.getIcon(
								STGuiConst.resizeInt(DEFAULT_WIDTH_COEF / factor),
								STGuiConst.resizeInt(DEFAULT_HEIGHT_COEF / factor)));
				elementImagePanel.setToolTipText("<html>" + toolName + " enables developers to swiftly analyze<br>the low-power performance of target boards.</html>");
				break;
			case STM32_CUBE_IDE:
				elementImage.setIcon(
						IconsList.HomePageEcoCubeIDE.getIcon(
								STGuiConst.resizeInt(DEFAULT_WIDTH_COEF / factor),
								STGuiConst.resizeInt(DEFAULT_HEIGHT_COEF / factor)));
				elementImagePanel.setToolTipText("<html>" + toolName + " is an advanced C/C++ development platform with peripheral configuration, code generation, <br>code compilation, and debug features for STM32 microcontrollers and microprocessors.</html>");
				break;
			case STM32_CUBE_PROGRAMMER:
				elementImage.setIcon(
						IconsList.HomePageEcoCubeProgrammer.getIcon(
								STGuiConst.resizeInt(DEFAULT_WIDTH_COEF / factor),
								STGuiConst.resizeInt(DEFAULT_HEIGHT_COEF / factor)));
				elementImagePanel.setToolTipText("<html>" + toolName + " is an all-in-one multi-OS software tool<br>for programming STM32 products.</html>");
				break;
			case STM32_CUBE_CLT:
				elementImage.setIcon(
						IconsList.HomePageEcoCubeCLT.getIcon(
								STGuiConst.resizeInt(DEFAULT_WIDTH_COEF / factor),
								STGuiConst.resizeInt(DEFAULT_HEIGHT_COEF / factor)));
				elementImagePanel.setToolTipText("<html>" + toolName + " is a toolset for third-party integrated development environment (IDE) providers, <br> allowing the use of Example Vendor proprietary tools within their own IDE frameworks.</html>");
				break;
			// Uses the larger square side: factor 1.25 gives 86 / 1.25 = 68.8. Like the first
			// square case, it puts the tooltip on the image and sets the title font and text.
			case E_DESIGN_SUITE:
				elementImage.setIcon(
						IconsList.HomePageEcoeDesignSuite.getIcon(
								STGuiConst.resizeInt(SQUARE_SHAPE2 / factor),
								STGuiConst.resizeInt(SQUARE_SHAPE2 / factor)));
				elementImage.setToolTipText("<html>" + toolName + " - Power Management and Analog Filter Design Center.</html>");
				labelTitle.setFont(font);
				labelTitle.setText(E_DESIGN_SUITE);
				break;
			case ALGO_BUILDER:
				elementImage.setIcon(
						IconsList.HomePageEcoAlgoBuilder.getIcon(
								STGuiConst.resizeInt(SQUARE_SHAPE2 / factor),
								STGuiConst.resizeInt(SQUARE_SHAPE2 / factor)));
				elementImage.setToolTipText("<html>" + toolName + " is an application for the graphical design of algorithms.</html>");
				labelTitle.setFont(font);
				labelTitle.setText(ALGO_BUILDER);
				break;
			case ST_MC_SUITE:
				elementImage.setIcon(
						IconsList.HomePageEcoMCSuite.getIcon(
								STGuiConst.resizeInt(SQUARE_SHAPE2 / factor),
								STGuiConst.resizeInt(SQUARE_SHAPE2 / factor)));
				elementImage.setToolTipText("<html>" + toolName + " is the first online tool to download all resources needed<br>for your own motor control setup, in just a few clicks.</html>");
				labelTitle.setFont(font);
				labelTitle.setText(ST_MC_SUITE);
				break;
			// Any other name falls back to a square logo 96 / factor on each side. It sets empty
			// tooltips on the image and title and leaves the title text empty, as the constructor
			// made it.
			default:
				elementImage.setIcon(
							IconsList.STM32CubeLogo.getIcon(
									STGuiConst.resizeInt(DEFAULT_HEIGHT_COEF / factor),
									STGuiConst.resizeInt(DEFAULT_HEIGHT_COEF / factor)));
				elementImage.setToolTipText("");
				labelTitle.setToolTipText("");
				break;
		}
	}


	

}
