/*
 * Draws the header row above the software pack nodes as a single label. It answers the contextual
 * documentation queries with its label as both title and short description, the current MCU's name
 * and family, and fixed or empty values for everything else. It tracks no mode: resize and cleanUp
 * do nothing, updateMode always returns AVAILABLE, isSet is always false and it has no
 * diagnostics.
 */
package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginColorsManager;

import java.util.Collections;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Header "Software Packs" of the tree, above the software pack nodes.
 */
class MainSwPackMode extends SwPackMode {

	private static final long serialVersionUID = 1L;

	private final JLabel label;

	public MainSwPackMode(final String label, final IPluginColorsManager colorsMngr) {
		super(colorsMngr);
		// labelName is inherited, and getCtxTitle and getCtxShortDesc return it.
		this.labelName = label;
		this.label = new JLabel(label);
		this.label.setForeground(STGraphicChart.getBlackFontColor());
		// The panel is not opaque, so it paints no background of its own behind the label.
		setOpaque(false);
		add(this.label);
	}

	@Override
	public void setToolTipText(final String text) {
		// The tool tip is copied onto the label so it also shows when the pointer is over the
		// label.
		super.setToolTipText(text);
		label.setToolTipText(text);
	}

	@Override
	public void changeWidth(final int width) {
	}

	@Override
	public void cleanUp() {
	}

	@Override
	public modeStatus updateMode() {
		return modeStatus.AVAILABLE;
	}

	@Override
	public Set<String> getDiagnostic() {
		return Collections.emptySet();
	}

	@Override
	public boolean isSet() {
		return false;
	}

	@Override
	public String getCtxTitle(final JComponent c) {
		return labelName;
	}

	@Override
	public String getCtxShortDesc(final JComponent c) {
		return labelName;
	}

	@Override
	public String getCtxExtDesc(final JComponent c) {
		return "";
	}

	@Override
	public String getCtxMcuName(final JComponent c) {
		return MxSystem.getMxMcu().getName();
	}

	@Override
	public String getCtxMcuFamily(final JComponent c) {
		return MxSystem.getMxMcu().getFamily();
	}

	@Override
	public Boolean doesMcuHasIp(final JComponent c, final String ipName) {
		// Reports true for any IP name, without checking the MCU.
		return true;
	}

	@Override
	public String getCtxDiagnostic(final JComponent c) {
		return "";
	}

	@Override
	public String getCtxObjectName(final JComponent c) {
		return null;
	}
}
