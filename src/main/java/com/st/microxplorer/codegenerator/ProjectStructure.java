/*
 * Holds one context's project entry: its name, whether it is secure, and whether it is active. The
 * first constructor derives the name from the project structure, and the second takes the name as
 * given. setActive mirrors the active flag into the MCU logical parser as a semaphore whose name
 * is built from projectName, so projectName must be set before setActive is called.
 */
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.Context;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.util.LogicalParser;
import com.st.microxplorer.util.SemaphoreTrue;

public class ProjectStructure {

	private String contextName;
	private String projectName;
	private boolean secure = false;
	private Boolean active = true;



	public ProjectStructure(Context context, boolean _active) {
		contextName = context.getShortName();
		// There are three naming cases: a TrustZone multi-cube structure uses the context short
		// name, an MCU with TrustZone available uses fixed Secure/Non Secure names, and any other
		// MCU appends " Project" to the context name.
		if (CodeGenerator.isTZEnabledMultiCubeProjectStructure())
		{
			if (context.isSecure())
			{
				projectName = contextName;
				secure = true;
			}
			else
			{
				projectName = contextName;
			}
		}
		else if (MxSystem.getMxMcu().getTrustZoneAvailable())
		{
			if (context.isSecure()) {
				projectName = "Secure Project";
				secure = true;
			} else
				projectName = "Non Secure Project";
		}else
			projectName = context.getName() + " Project";
		active = _active;
	}

	public ProjectStructure(Context context, String name, boolean _active) {
		contextName = context.getShortName();
		secure = context.isSecure();
		projectName = name;
		// Called after projectName is assigned because the semaphore name is derived from it.
		this.setActive(_active);
	}

	public String getContextName() {
		return contextName;
	}

	public void setContextName(String contextName) {
		this.contextName = contextName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {

		LogicalParser parser = MxSystem.getMxMcu().getParser();
		// For example, "Secure Project" gives "S_PRO_SECURE_PROJECT", and in a full-secure project
		// it gives "S_PRO_SECURE_PROJECT_PROJECT".
		String semName = "S_PRO_" + projectName.toUpperCase().replace(" ", "_");
		if(CodeGenerator.isFullSecure())
			semName = "S_PRO_" + projectName.toUpperCase().replace(" ", "_") + "_PROJECT";
		if (active)
			parser.addSemaphore(semName, new SemaphoreTrue(semName));
		else
			parser.removeSemaphore(semName);
		this.active = active;
	}

	public boolean isSecure() {
		return secure;
	}

	public void setSecure(boolean secure) {
		this.secure = secure;

	}
}
