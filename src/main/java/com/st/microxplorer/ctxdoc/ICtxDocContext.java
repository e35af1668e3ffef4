/*
 * Contract for describing a Swing component in context help: every method takes the component and
 * returns either text, an MCU check, or technical documents sorted by key.
 */
package com.st.microxplorer.ctxdoc;

import com.st.microxplorer.db.TechDoc;

import java.util.SortedMap;

import javax.swing.JComponent;

/**
 * Provides context documentation for a component
 *
 *
 */
public interface ICtxDocContext {
	
	public String getCtxTitle(JComponent c);
	
	public String getCtxShortDesc(JComponent c);
	
	public String getCtxExtDesc(JComponent c);
	
	public String getCtxMcuName(JComponent c);

	public String getCtxMcuFamily(JComponent c);
	
	public Boolean doesMcuHasIp(JComponent c, String ipName);
	
	public String getCtxDiagnostic(JComponent c);
	
	public SortedMap<String,TechDoc> getCtxDoc(JComponent c);
	
	public String getCtxObjectName(JComponent c);
	
}
