package com.st.microxplorer.mcu.nonrifawareips.ostl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.st.microxplorer.mcu.bootrom.BootRomFaultyStatesTest.ipsAssignmentRules;

import com.st.components.util.CommandLineManager;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Opens STM32MP257FAKx (Cortex-A35 and Cortex-M33 runtime contexts, OCTOSPI1 and OCTOSPI2, the RIF
 * service with its A35 TDCID context project) the way a quiet script run does, and assigns the two
 * OCTOSPIs to contexts as the context table does: the main panel reports the OCTOSPIM assignment in
 * the "IPs assignment rules" output tab.
 */
class OctospiOstlRulesTest {

	/** Assigns or removes the IP on the event dispatch thread, as a click in the context table does */
	private static void assign(Context context, IP ip, boolean add) throws Exception {
		// The one-element array carries the result out of the lambda. invokeAndWait returns only
		// after the lambda has run, so the read below sees the value written on the event dispatch
		// thread.
		boolean[] done = new boolean[1];
		SwingUtilities.invokeAndWait(() -> done[0] = add ? context.addIP(ip, true) : context.removeIP(ip, true));
		assertTrue(done[0]);
	}

	@Test
	void octospimAssignmentFollowsTheContextsOfBothOctospis() throws Exception {
		MicroXplorer.initmicro();
		new MicroXplorer().run();
		assertTrue(CommandLineManager.runCommand("load STM32MP257FAKx"));
		Mcu mcu = MxSystem.getMxMcu();
		IP octospi1 = mcu.getIP("OCTOSPI1");
		IP octospi2 = mcu.getIP("OCTOSPI2");
		Context linux = mcu.getContext("CortexA35NSOS");
		Context cube = mcu.getContext("CortexM33NS");

		// With only OCTOSPI1 assigned, no rule fires and the output tab stays empty.
		assign(linux, octospi1, true);
		assertEquals("", ipsAssignmentRules(MicroXplorer.getMainFrame()).trim());

		assign(linux, octospi2, true);
		assertTrue(ipsAssignmentRules(MicroXplorer.getMainFrame()).contains(
				"OCTOSPI1 and OCTOSPI2 are assigned to the same Context: [CortexA35NSOS], OCTOSPIM should be assigned to : [CortexA35NSOS]"));

		// OCTOSPI2 leaves the A35 context before it joins the M33 one, so at the last check the
		// two OCTOSPIs sit in contexts of different processors.
		assign(linux, octospi2, false);
		assign(cube, octospi2, true);
		assertTrue(ipsAssignmentRules(MicroXplorer.getMainFrame()).contains(
				"OCTOSPI1 and OCTOSPI2 are assigned to different processors, OCTOSPIM should be assigned to CortexA35SSecureOS"));
	}
}
