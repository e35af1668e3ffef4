/*
 * Builds static lookup tables that describe an XML schema to the com.altova.typeinfo runtime: a
 * TypeInfo per schema type, a MemberInfo per child member of a type, and two NamespaceInfo
 * entries. Integer constants give each type its slot in the types array, and each nested
 * _altova_mi_ class gives one type's slice of the members array, with begin included and end
 * excluded. TypeInfo entries point to their base type and member slice, and MemberInfo entries
 * point to their owning type and value type, in every case by these integer indices rather than by
 * object references. Java runs the static initializers in text order: binder first, then
 * namespaces, then the two creator objects fill types and members. InfoBinder hands out all three
 * arrays, so every index constant, array slot and begin/end literal must be changed together when
 * a type or member is added, removed or moved.
 */
package com.st.microxplorer.altova.db.IP_Modes;

import com.altova.typeinfo.FacetInfo;
import com.altova.typeinfo.InfoBinderInterface;
import com.altova.typeinfo.MemberInfo;
import com.altova.typeinfo.NamespaceInfo;
import com.altova.typeinfo.TypeInfo;
import com.altova.xml.Xs;

/**
 * Holds only static data and is never instantiated here; every cross-reference between the tables
 * below is an int, so the constants in this class are the only link between a TypeInfo slot, the
 * MemberInfo slots it owns and the NamespaceInfo that covers it.
 */
public class IP_Modes_TypeInfo {
	/**
	 * Index into namespaces selecting its first entry, the element namespace; every domain
	 * TypeInfo from types_[0] to types_[26] passes this value as its namespace argument.
	 */
	public static final int _altova_ni = 0;
	/**
	 * Index into namespaces selecting its second entry, the XML Schema namespace registered with
	 * prefix "xs"; every built-in TypeInfo from types_[27] to types_[73] passes this value.
	 */
	public static final int _altova_ni_xs = 1;
	/**
	 * First slot of the domain-type block; each domain constant below is this value plus a fixed
	 * offset, and namespaces[0] uses it as the start of its type range.
	 */
	public static final int _altova_tif = 0;
	/**
	 * Slot 0, the root type and the only domain type built with a non-empty name ("IP_Modes"); its
	 * member slice 0..13 lists the thirteen members that can appear directly under the root.
	 */
	public static final int _altova_ti_altova_IP_Modes2 = _altova_tif+0;
	/**
	 * Slot 1; used as the value type of every member named Condition that holds a structured
	 * value: root member 0 and members 44, 67, 84, 116, 130 and 162 under IPType,
	 * RefParameterType, RefModeType, ModeType, ParameterType and BspDependencyType.
	 */
	public static final int _altova_ti_altova_ConditionType = _altova_tif+1;
	/**
	 * Slot 2; value type of root member 1 and of the ContextCondition members 72, 85 and 117; it
	 * has the same two members, Expression and Diagnostic, as ValueConditionType at slot 25 but is
	 * kept as a separate slot.
	 */
	public static final int _altova_ti_altova_ContextConditionType = _altova_tif+2;
	/**
	 * Slot 3; value type of root member 2 only, and owner of member 19, which nests
	 * DMA_RequestType inside it.
	 */
	public static final int _altova_ti_altova_DMA_FlowType = _altova_tif+3;
	/**
	 * Slot 4; reached only through member 19 of DMA_FlowType, so a DMA request cannot appear
	 * directly under the root.
	 */
	public static final int _altova_ti_altova_DMA_RequestType = _altova_tif+4;
	/**
	 * Slot 5; the most shared domain type, used as value type by seven members: 12 under the root,
	 * 21 under DMA_RequestType, 94 under RefSignalType, 97 under GPIO_PinType, 100 under
	 * PinSignalType, 104 under RemapBlockType and 107 under GPIO_PortType.
	 */
	public static final int _altova_ti_altova_SpecificParameterType = _altova_tif+5;
	/**
	 * Slot 6; value type of root member 3 only; IPType's IPDependencies member (36) is typed
	 * anyType instead, so it does not go through this type.
	 */
	public static final int _altova_ti_altova_DependencyType = _altova_tif+6;
	/**
	 * Slot 7; value type of root member 4 and owner of the slice 29..45, whose ten members in the
	 * element namespace lead to RefParameter, RefMode, RefSignal, GPIO pins and ports and more.
	 */
	public static final int _altova_ti_altova_IPType = _altova_tif+7;
	/**
	 * Slot 8; one of the two domain types built with a formatter, and also one of the two domain
	 * types owning an unnamed member (45), which holds text content typed anySimpleType.
	 */
	public static final int _altova_ti_altova_AboutType = _altova_tif+8;
	/**
	 * Slot 9; value type of root member 10 and IPType member 37; with 26 members (47..73) it owns
	 * the largest member slice in this table.
	 */
	public static final int _altova_ti_altova_RefParameterType = _altova_tif+9;
	/**
	 * Slot 10; value type of root member 9 and IPType member 38; owns members 73..86, including
	 * the Parameter and BspDependency children.
	 */
	public static final int _altova_ti_altova_RefModeType = _altova_tif+10;
	/**
	 * Slot 11; value type of root member 6, IPType member 39 and ModeType member 113, while its
	 * own member 87 is typed ModeType, so modes and mode operators can nest inside each other to
	 * any depth.
	 */
	public static final int _altova_ti_altova_ModeLogicOperatorType = _altova_tif+11;
	/**
	 * Slot 12; value type of root member 11 and IPType member 40.
	 */
	public static final int _altova_ti_altova_RefSignalType = _altova_tif+12;
	/**
	 * Slot 13; reached only through IPType member 41, and the top of the chain GPIO_PinType,
	 * PinSignalType (member 98), RemapBlockType (member 101).
	 */
	public static final int _altova_ti_altova_GPIO_PinType = _altova_tif+13;
	/**
	 * Slot 14; reached only through GPIO_PinType member 98.
	 */
	public static final int _altova_ti_altova_PinSignalType = _altova_tif+14;
	/**
	 * Slot 15; reached only through PinSignalType member 101, the bottom of the pin chain.
	 */
	public static final int _altova_ti_altova_RemapBlockType = _altova_tif+15;
	/**
	 * Slot 16; reached only through IPType member 42.
	 */
	public static final int _altova_ti_altova_GPIO_PortType = _altova_tif+16;
	/**
	 * Slot 17; value type of root member 5 and of ModeLogicOperatorType member 87.
	 */
	public static final int _altova_ti_altova_ModeType = _altova_tif+17;
	/**
	 * Slot 18; reached only through ModeType member 114, and owner of member 119 that nests
	 * SignalType.
	 */
	public static final int _altova_ti_altova_SignalLogicalOpType = _altova_tif+18;
	/**
	 * Slot 19; reached only through SignalLogicalOpType member 119.
	 */
	public static final int _altova_ti_altova_SignalType = _altova_tif+19;
	/**
	 * Slot 20; value type of root member 7, RefModeType member 82 and ParameterGroupType member
	 * 138.
	 */
	public static final int _altova_ti_altova_ParameterType = _altova_tif+20;
	/**
	 * Slot 21; unlike every other domain type it is based on the unnamed string type (slot 73),
	 * and it owns the unnamed member 131; it is the value type of ParameterType's PossibleValue
	 * (member 129) only.
	 */
	public static final int _altova_ti_altova_PossibleValueType = _altova_tif+21;
	/**
	 * Slot 22; value type of root member 8 and of its own member 139, so parameter groups can nest
	 * inside parameter groups.
	 */
	public static final int _altova_ti_altova_ParameterGroupType = _altova_tif+22;
	/**
	 * Slot 23; a different type from slot 21 even though both describe PossibleValue members; this
	 * one is the value type of RefParameterType's PossibleValue (member 68) only.
	 */
	public static final int _altova_ti_altova_PossibleValueType2 = _altova_tif+23;
	/**
	 * Slot 24; reached only through RefParameterType member 69.
	 */
	public static final int _altova_ti_altova_AdditionalItemType = _altova_tif+24;
	/**
	 * Slot 25; reached only through RefParameterType member 71.
	 */
	public static final int _altova_ti_altova_ValueConditionType = _altova_tif+25;
	/**
	 * Slot 26; reached only through RefModeType member 83; the last domain type, so the block
	 * holds 27 slots (0..26).
	 */
	public static final int _altova_ti_altova_BspDependencyType = _altova_tif+26;
	/**
	 * One past the last domain slot, 0 + 27 = 27; namespaces[0] uses it as the end of its type
	 * range.
	 */
	public static final int _altova_til = _altova_tif+27;
	/**
	 * A literal, not derived from _altova_til; the built-in block starts right where the domain
	 * block ends only because both equal 27, so adding a domain type means raising this by hand
	 * and shifting every built-in slot.
	 */
	public static final int _altova_tif_xs = 27;
	/**
	 * Built-in slots are this block's base plus an offset, e.g. ENTITIES is 27 + 0 = 27, which is
	 * types_[27].
	 */
	public static final int _altova_ti_xs_altova_ENTITIES = _altova_tif_xs+0;
	public static final int _altova_ti_xs_altova_ENTITY = _altova_tif_xs+1;
	public static final int _altova_ti_xs_altova_ID = _altova_tif_xs+2;
	public static final int _altova_ti_xs_altova_IDREF = _altova_tif_xs+3;
	public static final int _altova_ti_xs_altova_IDREFS = _altova_tif_xs+4;
	/**
	 * 27 + 5 = 32; base type of ENTITY, ID and IDREF (slots 28, 29, 30).
	 */
	public static final int _altova_ti_xs_altova_NCName = _altova_tif_xs+5;
	public static final int _altova_ti_xs_altova_NMTOKEN = _altova_tif_xs+6;
	public static final int _altova_ti_xs_altova_NMTOKENS = _altova_tif_xs+7;
	public static final int _altova_ti_xs_altova_NOTATION = _altova_tif_xs+8;
	/**
	 * 27 + 9 = 36; base type of NCName, and itself based on token.
	 */
	public static final int _altova_ti_xs_altova_Name = _altova_tif_xs+9;
	public static final int _altova_ti_xs_altova_QName = _altova_tif_xs+10;
	/**
	 * 27 + 11 = 38; the value type of unnamed and untyped members such as 45 and 163, and the base
	 * of most built-in types.
	 */
	public static final int _altova_ti_xs_altova_anySimpleType = _altova_tif_xs+11;
	/**
	 * 27 + 12 = 39; base type of all 26 anonymous domain types (slots 1 to 20 and 22 to 26) and
	 * value type of the Semaphore and IPDependencies members 36, 43 and 115.
	 */
	public static final int _altova_ti_xs_altova_anyType = _altova_tif_xs+12;
	public static final int _altova_ti_xs_altova_anyURI = _altova_tif_xs+13;
	public static final int _altova_ti_xs_altova_base64Binary = _altova_tif_xs+14;
	/**
	 * 27 + 15 = 42; value type of the flag members Visible, Demo, Abstract, Virtual, DefaultRemap
	 * and RemoveDisable.
	 */
	public static final int _altova_ti_xs_altova_boolean2 = _altova_tif_xs+15;
	/**
	 * 27 + 16 = 43, the slot of "byte", which sits at the bottom of the chain byte, short, int,
	 * long, integer, decimal.
	 */
	public static final int _altova_ti_xs_altova_byte2 = _altova_tif_xs+16;
	public static final int _altova_ti_xs_altova_date = _altova_tif_xs+17;
	public static final int _altova_ti_xs_altova_dateTime = _altova_tif_xs+18;
	public static final int _altova_ti_xs_altova_decimal = _altova_tif_xs+19;
	public static final int _altova_ti_xs_altova_double2 = _altova_tif_xs+20;
	public static final int _altova_ti_xs_altova_duration = _altova_tif_xs+21;
	public static final int _altova_ti_xs_altova_float2 = _altova_tif_xs+22;
	public static final int _altova_ti_xs_altova_gDay = _altova_tif_xs+23;
	public static final int _altova_ti_xs_altova_gMonth = _altova_tif_xs+24;
	public static final int _altova_ti_xs_altova_gMonthDay = _altova_tif_xs+25;
	public static final int _altova_ti_xs_altova_gYear = _altova_tif_xs+26;
	public static final int _altova_ti_xs_altova_gYearMonth = _altova_tif_xs+27;
	public static final int _altova_ti_xs_altova_hexBinary = _altova_tif_xs+28;
	/**
	 * 27 + 29 = 56, the slot of "int".
	 */
	public static final int _altova_ti_xs_altova_int2 = _altova_tif_xs+29;
	/**
	 * 27 + 30 = 57; value type of RefParameterType's ArraySize (member 58), the one integer-typed
	 * member in this table.
	 */
	public static final int _altova_ti_xs_altova_integer = _altova_tif_xs+30;
	public static final int _altova_ti_xs_altova_language = _altova_tif_xs+31;
	public static final int _altova_ti_xs_altova_long2 = _altova_tif_xs+32;
	public static final int _altova_ti_xs_altova_negativeInteger = _altova_tif_xs+33;
	public static final int _altova_ti_xs_altova_nonNegativeInteger = _altova_tif_xs+34;
	public static final int _altova_ti_xs_altova_nonPositiveInteger = _altova_tif_xs+35;
	public static final int _altova_ti_xs_altova_normalizedString = _altova_tif_xs+36;
	public static final int _altova_ti_xs_altova_positiveInteger = _altova_tif_xs+37;
	public static final int _altova_ti_xs_altova_short2 = _altova_tif_xs+38;
	/**
	 * 27 + 39 = 66, the slot of "string"; the value type of most named members in the table,
	 * including every Name member.
	 */
	public static final int _altova_ti_xs_altova_string2 = _altova_tif_xs+39;
	public static final int _altova_ti_xs_altova_time = _altova_tif_xs+40;
	public static final int _altova_ti_xs_altova_token = _altova_tif_xs+41;
	public static final int _altova_ti_xs_altova_unsignedByte = _altova_tif_xs+42;
	public static final int _altova_ti_xs_altova_unsignedInt = _altova_tif_xs+43;
	public static final int _altova_ti_xs_altova_unsignedLong = _altova_tif_xs+44;
	public static final int _altova_ti_xs_altova_unsignedShort = _altova_tif_xs+45;
	/**
	 * 27 + 46 = 73, the last built-in slot; an unnamed type in the xs namespace that owns member
	 * 164 and is the base type of slot 21.
	 */
	public static final int _altova_ti_xs_altova_stringType = _altova_tif_xs+46;
	/**
	 * 27 + 47 = 74; createTypes sizes the types array with it and namespaces[1] ends its range
	 * there, so slots 27..73 are the built-in block.
	 */
	public static final int _altova_til_xs = _altova_tif_xs+47;
	/**
	 * Each _altova_mi_ class maps one type's members to their slots in members; constants run
	 * begin, begin + 1, ... and end is one past the last, so this slice covers members_[0] through
	 * members_[12].
	 */
	static public class _altova_mi_altova_IP_Modes2 {
		/**
		 * Each begin is a literal equal to the previous class's end (0, 13, 16, 18, ...), so
		 * inserting a member anywhere shifts every begin after it and every members_[] slot in
		 * initMembers0.
		 */
		static public final int begin = 0;
		/**
		 * Member slot 0, so members_[0] is the root's Condition entry; members 0 to 12 all use
		 * value types from the domain block.
		 */
		static public final int _Condition = begin + 0;
		static public final int _ContextCondition = begin + 1;
		static public final int _DMA_Flow = begin + 2;
		static public final int _Dependency = begin + 3;
		static public final int _IP = begin + 4;
		static public final int _Mode = begin + 5;
		static public final int _ModeLogicOperator = begin + 6;
		static public final int _Parameter = begin + 7;
		static public final int _ParameterGroup = begin + 8;
		static public final int _RefMode = begin + 9;
		static public final int _RefParameter = begin + 10;
		static public final int _RefSignal = begin + 11;
		static public final int _SpecificParameter = begin + 12;
		/**
		 * 0 + 13 = 13, which is exactly the begin literal of the next class.
		 */
		static public final int end = begin + 13;
	};
	static public class _altova_mi_altova_ConditionType {
		/**
		 * Members 13..16; Expression and Diagnostic are built with the trailing ints 2, 1, 1,
		 * while Name uses 2, 0, 1.
		 */
		static public final int begin = 13;
		static public final int _Expression = begin + 0;
		static public final int _Diagnostic = begin + 1;
		static public final int _Name = begin + 2;
		static public final int end = begin + 3;
	};
	static public class _altova_mi_altova_ContextConditionType {
		/**
		 * Members 16..18; same member names as ConditionType but without Name.
		 */
		static public final int begin = 16;
		static public final int _Expression = begin + 0;
		static public final int _Diagnostic = begin + 1;
		static public final int end = begin + 2;
	};
	static public class _altova_mi_altova_DMA_FlowType {
		/**
		 * Members 18..20; member 19 nests DMA_RequestType.
		 */
		static public final int begin = 18;
		static public final int _Name = begin + 0;
		static public final int _DMA_Request = begin + 1;
		static public final int end = begin + 2;
	};
	static public class _altova_mi_altova_DMA_RequestType {
		/**
		 * Members 20..22.
		 */
		static public final int begin = 20;
		static public final int _Name = begin + 0;
		static public final int _SpecificParameter = begin + 1;
		static public final int end = begin + 2;
	};
	static public class _altova_mi_altova_SpecificParameterType {
		/**
		 * Members 22..25; its PossibleValue (24) is typed by the unnamed string type, slot 73, not
		 * by either PossibleValue type.
		 */
		static public final int begin = 22;
		static public final int _Name = begin + 0;
		static public final int _DefaultValue = begin + 1;
		static public final int _PossibleValue = begin + 2;
		static public final int end = begin + 3;
	};
	static public class _altova_mi_altova_DependencyType {
		/**
		 * Members 25..29, all typed "string" (slot 66) with an empty namespace.
		 */
		static public final int begin = 25;
		static public final int _MasterIpName = begin + 0;
		static public final int _Section = begin + 1;
		static public final int _Insertion = begin + 2;
		static public final int _Scope = begin + 3;
		static public final int end = begin + 4;
	};
	static public class _altova_mi_altova_IPType {
		/**
		 * Members 29..45; the first six (29 to 34) have an empty namespace and the last ten (35 to
		 * 44) use the element namespace.
		 */
		static public final int begin = 29;
		static public final int _Name = begin + 0;
		static public final int _Version = begin + 1;
		/**
		 * Member 31, built with the local name "IPType"; the Java constant name does not match the
		 * name stored in the table.
		 */
		static public final int _IPType2 = begin + 2;
		static public final int _DBVersion = begin + 3;
		static public final int _ImportFile = begin + 4;
		static public final int _IpGroup = begin + 5;
		static public final int _About = begin + 6;
		/**
		 * Member 36, typed anyType (slot 39) rather than DependencyType.
		 */
		static public final int _IPDependencies = begin + 7;
		static public final int _RefParameter = begin + 8;
		static public final int _RefMode = begin + 9;
		static public final int _ModeLogicOperator = begin + 10;
		static public final int _RefSignal = begin + 11;
		static public final int _GPIO_Pin = begin + 12;
		static public final int _GPIO_Port = begin + 13;
		/**
		 * Member 43, typed anyType like the Semaphore member of ModeType (115).
		 */
		static public final int _Semaphore = begin + 14;
		static public final int _Condition = begin + 15;
		static public final int end = begin + 16;
	};
	static public class _altova_mi_altova_AboutType {
		/**
		 * Members 45..47; _unnamed is slot 45, built with an empty local name and an empty
		 * namespace.
		 */
		static public final int begin = 45;
		static public final int _unnamed = begin + 0;
		static public final int _Description = begin + 1;
		static public final int end = begin + 2;
	};
	static public class _altova_mi_altova_RefParameterType {
		/**
		 * Members 47..73, twenty members with an empty namespace (47 to 66) followed by six in the
		 * element namespace (67 to 72).
		 */
		static public final int begin = 47;
		static public final int _Name = begin + 0;
		static public final int _Comment = begin + 1;
		static public final int _Type = begin + 2;
		static public final int _Group = begin + 3;
		static public final int _TabName = begin + 4;
		static public final int _DefaultValue = begin + 5;
		static public final int _Mode = begin + 6;
		static public final int _Display = begin + 7;
		static public final int _Min = begin + 8;
		static public final int _Max = begin + 9;
		static public final int _Visible = begin + 10;
		static public final int _ArraySize = begin + 11;
		static public final int _ArrayTypeElement = begin + 12;
		static public final int _IP = begin + 13;
		static public final int _Unit = begin + 14;
		static public final int _Separator = begin + 15;
		static public final int _NoCheckOpt = begin + 16;
		static public final int _Added = begin + 17;
		static public final int _Demo = begin + 18;
		static public final int _DemoValue = begin + 19;
		static public final int _Condition = begin + 20;
		static public final int _PossibleValue = begin + 21;
		static public final int _AdditionalItem = begin + 22;
		static public final int _Description = begin + 23;
		static public final int _ValueCondition = begin + 24;
		static public final int _ContextCondition = begin + 25;
		static public final int end = begin + 26;
	};
	static public class _altova_mi_altova_RefModeType {
		/**
		 * Members 73..86, eight with an empty namespace then five in the element namespace.
		 */
		static public final int begin = 73;
		static public final int _Name = begin + 0;
		static public final int _Comment = begin + 1;
		static public final int _BaseMode = begin + 2;
		/**
		 * Member 76, built with the local name "Abstract"; only the Java constant carries the 2.
		 */
		static public final int _Abstract2 = begin + 3;
		static public final int _HalMode = begin + 4;
		static public final int _Group = begin + 5;
		static public final int _TabName = begin + 6;
		static public final int _Demo = begin + 7;
		static public final int _ConfigForMode = begin + 8;
		static public final int _Parameter = begin + 9;
		static public final int _BspDependency = begin + 10;
		static public final int _Condition = begin + 11;
		static public final int _ContextCondition = begin + 12;
		static public final int end = begin + 13;
	};
	static public class _altova_mi_altova_ModeLogicOperatorType {
		/**
		 * Members 86..88; member 87 points back to ModeType.
		 */
		static public final int begin = 86;
		static public final int _Name = begin + 0;
		static public final int _Mode = begin + 1;
		static public final int end = begin + 2;
	};
	static public class _altova_mi_altova_RefSignalType {
		/**
		 * Members 88..95.
		 */
		static public final int begin = 88;
		static public final int _Name = begin + 0;
		static public final int _IOMode = begin + 1;
		static public final int _ShareableGroupName = begin + 2;
		static public final int _ExclusiveGroupName = begin + 3;
		static public final int _Direction = begin + 4;
		static public final int _Virtual = begin + 5;
		static public final int _SpecificParameter = begin + 6;
		static public final int end = begin + 7;
	};
	static public class _altova_mi_altova_GPIO_PinType {
		/**
		 * Members 95..99; Name and PortName are built with the trailing ints 2, 1, 1.
		 */
		static public final int begin = 95;
		static public final int _Name = begin + 0;
		static public final int _PortName = begin + 1;
		static public final int _SpecificParameter = begin + 2;
		static public final int _PinSignal = begin + 3;
		static public final int end = begin + 4;
	};
	static public class _altova_mi_altova_PinSignalType {
		/**
		 * Members 99..102.
		 */
		static public final int begin = 99;
		static public final int _Name = begin + 0;
		static public final int _SpecificParameter = begin + 1;
		static public final int _RemapBlock = begin + 2;
		static public final int end = begin + 3;
	};
	static public class _altova_mi_altova_RemapBlockType {
		/**
		 * Members 102..105.
		 */
		static public final int begin = 102;
		static public final int _Name = begin + 0;
		static public final int _DefaultRemap = begin + 1;
		static public final int _SpecificParameter = begin + 2;
		static public final int end = begin + 3;
	};
	static public class _altova_mi_altova_GPIO_PortType {
		/**
		 * Members 105..108; its SpecificParameter (107) is built with 0, 1, -1, unlike the 0, 0,
		 * -1 used by the other types for that member.
		 */
		static public final int begin = 105;
		static public final int _Name = begin + 0;
		static public final int _ClockEnableMode = begin + 1;
		static public final int _SpecificParameter = begin + 2;
		static public final int end = begin + 3;
	};
	static public class _altova_mi_altova_ModeType {
		/**
		 * Members 108..118; UserName comes before Name here, so _Name is slot 109, not begin + 0
		 * as in most classes.
		 */
		static public final int begin = 108;
		static public final int _UserName = begin + 0;
		static public final int _Name = begin + 1;
		static public final int _RemoveDisable = begin + 2;
		static public final int _RemoveCondition = begin + 3;
		static public final int _ShrinkName = begin + 4;
		static public final int _ModeLogicOperator = begin + 5;
		static public final int _SignalLogicalOp = begin + 6;
		static public final int _Semaphore = begin + 7;
		static public final int _Condition = begin + 8;
		static public final int _ContextCondition = begin + 9;
		static public final int end = begin + 10;
	};
	static public class _altova_mi_altova_SignalLogicalOpType {
		/**
		 * Members 118..120.
		 */
		static public final int begin = 118;
		static public final int _Name = begin + 0;
		static public final int _Signal = begin + 1;
		static public final int end = begin + 2;
	};
	static public class _altova_mi_altova_SignalType {
		/**
		 * Members 120..123.
		 */
		static public final int begin = 120;
		static public final int _Name = begin + 0;
		static public final int _IOMode = begin + 1;
		static public final int _Direction = begin + 2;
		static public final int end = begin + 3;
	};
	static public class _altova_mi_altova_ParameterType {
		/**
		 * Members 123..131; its RefParameter member (124) is a plain string, not a
		 * RefParameterType.
		 */
		static public final int begin = 123;
		static public final int _Name = begin + 0;
		static public final int _RefParameter = begin + 1;
		static public final int _Group = begin + 2;
		static public final int _TabName = begin + 3;
		static public final int _Comment = begin + 4;
		static public final int _Added = begin + 5;
		static public final int _PossibleValue = begin + 6;
		static public final int _Condition = begin + 7;
		static public final int end = begin + 8;
	};
	static public class _altova_mi_altova_PossibleValueType {
		/**
		 * Members 131..137; _unnamed (131) holds the text content typed "string", and the other
		 * five members are listed after it.
		 */
		static public final int begin = 131;
		static public final int _unnamed = begin + 0;
		static public final int _Condition = begin + 1;
		static public final int _Diagnostic = begin + 2;
		static public final int _Action = begin + 3;
		static public final int _Semaphore = begin + 4;
		static public final int _Comment = begin + 5;
		static public final int end = begin + 6;
	};
	static public class _altova_mi_altova_ParameterGroupType {
		/**
		 * Members 137..140; member 139 is typed by this same type.
		 */
		static public final int begin = 137;
		static public final int _Name = begin + 0;
		static public final int _Parameter = begin + 1;
		static public final int _ParameterGroup = begin + 2;
		static public final int end = begin + 3;
	};
	static public class _altova_mi_altova_PossibleValueType2 {
		/**
		 * Members 140..146; this type has no unnamed member and keeps its text in a member whose
		 * local name is "Value", at slot 140.
		 */
		static public final int begin = 140;
		static public final int _Value2 = begin + 0;
		static public final int _Comment = begin + 1;
		static public final int _Semaphore = begin + 2;
		static public final int _Condition = begin + 3;
		static public final int _Diagnostic = begin + 4;
		static public final int _Action = begin + 5;
		static public final int end = begin + 6;
	};
	static public class _altova_mi_altova_AdditionalItemType {
		/**
		 * Members 146..148; the local name of _Value2 (147) is "Value".
		 */
		static public final int begin = 146;
		static public final int _Name = begin + 0;
		static public final int _Value2 = begin + 1;
		static public final int end = begin + 2;
	};
	static public class _altova_mi_altova_ValueConditionType {
		/**
		 * Members 148..150.
		 */
		static public final int begin = 148;
		static public final int _Expression = begin + 0;
		static public final int _Diagnostic = begin + 1;
		static public final int end = begin + 2;
	};
	static public class _altova_mi_altova_BspDependencyType {
		/**
		 * Members 150..163; twelve with an empty namespace then one Condition (162) in the element
		 * namespace.
		 */
		static public final int begin = 150;
		static public final int _Name = begin + 0;
		static public final int _Comment = begin + 1;
		static public final int _BspIpName = begin + 2;
		static public final int _BspModeName = begin + 3;
		static public final int _Api = begin + 4;
		static public final int _ApiVersion = begin + 5;
		static public final int _Component = begin + 6;
		static public final int _Description = begin + 7;
		static public final int _GroupName = begin + 8;
		static public final int _Semaphore = begin + 9;
		static public final int _DmaRequest = begin + 10;
		static public final int _DmaMode = begin + 11;
		static public final int _Condition = begin + 12;
		static public final int end = begin + 13;
	};
	static public class _altova_mi_xs_altova_ENTITIES {
		/**
		 * begin equals end, an empty slice; most built-in types own no members, and every empty
		 * slice before anyType sits at 163.
		 */
		static public final int begin = 163;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_ENTITY {
		static public final int begin = 163;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_ID {
		static public final int begin = 163;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_IDREF {
		static public final int begin = 163;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_IDREFS {
		static public final int begin = 163;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_NCName {
		static public final int begin = 163;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_NMTOKEN {
		static public final int begin = 163;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_NMTOKENS {
		static public final int begin = 163;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_NOTATION {
		static public final int begin = 163;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_Name {
		static public final int begin = 163;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_QName {
		static public final int begin = 163;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_anySimpleType {
		static public final int begin = 163;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_anyType {
		/**
		 * Slice 163..164, the single unnamed member 163 typed anySimpleType.
		 */
		static public final int begin = 163;
		static public final int _unnamed = begin + 0;
		static public final int end = begin + 1;
	};
	static public class _altova_mi_xs_altova_anyURI {
		/**
		 * From here every built-in slice is empty at 164, one past anyType's member, until the
		 * unnamed string type.
		 */
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_base64Binary {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_boolean2 {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_byte2 {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_date {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_dateTime {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_decimal {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_double2 {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_duration {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_float2 {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_gDay {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_gMonth {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_gMonthDay {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_gYear {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_gYearMonth {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_hexBinary {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_int2 {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_integer {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_language {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_long2 {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_negativeInteger {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_nonNegativeInteger {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_nonPositiveInteger {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_normalizedString {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_positiveInteger {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_short2 {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_string2 {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_time {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_token {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_unsignedByte {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_unsignedInt {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_unsignedLong {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_unsignedShort {
		static public final int begin = 164;
		static public final int end = begin + 0;
	};
	static public class _altova_mi_xs_altova_stringType {
		/**
		 * Slice 164..165; its end, 165, is the total member count that createMembers hard-codes.
		 */
		static public final int begin = 164;
		static public final int _unnamed = begin + 0;
		static public final int end = begin + 1;
	};
	/**
	 * Used once, by the static types field; it keeps no state, so createTypes builds a new array
	 * on each call.
	 */
	private static class TypeInfoCreator {
		/**
		 * Fills each slot 0..73 in order; each slot number must equal the _altova_ti_ constant
		 * that names it, since members and base types refer to types only by that number.
		 */
		private void initTypes0(InfoBinderInterface binder, TypeInfo[] types_) {
			// The root type; the slot-0 entries here use the shorter constructor with no formatter
			// and pass null facets with 0 as the trailing int.
			types_[0] = new TypeInfo(
				binder,
				_altova_ni, "IP_Modes", 0,
				_altova_mi_altova_IP_Modes2.begin, _altova_mi_altova_IP_Modes2.end,
				null,
				0
			);
			// An anonymous domain type: empty name and anyType (27 + 12 = 39) as base; slots 2 to
			// 20 and 22 to 26 follow the same pattern.
			types_[1] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_ConditionType.begin, _altova_mi_altova_ConditionType.end,
				null,
				0
			);
			types_[2] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_ContextConditionType.begin, _altova_mi_altova_ContextConditionType.end,
				null,
				0
			);
			types_[3] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_DMA_FlowType.begin, _altova_mi_altova_DMA_FlowType.end,
				null,
				0
			);
			types_[4] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_DMA_RequestType.begin, _altova_mi_altova_DMA_RequestType.end,
				null,
				0
			);
			types_[5] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_SpecificParameterType.begin, _altova_mi_altova_SpecificParameterType.end,
				null,
				0
			);
			types_[6] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_DependencyType.begin, _altova_mi_altova_DependencyType.end,
				null,
				0
			);
			types_[7] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_IPType.begin, _altova_mi_altova_IPType.end,
				null,
				0
			);
			// Passes a formatter as well as its member slice; the only other domain entry that
			// does so is types_[21].
			types_[8] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_AboutType.begin, _altova_mi_altova_AboutType.end,
				null,
				0,
				Xs.AnySimpleTypeFormatter
			);
			types_[9] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_RefParameterType.begin, _altova_mi_altova_RefParameterType.end,
				null,
				0
			);
			types_[10] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_RefModeType.begin, _altova_mi_altova_RefModeType.end,
				null,
				0
			);
			types_[11] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_ModeLogicOperatorType.begin, _altova_mi_altova_ModeLogicOperatorType.end,
				null,
				0
			);
			types_[12] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_RefSignalType.begin, _altova_mi_altova_RefSignalType.end,
				null,
				0
			);
			types_[13] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_GPIO_PinType.begin, _altova_mi_altova_GPIO_PinType.end,
				null,
				0
			);
			types_[14] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_PinSignalType.begin, _altova_mi_altova_PinSignalType.end,
				null,
				0
			);
			types_[15] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_RemapBlockType.begin, _altova_mi_altova_RemapBlockType.end,
				null,
				0
			);
			types_[16] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_GPIO_PortType.begin, _altova_mi_altova_GPIO_PortType.end,
				null,
				0
			);
			types_[17] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_ModeType.begin, _altova_mi_altova_ModeType.end,
				null,
				0
			);
			types_[18] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_SignalLogicalOpType.begin, _altova_mi_altova_SignalLogicalOpType.end,
				null,
				0
			);
			types_[19] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_SignalType.begin, _altova_mi_altova_SignalType.end,
				null,
				0
			);
			types_[20] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_ParameterType.begin, _altova_mi_altova_ParameterType.end,
				null,
				0
			);
			// Based on the unnamed string type, slot 73, rather than anyType, which is why it
			// carries a formatter for its text content.
			types_[21] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_stringType,
				_altova_mi_altova_PossibleValueType.begin, _altova_mi_altova_PossibleValueType.end,
				null,
				0,
				Xs.AnySimpleTypeFormatter
			);
			types_[22] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_ParameterGroupType.begin, _altova_mi_altova_ParameterGroupType.end,
				null,
				0
			);
			types_[23] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_PossibleValueType2.begin, _altova_mi_altova_PossibleValueType2.end,
				null,
				0
			);
			types_[24] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_AdditionalItemType.begin, _altova_mi_altova_AdditionalItemType.end,
				null,
				0
			);
			types_[25] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_ValueConditionType.begin, _altova_mi_altova_ValueConditionType.end,
				null,
				0
			);
			types_[26] = new TypeInfo(
				binder,
				_altova_ni, "", _altova_ti_xs_altova_anyType,
				_altova_mi_altova_BspDependencyType.begin, _altova_mi_altova_BspDependencyType.end,
				null,
				0
			);
			// First built-in entry; in this table the int after the facet array follows the
			// whitespace facet: 3 with "collapse", 2 with "replace", 1 with "preserve", and 0
			// where no whitespace facet is listed.
			types_[27] = new TypeInfo(
				binder,
				_altova_ni_xs, "ENTITIES", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_ENTITIES.begin, _altova_mi_xs_altova_ENTITIES.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0),
					new FacetInfo(null, "minLength", "1", 1)
				},
				3,
				Xs.AnySimpleTypeFormatter
			);
			// ENTITY, ID and IDREF (slots 28 to 30) differ only in name; each is based on NCName
			// (slot 32) and adds no facets of its own.
			types_[28] = new TypeInfo(
				binder,
				_altova_ni_xs, "ENTITY", _altova_ti_xs_altova_NCName,
				_altova_mi_xs_altova_ENTITY.begin, _altova_mi_xs_altova_ENTITY.end,
				null,
				0,
				Xs.AnySimpleTypeFormatter
			);
			types_[29] = new TypeInfo(
				binder,
				_altova_ni_xs, "ID", _altova_ti_xs_altova_NCName,
				_altova_mi_xs_altova_ID.begin, _altova_mi_xs_altova_ID.end,
				null,
				0,
				Xs.AnySimpleTypeFormatter
			);
			types_[30] = new TypeInfo(
				binder,
				_altova_ni_xs, "IDREF", _altova_ti_xs_altova_NCName,
				_altova_mi_xs_altova_IDREF.begin, _altova_mi_xs_altova_IDREF.end,
				null,
				0,
				Xs.AnySimpleTypeFormatter
			);
			types_[31] = new TypeInfo(
				binder,
				_altova_ni_xs, "IDREFS", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_IDREFS.begin, _altova_mi_xs_altova_IDREFS.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0),
					new FacetInfo(null, "minLength", "1", 1)
				},
				3,
				Xs.AnySimpleTypeFormatter
			);
			// The pattern uses XML Schema regex escapes: \i is a name start character and \c a
			// name character, and -[:] removes the colon from each class, so "a-b.c" matches and
			// "a:b" does not; the Java literal doubles each backslash.
			types_[32] = new TypeInfo(
				binder,
				_altova_ni_xs, "NCName", _altova_ti_xs_altova_Name,
				_altova_mi_xs_altova_NCName.begin, _altova_mi_xs_altova_NCName.end,
				new FacetInfo[] {
					new FacetInfo(null, "pattern", "[\\i-[:]][\\c-[:]]*", 0),
				},
				0,
				Xs.AnySimpleTypeFormatter
			);
			// One or more name characters, so "12-a" matches while "a b" does not.
			types_[33] = new TypeInfo(
				binder,
				_altova_ni_xs, "NMTOKEN", _altova_ti_xs_altova_token,
				_altova_mi_xs_altova_NMTOKEN.begin, _altova_mi_xs_altova_NMTOKEN.end,
				new FacetInfo[] {
					new FacetInfo(null, "pattern", "\\c+", 0),
				},
				0,
				Xs.AnySimpleTypeFormatter
			);
			// Built like ENTITIES and IDREFS, a collapsed list with minLength 1, plus the NMTOKEN
			// pattern.
			types_[34] = new TypeInfo(
				binder,
				_altova_ni_xs, "NMTOKENS", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_NMTOKENS.begin, _altova_mi_xs_altova_NMTOKENS.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0),
					new FacetInfo(null, "minLength", "1", 1),
					new FacetInfo(null, "pattern", "\\c+", 0),
					new FacetInfo(null, "pattern", "\\c+", 0)
				},
				3,
				Xs.AnySimpleTypeFormatter
			);
			types_[35] = new TypeInfo(
				binder,
				_altova_ni_xs, "NOTATION", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_NOTATION.begin, _altova_mi_xs_altova_NOTATION.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.AnySimpleTypeFormatter
			);
			// A name start character followed by name characters, so "x1" matches and "1x" does
			// not; the colon is allowed here, unlike in NCName.
			types_[36] = new TypeInfo(
				binder,
				_altova_ni_xs, "Name", _altova_ti_xs_altova_token,
				_altova_mi_xs_altova_Name.begin, _altova_mi_xs_altova_Name.end,
				new FacetInfo[] {
					new FacetInfo(null, "pattern", "\\i\\c*", 0),
				},
				0,
				Xs.AnySimpleTypeFormatter
			);
			types_[37] = new TypeInfo(
				binder,
				_altova_ni_xs, "QName", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_QName.begin, _altova_mi_xs_altova_QName.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.AnySimpleTypeFormatter
			);
			// The root of the built-in chain; most built-ins name slot 38 as their base.
			types_[38] = new TypeInfo(
				binder,
				_altova_ni_xs, "anySimpleType", 0,
				_altova_mi_xs_altova_anySimpleType.begin, _altova_mi_xs_altova_anySimpleType.end,
				null,
				0,
				Xs.AnySimpleTypeFormatter
			);
			// Owns the unnamed member 163, and is the base of every anonymous domain type.
			types_[39] = new TypeInfo(
				binder,
				_altova_ni_xs, "anyType", 0,
				_altova_mi_xs_altova_anyType.begin, _altova_mi_xs_altova_anyType.end,
				null,
				0,
				Xs.AnySimpleTypeFormatter
			);
			types_[40] = new TypeInfo(
				binder,
				_altova_ni_xs, "anyURI", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_anyURI.begin, _altova_mi_xs_altova_anyURI.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.AnySimpleTypeFormatter
			);
			types_[41] = new TypeInfo(
				binder,
				_altova_ni_xs, "base64Binary", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_base64Binary.begin, _altova_mi_xs_altova_base64Binary.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.AnySimpleTypeFormatter
			);
			// The value type of every flag member in the domain block, such as Visible (57) and
			// Abstract (76).
			types_[42] = new TypeInfo(
				binder,
				_altova_ni_xs, "boolean", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_boolean2.begin, _altova_mi_xs_altova_boolean2.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.AnySimpleTypeFormatter
			);
			// Based on short (27 + 38 = 65); the facets bound it to -128..127, and it is the first
			// of the integer types to use Xs.IntegerFormatter.
			types_[43] = new TypeInfo(
				binder,
				_altova_ni_xs, "byte", _altova_ti_xs_altova_short2,
				_altova_mi_xs_altova_byte2.begin, _altova_mi_xs_altova_byte2.end,
				new FacetInfo[] {
					new FacetInfo(null, "minInclusive", "-128", 0),
					new FacetInfo(null, "maxInclusive", "127", 0)
				},
				0,
				Xs.IntegerFormatter
			);
			// Each date and time type in this block gets its own formatter, while float
			// (types_[49]) reuses Xs.DoubleFormatter.
			types_[44] = new TypeInfo(
				binder,
				_altova_ni_xs, "date", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_date.begin, _altova_mi_xs_altova_date.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.DateFormatter
			);
			types_[45] = new TypeInfo(
				binder,
				_altova_ni_xs, "dateTime", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_dateTime.begin, _altova_mi_xs_altova_dateTime.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.DateTimeFormatter
			);
			// Base of integer (slot 57); it keeps the general decimal formatter, while the derived
			// integers switch to Xs.IntegerFormatter.
			types_[46] = new TypeInfo(
				binder,
				_altova_ni_xs, "decimal", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_decimal.begin, _altova_mi_xs_altova_decimal.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.DecimalFormatter
			);
			types_[47] = new TypeInfo(
				binder,
				_altova_ni_xs, "double", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_double2.begin, _altova_mi_xs_altova_double2.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.DoubleFormatter
			);
			types_[48] = new TypeInfo(
				binder,
				_altova_ni_xs, "duration", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_duration.begin, _altova_mi_xs_altova_duration.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.DurationFormatter
			);
			types_[49] = new TypeInfo(
				binder,
				_altova_ni_xs, "float", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_float2.begin, _altova_mi_xs_altova_float2.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.DoubleFormatter
			);
			types_[50] = new TypeInfo(
				binder,
				_altova_ni_xs, "gDay", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_gDay.begin, _altova_mi_xs_altova_gDay.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.GDayFormatter
			);
			types_[51] = new TypeInfo(
				binder,
				_altova_ni_xs, "gMonth", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_gMonth.begin, _altova_mi_xs_altova_gMonth.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.GMonthFormatter
			);
			types_[52] = new TypeInfo(
				binder,
				_altova_ni_xs, "gMonthDay", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_gMonthDay.begin, _altova_mi_xs_altova_gMonthDay.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.GMonthDayFormatter
			);
			types_[53] = new TypeInfo(
				binder,
				_altova_ni_xs, "gYear", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_gYear.begin, _altova_mi_xs_altova_gYear.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.GYearFormatter
			);
			types_[54] = new TypeInfo(
				binder,
				_altova_ni_xs, "gYearMonth", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_gYearMonth.begin, _altova_mi_xs_altova_gYearMonth.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.GYearMonthFormatter
			);
			types_[55] = new TypeInfo(
				binder,
				_altova_ni_xs, "hexBinary", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_hexBinary.begin, _altova_mi_xs_altova_hexBinary.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.HexBinaryFormatter
			);
			// The bounds equal Java's int range, -2147483648 to 2147483647; the base is long (27 +
			// 32 = 59).
			types_[56] = new TypeInfo(
				binder,
				_altova_ni_xs, "int", _altova_ti_xs_altova_long2,
				_altova_mi_xs_altova_int2.begin, _altova_mi_xs_altova_int2.end,
				new FacetInfo[] {
					new FacetInfo(null, "minInclusive", "-2147483648", 0),
					new FacetInfo(null, "maxInclusive", "2147483647", 0)
				},
				0,
				Xs.IntegerFormatter
			);
			// Both facets restrict decimal to whole numbers: "+42" and "-7" match the pattern,
			// while "4.0" fails it.
			types_[57] = new TypeInfo(
				binder,
				_altova_ni_xs, "integer", _altova_ti_xs_altova_decimal,
				_altova_mi_xs_altova_integer.begin, _altova_mi_xs_altova_integer.end,
				new FacetInfo[] {
					new FacetInfo(null, "fractionDigits", "0", 0),
					new FacetInfo(null, "pattern", "[\\-+]?[0-9]+", 0)
				},
				0,
				Xs.IntegerFormatter
			);
			// A primary tag of 1 to 8 letters, then optional dash-separated parts of 1 to 8
			// letters or digits: "en-US" matches, while a 9-letter primary tag does not.
			types_[58] = new TypeInfo(
				binder,
				_altova_ni_xs, "language", _altova_ti_xs_altova_token,
				_altova_mi_xs_altova_language.begin, _altova_mi_xs_altova_language.end,
				new FacetInfo[] {
					new FacetInfo(null, "pattern", "[a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})*", 0),
				},
				0,
				Xs.AnySimpleTypeFormatter
			);
			// Bounds equal Java's long range, -9223372036854775808 to 9223372036854775807.
			types_[59] = new TypeInfo(
				binder,
				_altova_ni_xs, "long", _altova_ti_xs_altova_integer,
				_altova_mi_xs_altova_long2.begin, _altova_mi_xs_altova_long2.end,
				new FacetInfo[] {
					new FacetInfo(null, "minInclusive", "-9223372036854775808", 0),
					new FacetInfo(null, "maxInclusive", "9223372036854775807", 0)
				},
				0,
				Xs.IntegerFormatter
			);
			// Based on nonPositiveInteger (slot 62), which caps values at 0; this facet tightens
			// the upper bound to -1.
			types_[60] = new TypeInfo(
				binder,
				_altova_ni_xs, "negativeInteger", _altova_ti_xs_altova_nonPositiveInteger,
				_altova_mi_xs_altova_negativeInteger.begin, _altova_mi_xs_altova_negativeInteger.end,
				new FacetInfo[] {
					new FacetInfo(null, "maxInclusive", "-1", 0)
				},
				0,
				Xs.IntegerFormatter
			);
			// Base of positiveInteger (slot 64) and unsignedLong (slot 71), so both inherit the
			// lower bound 0.
			types_[61] = new TypeInfo(
				binder,
				_altova_ni_xs, "nonNegativeInteger", _altova_ti_xs_altova_integer,
				_altova_mi_xs_altova_nonNegativeInteger.begin, _altova_mi_xs_altova_nonNegativeInteger.end,
				new FacetInfo[] {
					new FacetInfo(null, "minInclusive", "0", 0)
				},
				0,
				Xs.IntegerFormatter
			);
			types_[62] = new TypeInfo(
				binder,
				_altova_ni_xs, "nonPositiveInteger", _altova_ti_xs_altova_integer,
				_altova_mi_xs_altova_nonPositiveInteger.begin, _altova_mi_xs_altova_nonPositiveInteger.end,
				new FacetInfo[] {
					new FacetInfo(null, "maxInclusive", "0", 0)
				},
				0,
				Xs.IntegerFormatter
			);
			// The only "replace" entry, and so the only entry with trailing int 2; it is the base
			// of token (slot 68).
			types_[63] = new TypeInfo(
				binder,
				_altova_ni_xs, "normalizedString", _altova_ti_xs_altova_string2,
				_altova_mi_xs_altova_normalizedString.begin, _altova_mi_xs_altova_normalizedString.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "replace", 0)
				},
				2,
				Xs.AnySimpleTypeFormatter
			);
			types_[64] = new TypeInfo(
				binder,
				_altova_ni_xs, "positiveInteger", _altova_ti_xs_altova_nonNegativeInteger,
				_altova_mi_xs_altova_positiveInteger.begin, _altova_mi_xs_altova_positiveInteger.end,
				new FacetInfo[] {
					new FacetInfo(null, "minInclusive", "1", 0)
				},
				0,
				Xs.IntegerFormatter
			);
			types_[65] = new TypeInfo(
				binder,
				_altova_ni_xs, "short", _altova_ti_xs_altova_int2,
				_altova_mi_xs_altova_short2.begin, _altova_mi_xs_altova_short2.end,
				new FacetInfo[] {
					new FacetInfo(null, "minInclusive", "-32768", 0),
					new FacetInfo(null, "maxInclusive", "32767", 0)
				},
				0,
				Xs.IntegerFormatter
			);
			// The only "preserve" entry, trailing int 1; slot 66 is the value type of most named
			// members in the table.
			types_[66] = new TypeInfo(
				binder,
				_altova_ni_xs, "string", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_string2.begin, _altova_mi_xs_altova_string2.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "preserve", 0)
				},
				1,
				Xs.AnySimpleTypeFormatter
			);
			types_[67] = new TypeInfo(
				binder,
				_altova_ni_xs, "time", _altova_ti_xs_altova_anySimpleType,
				_altova_mi_xs_altova_time.begin, _altova_mi_xs_altova_time.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.TimeFormatter
			);
			// Based on normalizedString (27 + 36 = 63) and base of Name, NMTOKEN and language.
			types_[68] = new TypeInfo(
				binder,
				_altova_ni_xs, "token", _altova_ti_xs_altova_normalizedString,
				_altova_mi_xs_altova_token.begin, _altova_mi_xs_altova_token.end,
				new FacetInfo[] {
					new FacetInfo(null, "whitespace", "collapse", 0)
				},
				3,
				Xs.AnySimpleTypeFormatter
			);
			// Sets only an upper bound of 255; the lower bound 0 comes through the chain
			// unsignedShort, unsignedInt, unsignedLong, nonNegativeInteger.
			types_[69] = new TypeInfo(
				binder,
				_altova_ni_xs, "unsignedByte", _altova_ti_xs_altova_unsignedShort,
				_altova_mi_xs_altova_unsignedByte.begin, _altova_mi_xs_altova_unsignedByte.end,
				new FacetInfo[] {
					new FacetInfo(null, "maxInclusive", "255", 0)
				},
				0,
				Xs.IntegerFormatter
			);
			types_[70] = new TypeInfo(
				binder,
				_altova_ni_xs, "unsignedInt", _altova_ti_xs_altova_unsignedLong,
				_altova_mi_xs_altova_unsignedInt.begin, _altova_mi_xs_altova_unsignedInt.end,
				new FacetInfo[] {
					new FacetInfo(null, "maxInclusive", "4294967295", 0)
				},
				0,
				Xs.IntegerFormatter
			);
			// The bound 18446744073709551615 is above Java's long maximum, so it is kept as a
			// string like the other facet values.
			types_[71] = new TypeInfo(
				binder,
				_altova_ni_xs, "unsignedLong", _altova_ti_xs_altova_nonNegativeInteger,
				_altova_mi_xs_altova_unsignedLong.begin, _altova_mi_xs_altova_unsignedLong.end,
				new FacetInfo[] {
					new FacetInfo(null, "maxInclusive", "18446744073709551615", 0)
				},
				0,
				Xs.IntegerFormatter
			);
			types_[72] = new TypeInfo(
				binder,
				_altova_ni_xs, "unsignedShort", _altova_ti_xs_altova_unsignedInt,
				_altova_mi_xs_altova_unsignedShort.begin, _altova_mi_xs_altova_unsignedShort.end,
				new FacetInfo[] {
					new FacetInfo(null, "maxInclusive", "65535", 0)
				},
				0,
				Xs.IntegerFormatter
			);
			// An unnamed type in the xs namespace with base 0 and the single member 164; it types
			// PossibleValue (24), Description (70) and ConfigForMode (81), and is the base of slot
			// 21.
			types_[73] = new TypeInfo(
				binder,
				_altova_ni_xs, "", 0,
				_altova_mi_xs_altova_stringType.begin, _altova_mi_xs_altova_stringType.end,
				null,
				0,
				Xs.AnySimpleTypeFormatter
			);
		}
		/**
		 * Allocates the array and fills it; every slot is set before it returns.
		 */
		public TypeInfo[] createTypes(InfoBinderInterface binder) {
			// 74 slots (_altova_til_xs), the 27 domain slots plus the 47 built-in slots.
			TypeInfo[] types_ = new TypeInfo[_altova_til_xs];
			initTypes0(binder, types_);
			return types_;
		}
	}
	/**
	 * Used once, by the static members field, and like TypeInfoCreator it keeps no state.
	 */
	private static class MemberInfoCreator {
		/**
		 * Fills slots 0..164 in order; each slot number must match the _altova_mi_ constant naming
		 * it, and each member must lie inside its owner's begin..end slice.
		 */
		private void initMembers0(InfoBinderInterface binder, MemberInfo[] members_){
			// Arguments are the binder, a namespace URI string (not an index), the local name, the
			// owning type slot, the value type slot and three ints; members in the element
			// namespace repeat namespaces[0]'s URI literally and, in this table, always pass 0 as
			// the first int.
			members_[0] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Condition",
				_altova_ti_altova_IP_Modes2, _altova_ti_altova_ConditionType,
				0, 0, 1
			);
			members_[1] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "ContextCondition",
				_altova_ti_altova_IP_Modes2, _altova_ti_altova_ContextConditionType,
				0, 0, 1
			);
			members_[2] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "DMA_Flow",
				_altova_ti_altova_IP_Modes2, _altova_ti_altova_DMA_FlowType,
				0, 0, 1
			);
			members_[3] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Dependency",
				_altova_ti_altova_IP_Modes2, _altova_ti_altova_DependencyType,
				0, 0, 1
			);
			members_[4] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "IP",
				_altova_ti_altova_IP_Modes2, _altova_ti_altova_IPType,
				0, 0, 1
			);
			members_[5] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Mode",
				_altova_ti_altova_IP_Modes2, _altova_ti_altova_ModeType,
				0, 0, 1
			);
			members_[6] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "ModeLogicOperator",
				_altova_ti_altova_IP_Modes2, _altova_ti_altova_ModeLogicOperatorType,
				0, 0, 1
			);
			members_[7] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Parameter",
				_altova_ti_altova_IP_Modes2, _altova_ti_altova_ParameterType,
				0, 0, 1
			);
			members_[8] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "ParameterGroup",
				_altova_ti_altova_IP_Modes2, _altova_ti_altova_ParameterGroupType,
				0, 0, 1
			);
			members_[9] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "RefMode",
				_altova_ti_altova_IP_Modes2, _altova_ti_altova_RefModeType,
				0, 0, 1
			);
			members_[10] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "RefParameter",
				_altova_ti_altova_IP_Modes2, _altova_ti_altova_RefParameterType,
				0, 0, 1
			);
			members_[11] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "RefSignal",
				_altova_ti_altova_IP_Modes2, _altova_ti_altova_RefSignalType,
				0, 0, 1
			);
			members_[12] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "SpecificParameter",
				_altova_ti_altova_IP_Modes2, _altova_ti_altova_SpecificParameterType,
				0, 0, 1
			);
			// Members with an empty namespace always pass 2 as the first int in this table; this
			// one is typed "string" (27 + 39 = 66).
			members_[13] = new MemberInfo(
				binder, "", "Expression",
				_altova_ti_altova_ConditionType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[14] = new MemberInfo(
				binder, "", "Diagnostic",
				_altova_ti_altova_ConditionType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[15] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_ConditionType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[16] = new MemberInfo(
				binder, "", "Expression",
				_altova_ti_altova_ContextConditionType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[17] = new MemberInfo(
				binder, "", "Diagnostic",
				_altova_ti_altova_ContextConditionType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[18] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_DMA_FlowType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			// Nests DMA_RequestType (slot 4) inside DMA_FlowType, built with 0, 1, -1.
			members_[19] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "DMA_Request",
				_altova_ti_altova_DMA_FlowType, _altova_ti_altova_DMA_RequestType,
				0, 1, -1
			);
			members_[20] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_DMA_RequestType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[21] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "SpecificParameter",
				_altova_ti_altova_DMA_RequestType, _altova_ti_altova_SpecificParameterType,
				0, 0, -1
			);
			members_[22] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_SpecificParameterType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[23] = new MemberInfo(
				binder, "", "DefaultValue",
				_altova_ti_altova_SpecificParameterType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			// Typed by the unnamed string type (27 + 46 = 73), so this PossibleValue differs from
			// those under ParameterType and RefParameterType.
			members_[24] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "PossibleValue",
				_altova_ti_altova_SpecificParameterType, _altova_ti_xs_altova_stringType,
				0, 0, -1
			);
			members_[25] = new MemberInfo(
				binder, "", "MasterIpName",
				_altova_ti_altova_DependencyType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[26] = new MemberInfo(
				binder, "", "Section",
				_altova_ti_altova_DependencyType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[27] = new MemberInfo(
				binder, "", "Insertion",
				_altova_ti_altova_DependencyType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[28] = new MemberInfo(
				binder, "", "Scope",
				_altova_ti_altova_DependencyType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[29] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_IPType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[30] = new MemberInfo(
				binder, "", "Version",
				_altova_ti_altova_IPType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[31] = new MemberInfo(
				binder, "", "IPType",
				_altova_ti_altova_IPType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[32] = new MemberInfo(
				binder, "", "DBVersion",
				_altova_ti_altova_IPType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[33] = new MemberInfo(
				binder, "", "ImportFile",
				_altova_ti_altova_IPType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[34] = new MemberInfo(
				binder, "", "IpGroup",
				_altova_ti_altova_IPType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[35] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "About",
				_altova_ti_altova_IPType, _altova_ti_altova_AboutType,
				0, 0, -1
			);
			// Typed anyType (slot 39), not DependencyType (slot 6).
			members_[36] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "IPDependencies",
				_altova_ti_altova_IPType, _altova_ti_xs_altova_anyType,
				0, 0, -1
			);
			members_[37] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "RefParameter",
				_altova_ti_altova_IPType, _altova_ti_altova_RefParameterType,
				0, 0, -1
			);
			members_[38] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "RefMode",
				_altova_ti_altova_IPType, _altova_ti_altova_RefModeType,
				0, 0, -1
			);
			members_[39] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "ModeLogicOperator",
				_altova_ti_altova_IPType, _altova_ti_altova_ModeLogicOperatorType,
				0, 0, -1
			);
			members_[40] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "RefSignal",
				_altova_ti_altova_IPType, _altova_ti_altova_RefSignalType,
				0, 0, -1
			);
			members_[41] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "GPIO_Pin",
				_altova_ti_altova_IPType, _altova_ti_altova_GPIO_PinType,
				0, 0, -1
			);
			members_[42] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "GPIO_Port",
				_altova_ti_altova_IPType, _altova_ti_altova_GPIO_PortType,
				0, 0, -1
			);
			members_[43] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Semaphore",
				_altova_ti_altova_IPType, _altova_ti_xs_altova_anyType,
				0, 0, -1
			);
			members_[44] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Condition",
				_altova_ti_altova_IPType, _altova_ti_altova_ConditionType,
				0, 0, -1
			);
			// Unnamed member, empty namespace and local name, holding AboutType's text content.
			members_[45] = new MemberInfo(
				binder, "", "",
				_altova_ti_altova_AboutType, _altova_ti_xs_altova_anySimpleType,
				2, 0, -1
			);
			members_[46] = new MemberInfo(
				binder, "", "Description",
				_altova_ti_altova_AboutType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[47] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[48] = new MemberInfo(
				binder, "", "Comment",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[49] = new MemberInfo(
				binder, "", "Type",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[50] = new MemberInfo(
				binder, "", "Group",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[51] = new MemberInfo(
				binder, "", "TabName",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[52] = new MemberInfo(
				binder, "", "DefaultValue",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[53] = new MemberInfo(
				binder, "", "Mode",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[54] = new MemberInfo(
				binder, "", "Display",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[55] = new MemberInfo(
				binder, "", "Min",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[56] = new MemberInfo(
				binder, "", "Max",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			// Typed boolean (27 + 15 = 42).
			members_[57] = new MemberInfo(
				binder, "", "Visible",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_boolean2,
				2, 0, 1
			);
			// Typed integer (27 + 30 = 57), the only integer-typed member in the table.
			members_[58] = new MemberInfo(
				binder, "", "ArraySize",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_integer,
				2, 0, 1
			);
			members_[59] = new MemberInfo(
				binder, "", "ArrayTypeElement",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			// IP, Unit and NoCheckOpt (60, 61, 63) are typed anySimpleType (slot 38), not
			// "string".
			members_[60] = new MemberInfo(
				binder, "", "IP",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_anySimpleType,
				2, 0, 1
			);
			members_[61] = new MemberInfo(
				binder, "", "Unit",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_anySimpleType,
				2, 0, 1
			);
			members_[62] = new MemberInfo(
				binder, "", "Separator",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[63] = new MemberInfo(
				binder, "", "NoCheckOpt",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_anySimpleType,
				2, 0, 1
			);
			members_[64] = new MemberInfo(
				binder, "", "Added",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[65] = new MemberInfo(
				binder, "", "Demo",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_boolean2,
				2, 0, 1
			);
			members_[66] = new MemberInfo(
				binder, "", "DemoValue",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[67] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Condition",
				_altova_ti_altova_RefParameterType, _altova_ti_altova_ConditionType,
				0, 0, -1
			);
			// Typed PossibleValueType2 (slot 23), while ParameterType's PossibleValue (member 129)
			// uses slot 21.
			members_[68] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "PossibleValue",
				_altova_ti_altova_RefParameterType, _altova_ti_altova_PossibleValueType2,
				0, 0, -1
			);
			members_[69] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "AdditionalItem",
				_altova_ti_altova_RefParameterType, _altova_ti_altova_AdditionalItemType,
				0, 0, -1
			);
			// Typed by the unnamed string type (slot 73), like ConfigForMode (81).
			members_[70] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Description",
				_altova_ti_altova_RefParameterType, _altova_ti_xs_altova_stringType,
				0, 0, -1
			);
			members_[71] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "ValueCondition",
				_altova_ti_altova_RefParameterType, _altova_ti_altova_ValueConditionType,
				0, 0, -1
			);
			members_[72] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "ContextCondition",
				_altova_ti_altova_RefParameterType, _altova_ti_altova_ContextConditionType,
				0, 0, -1
			);
			members_[73] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_RefModeType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[74] = new MemberInfo(
				binder, "", "Comment",
				_altova_ti_altova_RefModeType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[75] = new MemberInfo(
				binder, "", "BaseMode",
				_altova_ti_altova_RefModeType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			// The table stores the local name "Abstract", matching constant _Abstract2 (73 + 3 =
			// 76).
			members_[76] = new MemberInfo(
				binder, "", "Abstract",
				_altova_ti_altova_RefModeType, _altova_ti_xs_altova_boolean2,
				2, 0, 1
			);
			members_[77] = new MemberInfo(
				binder, "", "HalMode",
				_altova_ti_altova_RefModeType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[78] = new MemberInfo(
				binder, "", "Group",
				_altova_ti_altova_RefModeType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[79] = new MemberInfo(
				binder, "", "TabName",
				_altova_ti_altova_RefModeType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[80] = new MemberInfo(
				binder, "", "Demo",
				_altova_ti_altova_RefModeType, _altova_ti_xs_altova_boolean2,
				2, 0, 1
			);
			members_[81] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "ConfigForMode",
				_altova_ti_altova_RefModeType, _altova_ti_xs_altova_stringType,
				0, 0, -1
			);
			members_[82] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Parameter",
				_altova_ti_altova_RefModeType, _altova_ti_altova_ParameterType,
				0, 0, -1
			);
			members_[83] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "BspDependency",
				_altova_ti_altova_RefModeType, _altova_ti_altova_BspDependencyType,
				0, 0, -1
			);
			members_[84] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Condition",
				_altova_ti_altova_RefModeType, _altova_ti_altova_ConditionType,
				0, 0, -1
			);
			members_[85] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "ContextCondition",
				_altova_ti_altova_RefModeType, _altova_ti_altova_ContextConditionType,
				0, 0, -1
			);
			members_[86] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_ModeLogicOperatorType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			// Points back to ModeType (slot 17), closing the ModeType and ModeLogicOperatorType
			// loop with member 113.
			members_[87] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Mode",
				_altova_ti_altova_ModeLogicOperatorType, _altova_ti_altova_ModeType,
				0, 1, -1
			);
			members_[88] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_RefSignalType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[89] = new MemberInfo(
				binder, "", "IOMode",
				_altova_ti_altova_RefSignalType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[90] = new MemberInfo(
				binder, "", "ShareableGroupName",
				_altova_ti_altova_RefSignalType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[91] = new MemberInfo(
				binder, "", "ExclusiveGroupName",
				_altova_ti_altova_RefSignalType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[92] = new MemberInfo(
				binder, "", "Direction",
				_altova_ti_altova_RefSignalType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[93] = new MemberInfo(
				binder, "", "Virtual",
				_altova_ti_altova_RefSignalType, _altova_ti_xs_altova_boolean2,
				2, 0, 1
			);
			members_[94] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "SpecificParameter",
				_altova_ti_altova_RefSignalType, _altova_ti_altova_SpecificParameterType,
				0, 0, -1
			);
			members_[95] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_GPIO_PinType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[96] = new MemberInfo(
				binder, "", "PortName",
				_altova_ti_altova_GPIO_PinType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[97] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "SpecificParameter",
				_altova_ti_altova_GPIO_PinType, _altova_ti_altova_SpecificParameterType,
				0, 0, -1
			);
			members_[98] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "PinSignal",
				_altova_ti_altova_GPIO_PinType, _altova_ti_altova_PinSignalType,
				0, 0, -1
			);
			members_[99] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_PinSignalType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[100] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "SpecificParameter",
				_altova_ti_altova_PinSignalType, _altova_ti_altova_SpecificParameterType,
				0, 0, -1
			);
			members_[101] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "RemapBlock",
				_altova_ti_altova_PinSignalType, _altova_ti_altova_RemapBlockType,
				0, 0, -1
			);
			members_[102] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_RemapBlockType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[103] = new MemberInfo(
				binder, "", "DefaultRemap",
				_altova_ti_altova_RemapBlockType, _altova_ti_xs_altova_boolean2,
				2, 0, 1
			);
			members_[104] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "SpecificParameter",
				_altova_ti_altova_RemapBlockType, _altova_ti_altova_SpecificParameterType,
				0, 0, -1
			);
			members_[105] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_GPIO_PortType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[106] = new MemberInfo(
				binder, "", "ClockEnableMode",
				_altova_ti_altova_GPIO_PortType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[107] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "SpecificParameter",
				_altova_ti_altova_GPIO_PortType, _altova_ti_altova_SpecificParameterType,
				0, 1, -1
			);
			members_[108] = new MemberInfo(
				binder, "", "UserName",
				_altova_ti_altova_ModeType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[109] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_ModeType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[110] = new MemberInfo(
				binder, "", "RemoveDisable",
				_altova_ti_altova_ModeType, _altova_ti_xs_altova_boolean2,
				2, 0, 1
			);
			members_[111] = new MemberInfo(
				binder, "", "RemoveCondition",
				_altova_ti_altova_ModeType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[112] = new MemberInfo(
				binder, "", "ShrinkName",
				_altova_ti_altova_ModeType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[113] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "ModeLogicOperator",
				_altova_ti_altova_ModeType, _altova_ti_altova_ModeLogicOperatorType,
				0, 0, -1
			);
			members_[114] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "SignalLogicalOp",
				_altova_ti_altova_ModeType, _altova_ti_altova_SignalLogicalOpType,
				0, 0, -1
			);
			members_[115] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Semaphore",
				_altova_ti_altova_ModeType, _altova_ti_xs_altova_anyType,
				0, 0, -1
			);
			members_[116] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Condition",
				_altova_ti_altova_ModeType, _altova_ti_altova_ConditionType,
				0, 0, -1
			);
			members_[117] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "ContextCondition",
				_altova_ti_altova_ModeType, _altova_ti_altova_ContextConditionType,
				0, 0, -1
			);
			members_[118] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_SignalLogicalOpType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[119] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Signal",
				_altova_ti_altova_SignalLogicalOpType, _altova_ti_altova_SignalType,
				0, 1, -1
			);
			members_[120] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_SignalType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[121] = new MemberInfo(
				binder, "", "IOMode",
				_altova_ti_altova_SignalType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[122] = new MemberInfo(
				binder, "", "Direction",
				_altova_ti_altova_SignalType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[123] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_ParameterType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[124] = new MemberInfo(
				binder, "", "RefParameter",
				_altova_ti_altova_ParameterType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[125] = new MemberInfo(
				binder, "", "Group",
				_altova_ti_altova_ParameterType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[126] = new MemberInfo(
				binder, "", "TabName",
				_altova_ti_altova_ParameterType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[127] = new MemberInfo(
				binder, "", "Comment",
				_altova_ti_altova_ParameterType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[128] = new MemberInfo(
				binder, "", "Added",
				_altova_ti_altova_ParameterType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			// Typed PossibleValueType (slot 21), the string-based type with an unnamed member.
			members_[129] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "PossibleValue",
				_altova_ti_altova_ParameterType, _altova_ti_altova_PossibleValueType,
				0, 0, -1
			);
			members_[130] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Condition",
				_altova_ti_altova_ParameterType, _altova_ti_altova_ConditionType,
				0, 0, -1
			);
			// Unnamed member, slot 131, typed "string"; it is the text of PossibleValueType, and
			// the other five members are listed after it.
			members_[131] = new MemberInfo(
				binder, "", "",
				_altova_ti_altova_PossibleValueType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[132] = new MemberInfo(
				binder, "", "Condition",
				_altova_ti_altova_PossibleValueType, _altova_ti_xs_altova_anySimpleType,
				2, 0, 1
			);
			members_[133] = new MemberInfo(
				binder, "", "Diagnostic",
				_altova_ti_altova_PossibleValueType, _altova_ti_xs_altova_anySimpleType,
				2, 0, 1
			);
			members_[134] = new MemberInfo(
				binder, "", "Action",
				_altova_ti_altova_PossibleValueType, _altova_ti_xs_altova_anySimpleType,
				2, 0, 1
			);
			members_[135] = new MemberInfo(
				binder, "", "Semaphore",
				_altova_ti_altova_PossibleValueType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[136] = new MemberInfo(
				binder, "", "Comment",
				_altova_ti_altova_PossibleValueType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[137] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_ParameterGroupType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[138] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Parameter",
				_altova_ti_altova_ParameterGroupType, _altova_ti_altova_ParameterType,
				0, 1, -1
			);
			// Typed by its own owner (slot 22), allowing parameter groups inside parameter groups.
			members_[139] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "ParameterGroup",
				_altova_ti_altova_ParameterGroupType, _altova_ti_altova_ParameterGroupType,
				0, 0, -1
			);
			// Local name "Value" for constant _Value2, slot 140 + 0.
			members_[140] = new MemberInfo(
				binder, "", "Value",
				_altova_ti_altova_PossibleValueType2, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[141] = new MemberInfo(
				binder, "", "Comment",
				_altova_ti_altova_PossibleValueType2, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[142] = new MemberInfo(
				binder, "", "Semaphore",
				_altova_ti_altova_PossibleValueType2, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[143] = new MemberInfo(
				binder, "", "Condition",
				_altova_ti_altova_PossibleValueType2, _altova_ti_xs_altova_anySimpleType,
				2, 0, 1
			);
			members_[144] = new MemberInfo(
				binder, "", "Diagnostic",
				_altova_ti_altova_PossibleValueType2, _altova_ti_xs_altova_anySimpleType,
				2, 0, 1
			);
			members_[145] = new MemberInfo(
				binder, "", "Action",
				_altova_ti_altova_PossibleValueType2, _altova_ti_xs_altova_anySimpleType,
				2, 0, 1
			);
			members_[146] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_AdditionalItemType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[147] = new MemberInfo(
				binder, "", "Value",
				_altova_ti_altova_AdditionalItemType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[148] = new MemberInfo(
				binder, "", "Expression",
				_altova_ti_altova_ValueConditionType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[149] = new MemberInfo(
				binder, "", "Diagnostic",
				_altova_ti_altova_ValueConditionType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[150] = new MemberInfo(
				binder, "", "Name",
				_altova_ti_altova_BspDependencyType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[151] = new MemberInfo(
				binder, "", "Comment",
				_altova_ti_altova_BspDependencyType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[152] = new MemberInfo(
				binder, "", "BspIpName",
				_altova_ti_altova_BspDependencyType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[153] = new MemberInfo(
				binder, "", "BspModeName",
				_altova_ti_altova_BspDependencyType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
			members_[154] = new MemberInfo(
				binder, "", "Api",
				_altova_ti_altova_BspDependencyType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[155] = new MemberInfo(
				binder, "", "ApiVersion",
				_altova_ti_altova_BspDependencyType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[156] = new MemberInfo(
				binder, "", "Component",
				_altova_ti_altova_BspDependencyType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[157] = new MemberInfo(
				binder, "", "Description",
				_altova_ti_altova_BspDependencyType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[158] = new MemberInfo(
				binder, "", "GroupName",
				_altova_ti_altova_BspDependencyType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[159] = new MemberInfo(
				binder, "", "Semaphore",
				_altova_ti_altova_BspDependencyType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[160] = new MemberInfo(
				binder, "", "DmaRequest",
				_altova_ti_altova_BspDependencyType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			members_[161] = new MemberInfo(
				binder, "", "DmaMode",
				_altova_ti_altova_BspDependencyType, _altova_ti_xs_altova_string2,
				2, 0, 1
			);
			// The only element-namespace member in BspDependencyType, built with 0, 0, 1 where the
			// other Condition members under domain types use 0, 0, -1.
			members_[162] = new MemberInfo(
				binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Condition",
				_altova_ti_altova_BspDependencyType, _altova_ti_altova_ConditionType,
				0, 0, 1
			);
			// anyType's unnamed member, typed anySimpleType (slot 38).
			members_[163] = new MemberInfo(
				binder, "", "",
				_altova_ti_xs_altova_anyType, _altova_ti_xs_altova_anySimpleType,
				2, 0, -1
			);
			// The unnamed string type's single member, typed "string" (slot 66); the last slot, so
			// the array needs 165 entries.
			members_[164] = new MemberInfo(
				binder, "", "",
				_altova_ti_xs_altova_stringType, _altova_ti_xs_altova_string2,
				2, 1, 1
			);
		}
		/**
		 * Allocates the array and fills it; every slot is set before it returns.
		 */
		public MemberInfo[] createMembers(InfoBinderInterface binder) {
			// A literal 165, not a constant; it must equal _altova_mi_xs_altova_stringType.end, or
			// the last member has no slot.
			MemberInfo[] members_ = new MemberInfo[165];
			initMembers0(binder, members_);
			return members_;
		}
	}
	/**
	 * Gives the runtime the three arrays through InfoBinderInterface; each getter reads the static
	 * field on every call, so it always returns the current array.
	 */
	static public class InfoBinder implements InfoBinderInterface {
		/**
		 * Returns null if called before the namespaces field below has been initialized, since
		 * Java runs static initializers in text order.
		 */
		public NamespaceInfo[] getNamespaces() { return namespaces; }
		public TypeInfo[]      getTypes()      { return types; }
		public MemberInfo[]    getMembers()    { return members; }
	}

	/**
	 * Declared first so it exists before namespaces, types and members are built, because each
	 * entry receives it in its constructor; it is not final.
	 */
	static public InfoBinderInterface binder = new InfoBinder();
	/**
	 * Entry order must match _altova_ni (0) and _altova_ni_xs (1); the first covers type slots
	 * 0..27 with an empty prefix, the second covers 27..74 with prefix "xs".
	 */
	static public final NamespaceInfo[] namespaces = {
		new NamespaceInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "", _altova_tif, _altova_til),
		new NamespaceInfo(binder, "http://www.w3.org/2001/XMLSchema", "xs", _altova_tif_xs, _altova_til_xs)
	};
	/**
	 * Built after namespaces and before members, so while its constructors run the binder still
	 * returns null for the types and members arrays.
	 */
	static public final TypeInfo[]   types = new TypeInfoCreator().createTypes(binder);
	/**
	 * Built last; only after this line do all three getters of InfoBinder return non-null arrays.
	 */
	static public final MemberInfo[] members = new MemberInfoCreator().createMembers(binder);
}
