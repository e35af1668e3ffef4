/*
 * Shows one software-pack mode as a named checkbox and supplies title, descriptions and documents
 * to the context help. A click records the tick in the third-party pack under the mode name and
 * then, when actions are enabled, sets or disables the mode's first submode later on the event
 * queue. updateMode derives the tick from RTOS ownership, the current submode and the pack's
 * recorded checks. It also raises or resets the pack semaphore and colours the checkbox from the
 * pack condition and severity. A static map shared by every instance links each checkbox to its
 * mode name, and cleanUp on any instance empties it for all.
 */
package com.st.microxplorer.peripheralpanel;

import com.st.microxplorer.ctxdoc.ICtxDocContext;
import com.st.microxplorer.customgui.STGraphicChart;
import com.st.microxplorer.db.TechDoc;
import com.st.microxplorer.mcu.ContextAllowed;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mode;
import com.st.microxplorer.mcu.SwPackDiagnosticSeverity;
import com.st.microxplorer.mcu.SwPackModeDescription;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginColorsManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

//
// Specific class when there is a simple check button : activate 1  mode
//
class CheckSwPackMode extends SwPackMode implements ActionListener, ICtxDocContext
{
	private static final Logger LOGGER =LogManager.getLogger(CheckSwPackMode.class.getName());
	private static final long serialVersionUID = 1L;
	/**
	 * Static, so one map holds entries for every instance; cleanUp on any instance removes every
	 * entry.
	 */
	private static final HashMap<JCheckBox, String> MAP = new HashMap<JCheckBox, String>();
	private final JCheckBox checkMode;
	private final String modeName;

	public CheckSwPackMode(final Mode mode, IPluginColorsManager colorsMngr, ThirdPartySw ip, SwPackModeDescription d) {
		super(mode, colorsMngr);
		tp = ip;
		description = d;
		setBackground(backGroundColor);
		cClass = d.getPdscClass();
		cBundle =d.getBundle();
		modeName = mode.getName();
		// The same unnormalized name serves as checkbox text and as labelName, the context-help
		// title.
		final String checkBoxName = unnormalize(modeName);
		this.checkMode = new JCheckBox(checkBoxName);
		checkMode.setOpaque(true);
		checkMode.setBackground(backGroundColor);
		// The checkbox starts disabled and is enabled only when the pack has allowed contexts
		// containing at least one IP and the mode is visible.
		checkMode.setEnabled(false);
		final ContextAllowed context = tp.getContextAllowed();
		if (context == null || context.getContextsContainingIP().isEmpty() || !mode.isModeVisible()) {
		} else {
			checkMode.setEnabled(true);
		}
		add(this.checkMode);
		this.checkMode.addActionListener(this);
		labelName = unnormalize(modeName);
		MAP.put(checkMode, modeName);
		LOGGER.debug(modeName);
	}

	public String getModeName() {
		return modeName;
	}

	public boolean isChecked() {
		return checkMode.isSelected();
	}

	public JCheckBox getCheckMode() {
		return checkMode;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// After cleanUp has cleared MAP, clicks no longer update the pack's record, but the
		// submode change below still runs.
		if (MAP.containsKey(checkMode)) {
			final String selectedModeName = MAP.get(checkMode);
			tp.setChecked(selectedModeName, checkMode.isSelected());
		}
		if (bActionEnabled) {
			final Component root = SwingUtilities.getRootPane(this);
			if (root != null)
				root.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					doAction();
					if (root != null)
						root.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

				}
			});
		}
	}

	private void doAction() {

		if (checkMode.isSelected()) {
			mode.getSubMode(0).setMode();
		} else {
			mode.getSubMode(0).disable();
		}
	}

	@Override
	public void changeWidth(final int witdh) {
	}

	@Override
	public void cleanUp() {
		MAP.clear();
	}
	
	@Override
	public modeStatus updateMode() {

		// status starts as SET, and set records whether the pack semaphore should be raised.
		modeStatus status = modeStatus.SET;
		boolean set = true;
		final String checkModeName = MAP.get(checkMode);
		conflictingRtos = null;
		// Enabling is re-evaluated only while the pack is visible; otherwise the previous enabled
		// state stays.
		if (tp.isVisible()) {
			final ContextAllowed context = tp.getContextAllowed();
			if (context.getContextsContainingIP().isEmpty() || !mode.isModeVisible()) {
				checkMode.setEnabled(false);
			} else {
				checkMode.setEnabled(true);
			}
		}
		// Order matters: RTOS ownership wins and records conflictingRtos; next, no current submode
		// gives NOT_ENABLED; otherwise the box is ticked only if the pack has this name recorded
		// as checked.
		if (mode.isDisabledByRtosManager()) {
			checkMode.setSelected(false);
			status = modeStatus.FULLY_DISABLED;
			IP ipOwner = mode.getIPOwner();
			conflictingRtos = ipOwner.getMcu().getRtosManager().getCurrentRtosOwner(ipOwner);
			set = false;
		} else if (mode.getCurrentSubmode() == null) {
			checkMode.setSelected(false);
			status = modeStatus.NOT_ENABLED;
			set = false;
		} else {
			if (tp.isChecked(checkModeName)) {
				checkMode.setSelected(true);
			} else {
				status = modeStatus.NOT_ENABLED;
				set = false;
			}
		}
		checkMode.setForeground(STGraphicChart.getBlackFontColor());
		if (status == modeStatus.FULLY_DISABLED) {
			checkMode.setEnabled(false);
		} else {
			if (tp != null) {

				// The semaphore is raised only for a set mode and reset otherwise, with semIsSet
				// mirroring that choice.
				if (!set) {
					tp.resetSemaphore();
					semIsSet = false;
				} else {
					tp.setSemaphore();
					semIsSet = true;
				}
				// If the condition holds and severity is not MINOR, MAJOR gives FULLY_DISABLED
				// with the unavailable colour and any other severity keeps the status and colour.
				// A failed condition or MINOR severity gives PARTLY_DISABLED with the
				// partly-unavailable colour.
				final SwPackDiagnosticSeverity severity = this.getConditionStatus();
				if (tp.checkCondition() && !SwPackDiagnosticSeverity.MINOR.equals(severity)) {
					if (SwPackDiagnosticSeverity.MAJOR.equals(severity)) {
						status = modeStatus.FULLY_DISABLED;
						checkMode.setBackground(colorsMgr.getColor("PeriphUnvailableColor"));
					}
				} else {
					status = modeStatus.PARTLY_DISABLED;
					checkMode.setBackground(colorsMgr.getColor("PeriphPartlyUnvailableColor"));
				}
			} else {
				checkMode.setBackground(null);
			}
		}
		return status;
	}

	@Override
	public Set<String> getDiagnostic() {
		// The empty set means no diagnostic reasons are ever reported for a pack mode.
		return Collections.emptySet();
		// TODO: make diagnostic for sw pack
	}

	@Override
	public boolean isSet() {
		return mode.isSet();
	}

	@Override
	public String getCtxTitle(JComponent c) {
		LOGGER.debug(labelName);
		return labelName;
	}

	@Override
	public String getCtxShortDesc(JComponent c) {
		return getFirstExtract();
	}

	@Override
	public String getCtxExtDesc(JComponent c) {
		return getSecondExtract();
	}

	@Override
	public String getCtxMcuName(JComponent c) {
		return MxSystem.getMxMcu().getName();
	}

	@Override
	public String getCtxMcuFamily(JComponent c) {
		return MxSystem.getMxMcu().getFamily();
	}

	@Override
	public Boolean doesMcuHasIp(JComponent c, String ip) {
		// Every IP name is reported as present on the MCU.
		return true;
	}

	@Override
	public String getCtxDiagnostic(JComponent c) {
		return "";
	}

	@Override
	public SortedMap<String, TechDoc> getCtxDoc(JComponent c) {
		// One TechDoc is built per extract entry, keyed by its "display" value, so entries sharing
		// a display name keep only the last one. The TreeMap sorts documents by display name, and
		// an empty extract yields an empty map.
		final TreeMap<String, TechDoc> localdocsMap = new TreeMap<String, TechDoc>();
		List<Map<String, String>> linkList = getDocExtract();
		if (linkList.isEmpty()) {
			LOGGER.debug("No docs");
		} else {
			for (Map<String, String> map : linkList) {
				final TechDoc doc = new TechDoc();
				LOGGER.debug(map.get("display"));
				LOGGER.debug(map.get("index"));
				LOGGER.debug(map.get("reference"));
				LOGGER.debug(map.get("type"));
				doc.setType(map.get("type"));
				doc.setDisplayName(map.get("display"));
				doc.setURL(map.get("reference"));
				doc.setTitle(map.get("display"));
				localdocsMap.put(map.get("display"), doc);
			}
		}
		return localdocsMap;
	}

	@Override
	public String getCtxObjectName(JComponent c) {
		// No object name is supplied for context help.
		return null;
	}
}
