package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.BspDependency;
import com.st.microxplorer.mcu.Middleware;

import java.util.ArrayList;
import java.util.List;

/**
 * Code-generation data of a software IP (middleware, BSP component) for one ref config file:
 * its defines, variables and BSP dependencies.
 */
public class SWIPConfigModel {

	private String ipName;
	private String fileName;
	/**
	 * This starts empty rather than null, so callers can concatenate or compare it without a null
	 * check.
	 */
	private String version = "";
	private List<Define> defines = new ArrayList<>();
	private List<Variable> variables = new ArrayList<>();
	private List<BspDependency> bsp = new ArrayList<>();

	public SWIPConfigModel(String ipName, String fileName) {
		this.ipName = ipName;
		this.fileName = fileName;
	}

	/**
	 * Copy holding new lists of the same defines, variables and BSP dependencies.
	 */
	public SWIPConfigModel(SWIPConfigModel model) {
		this.ipName = model.getIpName();
		this.fileName = model.getFileName();
		this.version = model.getVersion();
		// The lists are new, but they hold the same Define, Variable and BspDependency objects. A
		// later setValues on the copy therefore changes the defines of the source too.
		this.defines.addAll(model.getDefines());
		this.variables.addAll(model.getVariables());
		this.bsp.addAll(model.getBsp());
	}

	public String getIpName() {
		return ipName;
	}

	public String getFileName() {
		return fileName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<Define> getDefines() {
		return defines;
	}

	public void addDefine(Define define) {
		defines.add(define);
	}

	public List<Variable> getVariables() {
		return variables;
	}

	public void addVariables(List<Variable> variables) {
		this.variables.addAll(variables);
	}

	public List<BspDependency> getBsp() {
		return bsp;
	}

	public void addBsp(BspDependency bspDependency) {
		bsp.add(bspDependency);
	}

	/**
	 * Adds the defines and variables of the other model whose names are not here yet, and its
	 * BSP dependencies not here yet.
	 */
	public void merge(SWIPConfigModel model) {
		// Names are compared case-sensitively. On a name clash the define already here wins, and
		// new ones are appended in the other model's order.
		for (Define define : model.getDefines()) {
			if (getDefine(define.getName()) == null) {
				defines.add(define);
			}
		}
		for (Variable var : model.getVariables()) {
			boolean found = false;
			for (Variable current : variables) {
				if (current.getName().equals(var.getName())) {
					found = true;
					break;
				}
			}
			if (!found) {
				variables.add(var);
			}
		}
		for (BspDependency dependency : model.getBsp()) {
			// The contains check uses BspDependency.equals, so equal dependencies are added only
			// once.
			if (!bsp.contains(dependency)) {
				bsp.add(dependency);
			}
		}
	}

	/**
	 * This returns the first define with that name, or null when there is none.
	 */
	private Define getDefine(String name) {
		for (Define define : defines) {
			if (define.getName().equals(name)) {
				return define;
			}
		}
		return null;
	}

	/**
	 * Takes the middleware's current parameter values for the defines, and the BSP dependencies
	 * it keeps for the given mode.
	 */
	public void setValues(Middleware middleware, String modeName) {
		for (Define define : defines) {
			// A null value means the middleware has no such parameter. The define then keeps its
			// current value.
			String value = middleware.getParameterValue(define.getName(), null);
			if (value != null) {
				define.setValue(value);
			}
		}
		// A mode with no entry in the map adds nothing.
		List<BspDependency> modeDependencies = middleware.getBspDependencyByMode().get(modeName);
		if (modeDependencies != null) {
			for (BspDependency dependency : modeDependencies) {
				if (!bsp.contains(dependency)) {
					bsp.add(dependency);
				}
			}
		}
	}
}
