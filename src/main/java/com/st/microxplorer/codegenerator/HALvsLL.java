/*
 * Holds a table of mapping items, each pairing a parameter name and value with a new name and new
 * value, and looks up the replacement for a given parameter value. addItem and addInfo each parse
 * one dash-separated record, into an item or into the version pair, and silently drop records with
 * the wrong field count. The public getLLDefine that takes an IP either rewrites a composite value
 * token by token into a fresh item, or searches the table in passes of decreasing strictness, each
 * gated by the item's condition check against the IP's parser. Items keep insertion order, so the
 * first match in load order wins.
 */
package com.st.microxplorer.codegenerator;

import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.util.FieldFilter;
import com.st.microxplorer.util.LogicalParser;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * HAL vs LL parser
 */
public class HALvsLL {
	private String version;
	private String dbVersion;
	/**
	 * Insertion-ordered, so every lookup below returns the earliest loaded matching item.
	 */
	private Set<HALvsLLItem> itemList = new LinkedHashSet<>();
	private static final String DATA_SEPARATOR ="-";
	public HALvsLL() {
	}

	public void addItem(String item) {
		String[] tab = item.split(DATA_SEPARATOR);
		// A record must split into exactly eight fields; any other count, including one where a
		// field itself contains a dash, is ignored without notice.
		if (tab.length != 8) {
			return;
		}
		itemList.add(new HALvsLLItem(tab[0], tab[1], tab[2], tab[3],tab[4],tab[5],tab[6],tab[7]));
	}
	public void addInfo(String dbInfo) {
		String[] tab = dbInfo.split(DATA_SEPARATOR);
		// Expects "version-dbVersion"; any other shape leaves both stored versions unchanged.
		if (tab.length != 2) {
			return;
		}
		setVersion(tab[0]);
		setDbVersion(tab[1]);
	}

	public void setVersion(String version) {
		this.version = FieldFilter.clean(version);
	}

	public void setDbVersion(String dbVersion) {
		this.dbVersion = FieldFilter.clean(dbVersion);
	}
	public Set<HALvsLLItem> getItemList() {
		return itemList;
	}

	public void setItemList(Set<HALvsLLItem> itemList) {
		this.itemList = itemList;
	}

	@Override
	public String toString() {
		String tmp="HALvsLL [version=" + version + ", dbVersion=" + dbVersion + "]" + "\n";
		for (HALvsLLItem item : itemList) {
			tmp += item.toString();
		}
		return tmp;
	}
	private static final Pattern SPACE_PATTERN = Pattern.compile("\\s+");
	private static final Pattern OTHER_SPACE_PATTERN = Pattern.compile("#n|#t");


	/**
	 * Returns null when the parameter is not checked for this instance, when halValue is null, or
	 * when no item matches.
	 */
	public HALvsLLItem getLLDefine(String halName, String llName, String halValue, IP ip, String id) {

		ip.getParameter(halName, id);

		String uniqueID = id ;

		// The id narrows the parameter check only when the reference parameter is duplicated or
		// the name is SYS; otherwise null is passed.
		if(ip.isRefParamDuplicated(halName, null) || "SYS".equals(halName)) {

		} else {
			uniqueID = null;
		}

		if(ip.isAParameterWithoutCheck(halName, uniqueID))return null;

		String paternVlaue = "";
		String otherMappingName = "";
		String otherMappingVlaue = "";		
		String tmp = "";

		LogicalParser parser = null;
		if(ip != null) parser = ip.parser;

		//Case of unnecessary parameter, the consumer uses null parameter value and this function should return null.
		if(halValue == null) return null;

		if (halValue != null)
			tmp = OTHER_SPACE_PATTERN.matcher(SPACE_PATTERN.matcher(halValue).replaceAll("")).replaceAll("");

		// Taken for expressions only: values that are neither a plain identifier nor a
		// sign-prefixed number and hold no comma or dot, such as "A|B"; lists and dotted values go
		// to the table search below.
		if (halValue != null && !isNumeric(tmp) && !isAlphaNumeric(tmp) && !halValue.matches(".*,.*" ) && !halValue.matches(".*\\..*" )) {
			String tmpHalValue = halValue, newValue = halValue;
			
			tmpHalValue = halValue.replaceAll("\\p{Space}+", "").replaceAll("#n|#t", "");
			// Every run of non-word characters becomes one '#' (leading ones are dropped), so "A|B"
			// splits into the tokens "A" and "B".
			tmpHalValue = tmpHalValue.replaceAll("\\W+", "#").replaceFirst("^#", "");

			String[] hallist = tmpHalValue.split("#");
		

			int i=0;
			int nbrOfNull=0;

			for (String halVal : hallist) {
				// Each token is looked up first against the new name, then by value alone; a hit
				// replaces that whole word in newValue.
				HALvsLLItem llItem = getLLDefine(halVal, halName, llName); // value & name & new name

				if(llItem == null) llItem = getLLDefine(halVal); // value & old name

				if (llItem != null && llItem.getNewValue() != null) {
					newValue = newValue.replaceAll("\\b"+halVal+"\\b", llItem.getNewValue());
				} else {
					// An unmapped token becomes the __NULL marker, except the first, which is
					// removed with its following '|'. For "A|B|C" with only B mapped to "b2":
					// "B|C", then "b2|C", then "b2|__NULL", and the cleanup leaves "b2".
					nbrOfNull++;
					if( i > 0){
						newValue = newValue.replaceAll("\\b"+halVal+"\\b", "__NULL");
					}else {
						newValue = newValue.replaceAll("\\b"+halVal+"\\b\\|","");
					}
				}
				i++;
			}
			// If no token mapped, the new value is null, but an item is still returned.
			if (nbrOfNull == hallist.length) { //only Null 
				newValue = null;
			} else {
				newValue = newValue.replaceAll("\\|__NULL", "");
				newValue = newValue.replaceAll("\\|__NULL", "");
				newValue = newValue.replaceAll("__NULL", "");
				newValue = newValue.replace("\\|\\|", "\\|");
				// When at most one alternative remains, the formatting markers are stripped from
				// it.
				if(newValue.split("\\|").length < 2)
					newValue = newValue.replaceAll("#n#t#t#t#t#t#t#t#t#t#t", "").replaceAll("#t","");
			}

			HALvsLLItem newItem = new HALvsLLItem();
			newItem.setName(halName);
			newItem.setNewName(llName);
			newItem.setValue(halValue);
			newItem.setNewValue(newValue);

			return newItem;

		}else {
			// For comma lists with "null" slots, each null slot becomes ".*" in a regex, and a
			// reduced name and value list keeps the other slots; halName "P,Q" with halValue
			// "1,null" gives pattern "1,.*", name "P" and value "1".
			if (halValue != null && halValue.contains("null") ) {
				boolean exist =  false;
				String[] name = halName.split(",");
				String[] value = halValue.split(",");
				for (int i=0; i<value.length; i++) {
					if(value[i].equals("null")) {
						if (paternVlaue.isEmpty()) 
							paternVlaue = ".*";
						else 
							paternVlaue += ",.*";
					}else{
						if (paternVlaue.isEmpty()) {
							paternVlaue = value[i];
							otherMappingVlaue = value[i];
						}else {
							paternVlaue +=","+ value[i];
							otherMappingVlaue +=","+ value[i];
						}
						if (otherMappingName.isEmpty())
							otherMappingName = name[i];
						else
							otherMappingName +=","+ name[i];
					}
				}
				// Three passes in turn: exact value ignoring case, then value matching the
				// pattern, then the reduced name and value pair.
				for (HALvsLLItem item : itemList) {
					try {
						if(isHexNumber(halValue)){
							Long tempLongVar = Long.parseLong(halValue.replace("0x","").replace("0X",""), 16);
							halValue = tempLongVar.toString();
						}
						if(item.getName().equals(halName) && item.getNewName().equals(llName) && item.getValue().equalsIgnoreCase(halValue)&& ip != null && item.checkCondition(parser,ip, id)) {
							exist =  true;
							return item;
						}
					} catch (Exception e) {
					}
				}

				if (!exist)
					for (HALvsLLItem item : itemList) {
						try {
							if(item.getName().equals(halName) && item.getNewName().equals(llName) && item.getValue().matches(paternVlaue)&& ip != null && item.checkCondition(parser,ip, id)) {
								exist =  true;
								return item;
							}
						} catch (Exception e) {
						}
					}	
				if (!exist)
					for (HALvsLLItem item : itemList) {
						try {
							if(item.getName().equals(otherMappingName) && item.getNewName().equals(llName) && item.getValue().equals(otherMappingVlaue)&& ip != null && item.checkCondition(parser,ip, id)) {
								return item;
							}
						} catch (Exception e) {}
					}
				return null;
			}

			boolean exist =  false;
			for (HALvsLLItem item : itemList) {
				try {

					// Hex values are compared in decimal, so "0x1F" becomes "31"; after the first
					// pass halValue is already decimal.
					if(isHexNumber(halValue)) {
						Long tempLongVar = Long.parseLong(halValue.replace("0x","").replace("0X",""), 16);
						halValue = tempLongVar.toString();
					}

					// An item matches on its value ignoring case, on both names or on an item that
					// ignores both names, and on its condition holding for the IP.
					if(item.getValue().equalsIgnoreCase(halValue) &&
							( (item.getName().equals(halName) && item.getNewName().equals(llName)) || (item.nameIgnored() && item.newNameIgnored())) && ip != null && item.checkCondition(parser,ip, id)) {
						exist =  true;
						return item;
					}
				} catch (Exception e) {
				}
			}
			return null;
		}
	}

	/**
	 * Compares the argument against item values, case-sensitively, and returns the first equal
	 * one.
	 */
	public HALvsLLItem getLLDefine(String halName) {
		for (HALvsLLItem item : itemList) {
			try {
				if(item.getValue().equals(halName)) {
					return item;
				}
			} catch (Exception e) {}
		}
		return null;
	}


	/**
	 * Three tests per item, in order: matching new name, both names ignored, or new name ignored,
	 * each with a value match that ignores case.
	 */
	private HALvsLLItem getLLDefine(String halVal, String halName, String llName) {
		for (HALvsLLItem item : itemList) {
			try {
				if(item.getNewName().equals(llName) && item.getValue().equalsIgnoreCase(halVal))
					return item;
				else if(item.nameIgnored() && item.newNameIgnored() && item.getValue().equalsIgnoreCase(halVal))
					return item;
				else if(item.newNameIgnored() && item.getValue().equalsIgnoreCase(halVal))
					return item;
			} catch (Exception e) {
			}
		}
		return null;
	}

	// regex that match only alpha numerics
	private static final Pattern ALPHANUMERIC_PATTERN = Pattern.compile("^[a-zA-Z0-9_$]*$");

	// method that test a given String to see if it only contains alpha numeric
	// characters......
	static boolean isAlphaNumeric(String s){
		// Also true for the empty string and for strings of only '_' or '$'.
		return ALPHANUMERIC_PATTERN.matcher(s).matches();               
	}

	// regex that matches only sign-prefixed numerics
	private static final Pattern NUMERIC_PATTERN = Pattern.compile("^[\\-\\+]+[0-9_$]*$");

	// method that test a given String to see if it is a sign-prefixed number
	static boolean isNumeric(String s){
		return NUMERIC_PATTERN.matcher(s).matches();
	}


	/**
	 * Requires the 0x or 0X prefix; matches() tests the whole string, so "0x1G" fails.
	 */
	private static final Pattern HEX_NUMBER_PATTERN = Pattern.compile("0[xX][0-9a-fA-F]+");


	static boolean isHexNumber(String chaine){
		return HEX_NUMBER_PATTERN.matcher(chaine).matches();
	}

}
