/*
 * A custom Swing button look that draws each button from its class name, with the button model's
 * state choosing colours. createUI gives a new instance per call, and installUI turns off the
 * standard fill and border. paint first calls layout to place text and icon into three static
 * rectangles. It then branches on the simple class name, or on the direct superclass name when
 * that matches ST.*Button. Most types fall to a default branch that loads a colour palette through
 * setColor, draws a border shape and an inner shape, then text, icon and focus mark. The palette,
 * inset, vArcSize and borderSize are instance fields that paint changes, and they keep the last
 * value written for later paints.
 */
package com.st.microxplorer.stobjectsui;

import com.st.microxplorer.customgui.STFonts;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.stobjects.STDiagramButton;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicButtonUI;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class STButtonUI extends BasicButtonUI {

	final static Logger log = LogManager.getLogger(STButtonUI.class.getName());
	/**
	 * Gap in pixels between the component bounds and the outer painted shape. paint sets it to 0
	 * for buttons under 20 pixels and for spinner and split buttons.
	 */
	private int inset = 1;
	/**
	 * Chosen during paint and read by paintText, so it must be set before text is drawn.
	 */
	private Color foregroundColor;
	/**
	 * The nine colours below, as background, text and border for the normal, selected and rollover
	 * states, are replaced only by non-null setColor arguments.
	 */
	private Color buttonBGColor = STGraphicChart.LightBlue.getColor();;
	private Color buttonFGColor = STGraphicChart.WhiteFG.getColor();
	private Color buttonBorderColor = STGraphicChart.LightBlue.getColor();
	private Color buttonBGColorSelected = STGraphicChart.LightBlue70percent.getColor();
	private Color buttonFGColorSelected = STGraphicChart.BlueTypo.getColor();
	private Color buttonBorderColorSelected = STGraphicChart.LightBlue.getColor();
	private Color buttonBGColorRollOver = STGraphicChart.WhiteBG.getColor();
	private Color buttonFGColorRollOver = STGraphicChart.LightBlue.getColor();
	private Color buttonBorderColorRollOver = STGraphicChart.LightBlue.getColor();
	/**
	 * The disabled colours are not covered by setColor; only the icon-only branch of paint changes
	 * them.
	 */
	private Color buttonBGColorDisable = STGraphicChart.VeryLightGray90percent.getColor();
	private Color buttonFGColorDisable = STGraphicChart.LightGray.getColor();
	private Color buttonBorderColorDisable = STGraphicChart.VeryLightGray90percent.getColor();
	/**
	 * Thickness of the ring left visible when the inner shape is drawn inside the outer border
	 * shape; 0 leaves no ring.
	 */
	private int borderSize = 2;
	/**
	 * Corner arc for the rounded shapes; 0 gives square corners.
	 */
	private int vArcSize = 0;
	
	
	/**
	 * Create Button UIs - called by UIDefaults, which are in turn
	 * called by <code>JComponent.getUI</code>.
	 *
	 * @param c a component
	 * @return a ButtonUI object
	 */
	public static ComponentUI createUI(JComponent c) {
	    return new STButtonUI();
	}


	public void installUI (JComponent c) {
	    super.installUI(c);
	    AbstractButton b = (AbstractButton)c;
	    // With the standard fill and border off, only the shapes drawn in paint show.
	    b.setContentAreaFilled(false);
	    b.setBorderPainted(false);
		b.setFont(STFonts.getFONT_SMALL_REGULAR());
	}

	
	/**
	 * These rectangles are static, so every instance shares them. layout resets and fills them at
	 * the start of each paint, and the same paint then reads them.
	 */
	private final static Rectangle viewRect = new Rectangle();
	private final static Rectangle textRect = new Rectangle();
	private final static Rectangle iconRect = new Rectangle();


	public void paint (Graphics g, JComponent c) {
		
		String buttonType = getClassName(c);
		// Example: a class named MyButton that extends STDiagramButton has the superclass name
		// STDiagramButton, which matches ST.*Button, so it is painted as an STDiagramButton.
		String buttonSuperType = c.getClass().getSuperclass().getSimpleName();
		Boolean iconOnlyButton = false;
		
	    AbstractButton b = (AbstractButton)c;
	    ButtonModel model = b.getModel();
		Font buttonFont = b.getFont();
		int vWidth = b.getWidth();
		int vHeight = b.getHeight();
		// Example: a 100 by 30 button with inset 1 gives a 98 by 28 drawing area.
		int vButtonHeight = vHeight - (inset * 2);
		int vButtonWidth = vWidth - (inset * 2);
		
		// For a small button, both fields go to 0 and stay 0 for later paints of this instance.
		// The sizes above were already computed with the old inset.
		if (vWidth < 20 || vHeight < 20) {
			vArcSize = 0;
			inset = 0;
		}

	    // Icon-only means an icon with null or empty text; the default branch then blends the
	    // button into its parent.
	    if (b.getIcon() != null) {
			if (b.getText() == null) {
				iconOnlyButton = true;
			} else if (b.getText().equals("")) {
				iconOnlyButton = true;
			}
	    }

	    // layoutCompoundLabel returns the text as it fits, which may be clipped, and the drawing
	    // below uses that returned text.
	    String text = layout(b.getWidth(), b.getHeight(), b, b.getFontMetrics(buttonFont));
	    // A zero shift means pressed buttons draw their text at textRect, with no offset.
	    clearTextShiftOffset();

		// Java 2D
	    Graphics2D g2d = (Graphics2D)g.create();
	    // g2d is a copy of the caller's graphics, so the hints and stroke set here do not leak
	    // out; it is disposed at the end.
	    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    Stroke stroke = new BasicStroke(2.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	    g2d.setStroke(stroke);
		if (buttonSuperType.matches("ST.*Button")) { buttonType = buttonSuperType; }

		switch (buttonType) {

		  // Tab-like style with no background: a 3 pixel bar along the bottom marks the selected
		  // state, in bold text, and the rollover state.
		  case "STToggleButton": {
			buttonFont = STFonts.getFONT_SMALL_REGULAR();
		    foregroundColor = STGraphicChart.BlackTypo.getColor();
			if (model.isEnabled()) {
				if (model.isSelected()) {
					g2d.setColor(STGraphicChart.LightBlue.getColor());
					// Example: vButtonHeight 28 puts the bar at y 25, covering rows 25 to 27.
					g2d.fillRect(0, vButtonHeight-3 , vButtonWidth, 3);
					buttonFont = STFonts.getFONT_SMALL_BOLD();
			    }
				if (model.isRollover()) {
					// Drawn after the selection bar, so the rollover colour wins when both apply.
					g2d.setColor(STGraphicChart.getBasicButtonRolloverColor());
					g2d.fillRect(0, vButtonHeight-3, vButtonWidth, 3);
				}
			} else {
				foregroundColor = STGraphicChart.LightGray.getColor();
			}
			// paintText draws on a copy of g2d, so the font set here is the one used for the text.
			g2d.setFont(buttonFont);
		    if (text != null && !text.equals("")) {
		        // When the text is HTML, Swing stores a View under this client property, and that
		        // view paints the text instead of paintText.
		        View v = (View)c.getClientProperty(BasicHTML.propertyKey);
		        if (v != null) {
		            v.paint(g2d, textRect);
		        } else {
		            paintText(g2d, b, textRect, text);
		        }
		    }
		    if (b.getIcon() != null) {
		        paintIcon(g2d, c, iconRect);
		    }
		    break;
		  }

		  // Breadcrumb style: white text that turns light blue on rollover, bold when disabled,
		  // followed by a chevron at the right edge.
		  case "STBreadCrumbButton": {
				if (model.isRollover()) {
					foregroundColor = STGraphicChart.LightBlue.getColor();
				} else {
					foregroundColor = STGraphicChart.WhiteFG.getColor();
				}
				if (!model.isEnabled()) {
					buttonFont = STFonts.getFONT_MEDIUM_BOLD();
				} else {
					buttonFont = STFonts.getFONT_MEDIUM_REGULAR();
				}
				g2d.setFont(buttonFont);
			    if (text != null && !text.equals("")) {
			        View v = (View)c.getClientProperty(BasicHTML.propertyKey);
			        if (v != null) {
			            v.paint(g2d, textRect);
			        } else {
			            paintText(g2d, b, textRect, text);
			        }
			    }
				g2d.setColor(STGraphicChart.WhiteFG.getColor());
				// Example: width 98 and height 28 draw lines from (98, 14) to (84, -1) and to (84,
				// 29), a right-pointing chevron whose tips run one pixel past the edges.
				g2d.drawLine(vButtonWidth, vButtonHeight / 2, vButtonWidth -(vButtonHeight / 2), -1);
				g2d.drawLine(vButtonWidth, vButtonHeight / 2, vButtonWidth -(vButtonHeight / 2), vButtonHeight+1);
			    break;
		  }

		// A white rounded background with the icon on top, and no text.
		case "STArrowButton": {
			g2d.setColor(STGraphicChart.getWhiteBackgroundColor());
			g2d.fillRoundRect( inset, inset, vButtonWidth, vButtonHeight, vArcSize, vArcSize);
		    if (b.getIcon() != null) paintIcon(g2d, c, iconRect);
			   break;
		}
		// Only the icon is drawn.
		case "STArrowCursorButton": {
		    if (b.getIcon() != null) paintIcon(g2d, c, iconRect);
			   break;
		}
		  default: {
				
				// The palette is reset to blue on every paint before the per-type overrides. A
				// null in a later setColor call therefore keeps the value set here.
				setColor (			// defaults : BLUE
						STGraphicChart.LightBlue.getColor(),
						STGraphicChart.WhiteFG.getColor(),
						STGraphicChart.LightBlue.getColor(),
						STGraphicChart.LightBlue70percent.getColor(), 
						STGraphicChart.WhiteFG.getColor(),
						STGraphicChart.LightBlue.getColor(),
						STGraphicChart.LightBlue70percent.getColor(), 
						STGraphicChart.WhiteFG.getColor(), 
						STGraphicChart.LightBlue70percent.getColor()); 

				// if any button text contains common keywords switch to GRAY colors
				if ((!buttonType.equals("STButton")) && (text != null) && (text.contains("Cancel") || text.startsWith("No") || text.contains("Browse") || text.contains("Don't") || text.contains("Restore") || 
						text.contains("Remind") || text.contains("Reset") || 	text.contains("Close")) ) {
					// An exact STButton never turns gray this way. Type blocks below run
					// afterwards and can overwrite this, so an STTopLevelButton labelled Close
					// still ends blue.
					setColor (
							STGraphicChart.LightGray.getColor(),
							STGraphicChart.WhiteFG.getColor(),
							STGraphicChart.LightGray.getColor(),
							STGraphicChart.VeryLightGray.getColor(), 
							STGraphicChart.WhiteFG.getColor(),
							STGraphicChart.LightGray.getColor(),
							STGraphicChart.VeryLightGray.getColor(), 
							STGraphicChart.WhiteFG.getColor(), 
							STGraphicChart.VeryLightGray.getColor()); 
				}
				// STDiagramButton : BLUE with round corner and custom border color
				if (buttonType.equals("STDiagramButton")) {
					// An arc of height minus 2 rounds the ends fully; a height of 30 gives an arc
					// of 28.
					this.vArcSize = vHeight-2;
					// A custom border colour is used for the normal and selected states, and its
					// brighter form for rollover; with no custom colour the stock blue is used.
					Color borderColor = ((STDiagramButton) b).getCustomBorderColor();
					if (borderColor == null) {
						setColor (
								STGraphicChart.LightBlue.getColor(),
								STGraphicChart.WhiteFG.getColor(),
								STGraphicChart.LightBlue.getColor(),
								STGraphicChart.LightBlue70percent.getColor(), 
								STGraphicChart.WhiteFG.getColor(),
								STGraphicChart.LightBlue.getColor(),
								STGraphicChart.LightBlue70percent.getColor(), 
								STGraphicChart.WhiteFG.getColor(), 
								STGraphicChart.LightBlue70percent.getColor()); 
					} else {
						setColor (
								STGraphicChart.LightBlue.getColor(),
								STGraphicChart.WhiteFG.getColor(),
								borderColor,
								STGraphicChart.LightBlue70percent.getColor(), 
								STGraphicChart.WhiteFG.getColor(),
								borderColor,
								STGraphicChart.LightBlue70percent.getColor(), 
								STGraphicChart.WhiteFG.getColor(), 
								borderColor.brighter()); 
					}
				}
				// STTopLevelButton : BLUE 
				if (buttonType.equals("STTopLevelButton")) {
					setColor (
							STGraphicChart.LightBlue.getColor(),
							STGraphicChart.WhiteFG.getColor(),
							STGraphicChart.LightBlue.getColor(),
							STGraphicChart.LightBlue70percent.getColor(), 
							STGraphicChart.WhiteFG.getColor(),
							STGraphicChart.LightBlue.getColor(),
							STGraphicChart.LightBlue70percent.getColor(), 
							STGraphicChart.WhiteFG.getColor(), 
							STGraphicChart.LightBlue70percent.getColor()); 
				}
				// STLevelTwoButton : GRAY 
				if (buttonType.equals("STLevelTwoButton")) {
					setColor (
							STGraphicChart.LightGray.getColor(),
							STGraphicChart.WhiteFG.getColor(),
							STGraphicChart.LightGray.getColor(),
							STGraphicChart.VeryLightGray.getColor(), 
							STGraphicChart.WhiteFG.getColor(),
							STGraphicChart.LightGray.getColor(),
							STGraphicChart.VeryLightGray.getColor(), 
							STGraphicChart.WhiteFG.getColor(), 
							STGraphicChart.VeryLightGray.getColor()); 
				}
				// STLevelThreeButton : BLUE ON WHITE background
				if (buttonType.equals("STLevelThreeButton")) {
					setColor (
							STGraphicChart.WhiteBG.getColor(),
							STGraphicChart.LightBlue.getColor(),
							STGraphicChart.LightBlue.getColor(),
							STGraphicChart.LightBlue70percent.getColor(), 
							STGraphicChart.WhiteFG.getColor(),
							STGraphicChart.LightBlue.getColor(),
							STGraphicChart.LightBlue.getColor(), 
							STGraphicChart.WhiteFG.getColor(), 
							STGraphicChart.LightBlue.getColor()); 
				}
				
				if (buttonType.equals("STNoHoverButton")) {
					// With no ring the inner shape covers the border. The null borders keep the
					// blue from the reset above.
					borderSize = 0;
					setColor(
							STGraphicChart.LightBlue.getColor(),
							STGraphicChart.WhiteFG.getColor(),
							null,
							STGraphicChart.LightBlue.getColor(), 
							STGraphicChart.WhiteFG.getColor(),
							null,
							STGraphicChart.LightBlue.getColor(), 
							STGraphicChart.WhiteFG.getColor(), 
							null);
				}
				
				if (buttonType.equals("STSquareButton")) {
					// White with black text and a 1 pixel black border, bold text, turning light
					// gray on rollover.
					borderSize = 1;
					buttonFont = STFonts.getFONT_SMALL_BOLD();
					setColor(
							STGraphicChart.WhiteBG.getColor(),		// normal
							STGraphicChart.BlackTypo.getColor(),
							STGraphicChart.BlackTypo.getColor(),
							STGraphicChart.WhiteBG.getColor(),		// on
							STGraphicChart.BlackTypo.getColor(),
							STGraphicChart.BlackTypo.getColor(),
							STGraphicChart.WhiteBG.getColor(),		// roll
							STGraphicChart.LightGray.getColor(),
							STGraphicChart.LightGray.getColor());
				}

				if (buttonType.equals("STClickableArea")) {
					setColor(
							STGraphicChart.WhiteBG.getColor(),		// normal
							STGraphicChart.getBlackFontColor(),
							STGraphicChart.getWhiteBackgroundColor(),
							STGraphicChart.WhiteBG.getColor(),		// on
							STGraphicChart.getBlackFontColor(),
							STGraphicChart.getWhiteBackgroundColor(),
							STGraphicChart.WhiteBG.getColor(),		// roll
							STGraphicChart.getBlackFontColor(),
							STGraphicChart.getWhiteBackgroundColor());
				}

				if (buttonType.equals("STMenuButton")) {
					// Selected and rollover invert to a white background with light blue text.
					borderSize = 0;
					setColor(
							STGraphicChart.LightBlue.getColor(),		// normal
							STGraphicChart.WhiteFG.getColor(),
							null,	// no change border
							STGraphicChart.WhiteBG.getColor(),		// on
							STGraphicChart.LightBlue.getColor(),
							null,	// no change border
							STGraphicChart.WhiteBG.getColor(),		// roll
							STGraphicChart.LightBlue.getColor(),
							null);	// no change border
				}
	
				if (buttonType.equals("STSpinnerButton")) {
					borderSize = 1;
					inset = 0;
					// Alpha 0 makes every role fully transparent, so only text or icon shows.
					Color parentColor = new Color(0,0,0,0);
					setColor(
							parentColor,		// normal background
							parentColor,
							parentColor,
							parentColor,		// on background
							parentColor,
							parentColor,
							parentColor,		// roll background
							parentColor,
							parentColor);
				}
	
				if (buttonType.equals("STSplitButton")) {
					borderSize = 1;
					inset = 0;
					// Every role gets the same very light gray.
					Color buttonColor = STGraphicChart.VeryLightGray.getColor();
					setColor(
							buttonColor,		// normal background
							buttonColor,
							buttonColor,
							buttonColor,		// on background
							buttonColor,
							buttonColor,
							buttonColor,		// roll background
							buttonColor,
							buttonColor);
				}

				// icon-only buttons blend with the parent background
				if (iconOnlyButton) {
					// Spinner and split buttons keep the colours just set for them.
					if (!buttonType.equals("STSpinnerButton") && !buttonType.equals("STSplitButton")) {
						borderSize = 1;
						// This needs a parent component, whose background becomes the colour of
						// every state.
						Color parentColor = c.getParent().getBackground();
						// These disabled colours stay in the fields for later paints, since
						// setColor never resets them.
						buttonBGColorDisable = parentColor;
						buttonFGColorDisable = parentColor;
						buttonBorderColorDisable = parentColor;
						// On a light blue parent the selected and rollover borders are white so
						// they show; on any other parent they are light blue.
						if (parentColor.equals(STGraphicChart.LightBlue.getColor())) {
							setColor(
									parentColor,		// normal background
									parentColor,
									parentColor,
									STGraphicChart.LightBlueForGenericBoxes.getColor(),		// on background
									parentColor,
									STGraphicChart.WhiteFG.getColor(),
									parentColor,		// roll background
									parentColor,
									STGraphicChart.WhiteFG.getColor());
						} else {
							setColor(
									parentColor,		// normal background
									parentColor,
									parentColor,
									STGraphicChart.LightBlueForGenericBoxes.getColor(),		// on background
									parentColor,
									STGraphicChart.LightBlue.getColor(),
									parentColor,		// roll background
									parentColor,
									STGraphicChart.LightBlue.getColor());
						}
					}
				}

				if (buttonType.equals("STToggleRoundButton")) {
					// An arc equal to the width rounds the shape fully, so a square button becomes
					// a circle.
					this.vArcSize = b.getWidth();
					borderSize = 2;
					setColor(
							STGraphicChart.LightBlue70percent.getColor(),		// normal
							STGraphicChart.LightBlue70percent.getColor(),
							STGraphicChart.LightBlue70percent.getColor(),
							STGraphicChart.LightBlue.getColor(), 			// on selected
							STGraphicChart.LightBlue.getColor(),
							STGraphicChart.LightBlue.getColor(),
							STGraphicChart.LightBlue70percent.getColor(), 	// roll over
							STGraphicChart.LightBlue70percent.getColor(),
							STGraphicChart.LightBlue.getColor());
				}

				// Precedence: the normal colours first, then selected, then rollover, which
				// changes the fill only when not selected but always changes the border.
				Color buttonColor = buttonBGColor;
				Color borderColor = buttonBorderColor;
				foregroundColor = buttonFGColor;
				if (model.isEnabled()) {
				    if (model.isSelected()) {
				    	foregroundColor = buttonFGColorSelected;
				    	buttonColor = buttonBGColorSelected;
				    	// Only the round toggle takes the selected border; other selected buttons
				    	// keep the normal border unless rolled over.
				    	if (buttonType.equals("STToggleRoundButton")) {
				    		borderColor = buttonBorderColorSelected;
				    	}
				    }
				    if (model.isRollover()) {
				    	if (!model.isSelected()) {
				    		foregroundColor = buttonFGColorRollOver;
				    		buttonColor = buttonBGColorRollOver;
				    	}
				    	borderColor = buttonBorderColorRollOver;
				    }
				} else {
					// A disabled clickable area becomes white in fill and border.
					if (buttonType.equals("STClickableArea")) {
						foregroundColor = buttonFGColorDisable;
						buttonColor = STGraphicChart.getWhiteBackgroundColor();
						borderColor = STGraphicChart.getWhiteBackgroundColor();
					}else {
						foregroundColor = buttonFGColorDisable;
						// A disabled but selected button keeps the selected fill, with disabled
						// text and border.
						if (model.isSelected()) {
							buttonColor = buttonBGColorSelected;
						} else {
							buttonColor = buttonBGColorDisable;	
						}
						borderColor = buttonBorderColorDisable;	
					}
				}
				// specific background
				if (vArcSize > 0) {
				    g2d.setColor(c.getParent().getBackground());
				    g2d.fillRect(0, 0, vWidth, vHeight);
				}
				// border
			    g2d.setColor(borderColor);
				// Example: a 98 by 28 border at (1, 1) with borderSize 2 leaves an inner 94 by 24
				// shape at (3, 3), so a 2 pixel ring shows.
				g2d.fillRoundRect( inset, inset, vButtonWidth, vButtonHeight, vArcSize, vArcSize);
				// inner button
			    g2d.setColor(buttonColor);
				g2d.fillRoundRect( inset + borderSize,
						inset + borderSize,
						vButtonWidth - (borderSize * 2),
						vButtonHeight - (borderSize * 2),
						vArcSize, vArcSize);
				// The font may have been switched to bold above for STSquareButton.
				g2d.setFont(buttonFont);
				if (text != null && !text.equals("")) {
					View v = (View)c.getClientProperty(BasicHTML.propertyKey);
					if (v != null) {
						v.paint(g2d, textRect);
					} else {
						paintText(g2d, b, textRect, text);
					}
				}
			    if (b.getIcon() != null) paintIcon(g2d, c, iconRect);
				// focus
			    g2d.setColor(foregroundColor);
				if (b.isFocusPainted() && b.hasFocus()) {
					// A dotted 1 pixel line along the bottom edge of the text marks focus.
					Stroke dashed = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{1, 1}, 0);
				    g2d.setStroke(dashed);
				    g2d.drawLine(textRect.x, textRect.y + textRect.height, textRect.x + textRect.width, textRect.y + textRect.height);
				}
				break;
		  }		
	  }	
	  g2d.dispose();
	}


	/**
	 * viewRect is the button minus its insets; for example, width 100 with left and right insets
	 * of 5 gives width 90 at x 5. The text and icon rectangles are zeroed first so no values
	 * remain from a previous button. A null text uses a gap of 0 between icon and text.
	 */
	private String layout(int w, int h, AbstractButton aButton, FontMetrics fontMetrics) {
		Insets insets = aButton.getInsets();

	    viewRect.width = w - (insets.right + insets.left);
	    viewRect.height = h - (insets.bottom + insets.top);
	    viewRect.x = insets.left;
	    viewRect.y = insets.top;

	    textRect.x = textRect.y = textRect.width = textRect.height = 0;
	    iconRect.x = iconRect.y = iconRect.width = iconRect.height = 0;

	    String text = aButton.getText();
	    Icon icon = aButton.getIcon();
	    int vAlign = aButton.getVerticalAlignment();
	    int hAlign = aButton.getHorizontalAlignment();
	    int vTextPos = aButton.getVerticalTextPosition();
	    int hTextPos = aButton.getHorizontalTextPosition();

	    return SwingUtilities.layoutCompoundLabel(aButton, fontMetrics, text, icon, vAlign, hAlign, vTextPos, hTextPos, viewRect, iconRect, textRect, (aButton.getText() == null) ? 0 : aButton.getIconTextGap());
	}


	/**
	 * The text is drawn with its mnemonic character underlined, at baseline textRect.y plus the
	 * font ascent, in the current foregroundColor.
	 */
	protected void paintText(Graphics g, JComponent c, Rectangle textRect, String text) {
		AbstractButton b = (AbstractButton)c;
	    Graphics2D g2d = (Graphics2D)g.create();
	    FontMetrics fm = b.getFontMetrics(b.getFont());
	    int mnemonicIndex = b.getDisplayedMnemonicIndex();
	    g2d.setColor(foregroundColor);
	    BasicGraphicsUtils.drawStringUnderlineCharAt(g2d, text, mnemonicIndex,
	                                            textRect.x + getTextShiftOffset(),
	                                            textRect.y + fm.getAscent() + getTextShiftOffset());
	    g2d.dispose();
	}

	
	/**
	 * Sends the AbstractButton form of the call to the same drawing code, so both signatures paint
	 * alike.
	 */
	protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
		paintText(g, (JComponent)b, textRect, text);
	}	
	
	
	/**
	 * Each argument that is null leaves the matching colour unchanged, so callers can override
	 * only some roles.
	 */
	public void setColor(Color BGColor,  
			 Color FGColor,
			 Color BorderColor,
			 Color BGColorSelected,
			 Color FGColorSelected,
			 Color BorderColorSelected,
			 Color BGColorRollOver,
			 Color FGColorRollOver,
			 Color BorderColorRollOver) {
		
		if (BGColor != null) this.buttonBGColor = BGColor; 
		if (FGColor != null) this.buttonFGColor = FGColor;
		if (BorderColor != null) this.buttonBorderColor = BorderColor;
		if (BGColorSelected != null) this.buttonBGColorSelected = BGColorSelected; 
		if (FGColorSelected != null) this.buttonFGColorSelected = FGColorSelected; 
		if (BorderColorSelected != null) this.buttonBorderColorSelected = BorderColorSelected;
		if (BGColorRollOver != null) this.buttonBGColorRollOver = BGColorRollOver; 
		if (FGColorRollOver != null) this.buttonFGColorRollOver = FGColorRollOver; 
		if (BorderColorRollOver != null) this.buttonBorderColorRollOver = BorderColorRollOver;
	}

	
	/**
	 * The simple name leaves out the package; anonymous classes give an empty string, which falls
	 * to the default branch.
	 */
	private String getClassName(JComponent component) {
		return component.getClass().getSimpleName();
	}

}
