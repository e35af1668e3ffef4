package com.st.microxplorer.codegenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * GPIO configuration of a group of pins (all the pins of an IP, of a BSP function...): the pin
 * models, their lib methods merged across pins, the local variables and the port clocks.
 */
public class PinoutConfigModel {

	private String name;
	private String ipName = "";
	private String comments = "";
	private String direction = "";
	private List<ConfigModel> pinConfigs;
	private List<LibMethod> methods = new ArrayList<>();
	private List<Variable> variables = new ArrayList<>();

	public PinoutConfigModel(String name, List<ConfigModel> pinConfigs) {
		this.name = name;
		this.pinConfigs = pinConfigs;
		for (ConfigModel pinConfig : pinConfigs) {
			// Until factorizeLibMethod runs, the list holds the pin configs' own LibMethod
			// instances.
			methods.addAll(pinConfig.getMethods());
		}
		for (LibMethod method : methods) {
			if (method.getArguments() != null) {
				for (Argument arg : method.getArguments()) {
					addLocalVariable(arg);
				}
			}
		}
	}

	/**
	 * Struct arguments that are not global become local declarations, one per name.
	 */
	private void addLocalVariable(Argument arg) {
		// The type check ignores case; the "global" context check does not. A null type or context
		// throws.
		if (arg.getGenericType().equalsIgnoreCase("struct") && !arg.getContext().startsWith("global")) {
			for (Variable var : variables) {
				// The first struct with a name wins; a later one with the same name but another
				// type gets no declaration.
				if (var.getName().equals(arg.getName())) {
					return;
				}
			}
			Variable var = new Variable(arg.getName(), arg.getTypeName());
			var.setType(arg.getTypeName());
			variables.add(var);
		}
	}

	public List<LibMethod> getMethods() {
		return methods;
	}

	public List<Variable> getVariables() {
		return variables;
	}

	public String getIpName() {
		return ipName;
	}

	public void setIpName(String ipName) {
		this.ipName = ipName;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	/**
	 * Clock enable macros of the pins' ports, each once, in pin order.
	 */
	@SuppressWarnings("unchecked")
	public List<String> getClockEnableMacro() {
		List<String> result = new ArrayList<>();
		for (ConfigModel pinConfig : pinConfigs) {
			Object clocks = pinConfig.getInitServices().get("clock");
			// Only a List under "clock" is read; a String value there is ignored.
			if (clocks instanceof List) {
				for (String macro : (List<String>) clocks) {
					if (macro != null && !macro.isEmpty() && !result.contains(macro)) {
						result.add(macro);
					}
				}
			}
		}
		return result;
	}

	public void factorizeLibMethod() {
		// Nothing is excluded from merging.
		factorizeLibMethod(new ArrayList<String>());
	}

	/**
	 * Merges the optimizable calls of several pins into one call: calls of the same method whose
	 * arguments are equal, except those whose optimization condition lets values be combined (the
	 * pin), become one call with the combined values ("GPIO_PIN_0|GPIO_PIN_1"). Methods named in
	 * methodsToNotOptimize are kept as they are.
	 */
	public void factorizeLibMethod(ArrayList<String> methodsToNotOptimize) {
		List<LibMethod> result = new ArrayList<>();
		for (LibMethod method : methods) {
			LibMethod merged = null;
			// A call is only compared with the entries already kept, so it merges into the first
			// matching one.
			if (method.isOptimizale() && !methodsToNotOptimize.contains(method.getName())) {
				for (LibMethod previous : result) {
					if (previous.isOptimizale() && previous.getName().equals(method.getName())
							&& canMerge(previous.getArguments(), method.getArguments())) {
						merged = previous;
						break;
					}
				}
			}
			if (merged != null) {
				// merge writes into the arguments of the entry already in result.
				merge(merged.getArguments(), method.getArguments());
			} else {
				// Kept entries come from newLibMethod rather than the pin configs' stored
				// instances.
				result.add(method.newLibMethod());
			}
		}
		methods = result;
	}

	private static boolean isCombined(Argument arg) {
		String condition = arg.getMergeCondition();
		// Null, empty or "equal" (any case) means the values must match; any other condition lets
		// them be combined.
		return condition != null && !condition.isEmpty() && !condition.equalsIgnoreCase("equal");
	}

	private static boolean canMerge(List<Argument> args, List<Argument> otherArgs) {
		if (args == null || otherArgs == null) {
			// Two null lists match; one null and one not do not.
			return args == otherArgs;
		}
		if (args.size() != otherArgs.size()) {
			return false;
		}
		for (int i = 0; i < args.size(); i++) {
			Argument arg = args.get(i);
			Argument other = otherArgs.get(i);
			if (!arg.getName().equals(other.getName())) {
				return false;
			}
			// For an argument with nested arguments only the nested ones are compared; its own
			// value is ignored.
			if (arg.getArgument() != null && !arg.getArgument().isEmpty()) {
				if (!canMerge(arg.getArgument(), other.getArgument())) {
					return false;
				}
			} else if (!isCombined(arg)) {
				String value = arg.getValue();
				// Values are compared with null equal to null.
				if (value == null ? other.getValue() != null : !value.equals(other.getValue())) {
					return false;
				}
			}
		}
		return true;
	}

	private static void merge(List<Argument> args, List<Argument> otherArgs) {
		if (args == null) {
			return;
		}
		// The lists have the same shape here, since canMerge checked sizes and names first.
		for (int i = 0; i < args.size(); i++) {
			Argument arg = args.get(i);
			Argument other = otherArgs.get(i);
			if (arg.getArgument() != null && !arg.getArgument().isEmpty()) {
				merge(arg.getArgument(), other.getArgument());
			} else if (isCombined(arg) && other.getValue() != null) {
				// "" merged with "GPIO_PIN_1" gives "GPIO_PIN_1"; "GPIO_PIN_0" with "GPIO_PIN_1"
				// gives "GPIO_PIN_0|GPIO_PIN_1"; an equal value is not appended.
				if (arg.getValue() == null || arg.getValue().isEmpty()) {
					arg.setValue(other.getValue());
				} else if (!arg.getValue().equals(other.getValue())) {
					arg.setValue(arg.getValue() + "|" + other.getValue());
				}
			}
		}
	}
}
