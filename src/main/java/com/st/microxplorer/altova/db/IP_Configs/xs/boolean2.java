/*
 * Holds a DOM node as a memberless simple type. Each getStaticInfo call returns a new SimpleType
 * from one binder table slot.
 */
package com.st.microxplorer.altova.db.IP_Configs.xs;

import com.altova.xml.TypeBase;
import com.altova.xml.meta.SimpleType;
import com.st.microxplorer.altova.db.IP_Configs.IP_Configs_TypeInfo;

public class boolean2 extends TypeBase {

	 public static SimpleType getStaticInfo(){
		 return new SimpleType(IP_Configs_TypeInfo.binder.getTypes() [ 38 ]);
	}

	public boolean2(org.w3c.dom.Node init) {
		super(init);
		instantiateMembers();
	}

	private void instantiateMembers() {
	}

}
