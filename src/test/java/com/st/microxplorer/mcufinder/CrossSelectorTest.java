/*
 * Runs the cross selector against the cross reference database that FinderTestData installs once
 * per JVM. The candidates are the MCUs of the vendor with ST_VENDOR_ID. A CompareCart built from
 * one MCU of another vendor rates them, and CompareTableModel turns the rated list into column
 * headers. The first test reads those headers as the table would render them. The second checks
 * which MCUs findCrossMcus leaves out, and how the importance of the frequency criterion, set
 * through the cart's SwitchesStatus, narrows or keeps the compare list.
 */
package com.st.microxplorer.mcufinder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.st.microxplorer.mcufinder.crossselector.core.CompareCart;
import com.st.microxplorer.mcufinder.crossselector.gui.CompareTableModel;
import com.st.microxplorer.mcufinder.db.crossselector.CrdbException;
import com.st.microxplorer.mcufinder.db.crossselector.CrossMcu;
import com.st.microxplorer.mcufinder.db.crossselector.CrossMcuLabel;
import com.st.microxplorer.mcufinder.db.crossselector.CrossReferenceDbSqlite;
import com.st.microxplorer.mcufinder.db.crossselector.McuVendor;
import com.st.microxplorer.mcufinder.db.crossselector.SwitchesStatus.Importance;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Cross selector: the shipped non-ST MCU compared with the ST MCUs of the installed cross
 * reference database (full database, so the parametrics of every vendor are local), the way the
 * selector picks the MCU, rates the candidates and shows them in its compare table.
 */
class CrossSelectorTest {

	private static CrossReferenceDbSqlite crdb;

	@BeforeAll
	static void install() throws Exception {
		// install returns at once after its first call, so this class and FinderDbTest share one
		// installed copy of the data.
		FinderTestData.install();
		crdb = CrossReferenceDbSqlite.getDbManager();
	}

	private static List<String> refnames(List<CrossMcu> mcus) {
		return mcus.stream().map(CrossMcu::getRefname).collect(Collectors.toList());
	}

	private static List<CrossMcu> stCandidates() throws CrdbException {
		return crdb.findCrossMcus(crdb.findVendorById(CrossReferenceDbSqlite.ST_VENDOR_ID));
	}

	@Test
	void comparesNonStMcuWithStCandidatesBestFirst() throws Exception {
		McuVendor acme = crdb.findVendorByName("Acme Chips");
		CrossMcuLabel label = crdb.listCrossMcuLabels(acme).get(0);
		assertEquals("ACME100", label.getRefname());
		CompareCart cart = new CompareCart(crdb.findCrossMcuByLabel(label));
		cart.compare(stCandidates(), 10);

		CompareTableModel table = new CompareTableModel(cart, new HashSet<>());
		List<String> columns = new ArrayList<>();
		// Headers before index 4 are not checked; from there the first is the reference MCU and
		// the candidates follow, best match first.
		for (int col = 4; col < table.getColumnCount(); col++) {
			// Headers are HTML: the html, br and center tags become spaces and runs of spaces
			// collapse, so a two-line header of a name and its match rate compares as one plain
			// string.
			columns.add(table.getColumnName(col).replaceAll("</?(html|br|center)>", " ").trim().replaceAll(" +", " "));
		}
		assertEquals(List.of("ACME100", "STM32G031K8 (100% match)", "STM32F030F4 (0% match)"), columns);
	}

	@Test
	void candidatesLeaveOutNrndStm8AndThePriorMcuAndFollowTheCriteriaImportance() throws Exception {
		List<CrossMcu> candidates = stCandidates();
		// Of the three MCUs FinderTestData inserts, only the Active 32-bit one is a candidate; the
		// NRND one and the 8-bit one are left out.
		assertEquals(List.of("STM32G031K8", "STM32F030F4"), refnames(candidates));
		// Asking for the candidates of the other vendor throws CrdbException instead of returning
		// an empty list.
		assertThrows(CrdbException.class, () -> crdb.findCrossMcus(crdb.findVendorByName("Acme Chips")));

		CompareCart cart = new CompareCart(crdb.findCrossMcuByRefname("ACME100"));
		cart.getSwitchesStatus().setImportance("frequency", Importance.MANDATORY);
		cart.compare(candidates, 10);
		// Making frequency mandatory drops the candidate shown at 0% match, which leaves only the
		// best one.
		assertEquals(List.of("STM32G031K8"), refnames(cart.getCompareList()));

		// a low importance only asks for the feature to be there
		cart.getSwitchesStatus().setImportance("frequency", Importance.WEIGHT1);
		cart.compare(candidates, 10);
		assertEquals(List.of("STM32G031K8", "STM32F030F4"), refnames(cart.getCompareList()));

		// an ST MCU is not its own replacement
		CompareCart stCart = new CompareCart(crdb.findCrossMcuByRefname("STM32G031K8"));
		stCart.compare(candidates, 10);
		// Rated against a candidate list that holds the same MCU, the cart still leaves that MCU
		// out of its compare list.
		assertFalse(refnames(stCart.getCompareList()).contains("STM32G031K8"));
	}
}
