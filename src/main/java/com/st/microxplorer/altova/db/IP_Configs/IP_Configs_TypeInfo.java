/*
 * Builds a fixed, index-addressed catalogue of XML schema metadata (namespaces, types and their
 * member entries) that a typeinfo runtime reads through InfoBinderInterface. Integer constants
 * give each type one slot in the types array, and each type a half-open [begin, end) range of
 * slots in the members array. The two creator classes fill both arrays at exactly those positions,
 * so a constant and the constructor call at the matching slot must change together. Static fields
 * initialize in textual order: binder first, then namespaces, types and members, and each
 * constructor call receives the already-created binder. Several element definitions refer back to
 * themselves or to each other, so the described documents can nest to any depth, e.g. IFCondition
 * inside IFCondition or inside Else.
 */
package com.st.microxplorer.altova.db.IP_Configs;

import com.altova.typeinfo.FacetInfo;
import com.altova.typeinfo.InfoBinderInterface;
import com.altova.typeinfo.MemberInfo;
import com.altova.typeinfo.NamespaceInfo;
import com.altova.typeinfo.TypeInfo;
import com.altova.xml.Xs;
import com.altova.xml.XsValidation;

/**
 * Holds only compile-time constants, nested holder classes and four static fields, with no
 * instance state. Callers reach the descriptors through the static arrays or through binder, which
 * returns those same arrays.
 */
public class IP_Configs_TypeInfo {

	/**
	 * Positions in the namespaces array: slot 0 is the document's own namespace and slot 1 is the
	 * XML Schema namespace, matching the order of the two NamespaceInfo entries at the bottom of
	 * the class.
	 */
	public static final int	_altova_ni = 0;
	public static final int	_altova_ni_xs = 1;


	/**
	 * First type slot of namespace 0. Together with _altova_til, which is exclusive, it gives
	 * namespace 0 the types 0 to 22.
	 */
	public static final int	_altova_tif = (0);

	/**
	 * Each value equals the slot that initTypes0 writes for that type. For example,
	 * _altova_ti_altova_IPType is 10, and types[10] is built with the IPType member range 59 to
	 * 71. Renumbering one constant without moving its constructor call would pair a type with
	 * another type's members.
	 */
	public static final int	_altova_ti_altova_IP_Configs2 = (0);
	public static final int	_altova_ti_altova_ArgumentType = (1);
	public static final int	_altova_ti_altova_CallLibMethodType = (2);
	public static final int	_altova_ti_altova_PhaseType = (3);
	public static final int	_altova_ti_altova_MethodArgType = (4);
	public static final int	_altova_ti_altova_HardCodeType = (5);
	public static final int	_altova_ti_altova_ReturnStatementType = (6);
	public static final int	_altova_ti_altova_FileType = (7);
	public static final int	_altova_ti_altova_IFConditionType = (8);
	public static final int	_altova_ti_altova_ElseType = (9);
	public static final int	_altova_ti_altova_IPType = (10);
	public static final int	_altova_ti_altova_RefConfigType = (11);
	public static final int	_altova_ti_altova_LibMethodType = (12);
	public static final int	_altova_ti_altova_RefComponentType = (13);
	public static final int	_altova_ti_altova_RefConfigFileType = (14);
	public static final int	_altova_ti_altova_RefBspComponentType = (15);
	public static final int	_altova_ti_altova_ImplementCallBackType = (16);
	public static final int	_altova_ti_altova_ComponentType = (17);
	public static final int	_altova_ti_altova_ConfigFileType = (18);
	public static final int	_altova_ti_altova_BspComponentType = (19);
	public static final int	_altova_ti_altova_DefinesType = (20);
	public static final int	_altova_ti_altova_ConditionType = (21);
	public static final int	_altova_ti_altova_SubComponentType = (22);
	/**
	 * Exclusive end of namespace 0. It equals _altova_tif_xs, so the two namespace ranges meet
	 * with no gap and no overlap, and every type slot belongs to exactly one namespace.
	 */
	public static final int	_altova_til = (23);

	public static final int	_altova_tif_xs = (23);

	/**
	 * The built-in types follow plain character-code order, with uppercase names before lowercase
	 * ones, which is why Name comes after NOTATION. Only agreement between each constant and its
	 * array slot is relied on here, not the sorting itself.
	 */
	public static final int	_altova_ti_xs_altova_ENTITIES = (23);
	public static final int	_altova_ti_xs_altova_ENTITY = (24);
	public static final int	_altova_ti_xs_altova_ID = (25);
	public static final int	_altova_ti_xs_altova_IDREF = (26);
	public static final int	_altova_ti_xs_altova_IDREFS = (27);
	public static final int	_altova_ti_xs_altova_NCName = (28);
	public static final int	_altova_ti_xs_altova_NMTOKEN = (29);
	public static final int	_altova_ti_xs_altova_NMTOKENS = (30);
	public static final int	_altova_ti_xs_altova_NOTATION = (31);
	public static final int	_altova_ti_xs_altova_Name = (32);
	public static final int	_altova_ti_xs_altova_QName = (33);
	public static final int	_altova_ti_xs_altova_anySimpleType = (34);
	public static final int	_altova_ti_xs_altova_anyType = (35);
	public static final int	_altova_ti_xs_altova_anyURI = (36);
	public static final int	_altova_ti_xs_altova_base64Binary = (37);
	/**
	 * Constants whose names end in 2 index entries whose name strings lack that suffix; this one
	 * indexes the entry registered as boolean, and the same holds for byte, double, float, int,
	 * long, short and string.
	 */
	public static final int	_altova_ti_xs_altova_boolean2 = (38);
	public static final int	_altova_ti_xs_altova_byte2 = (39);
	public static final int	_altova_ti_xs_altova_date = (40);
	public static final int	_altova_ti_xs_altova_dateTime = (41);
	public static final int	_altova_ti_xs_altova_decimal = (42);
	public static final int	_altova_ti_xs_altova_double2 = (43);
	public static final int	_altova_ti_xs_altova_duration = (44);
	public static final int	_altova_ti_xs_altova_float2 = (45);
	public static final int	_altova_ti_xs_altova_gDay = (46);
	public static final int	_altova_ti_xs_altova_gMonth = (47);
	public static final int	_altova_ti_xs_altova_gMonthDay = (48);
	public static final int	_altova_ti_xs_altova_gYear = (49);
	public static final int	_altova_ti_xs_altova_gYearMonth = (50);
	public static final int	_altova_ti_xs_altova_hexBinary = (51);
	public static final int	_altova_ti_xs_altova_int2 = (52);
	public static final int	_altova_ti_xs_altova_integer = (53);
	public static final int	_altova_ti_xs_altova_language = (54);
	public static final int	_altova_ti_xs_altova_long2 = (55);
	public static final int	_altova_ti_xs_altova_negativeInteger = (56);
	public static final int	_altova_ti_xs_altova_nonNegativeInteger = (57);
	public static final int	_altova_ti_xs_altova_nonPositiveInteger = (58);
	public static final int	_altova_ti_xs_altova_normalizedString = (59);
	public static final int	_altova_ti_xs_altova_positiveInteger = (60);
	public static final int	_altova_ti_xs_altova_short2 = (61);
	public static final int	_altova_ti_xs_altova_string2 = (62);
	public static final int	_altova_ti_xs_altova_time = (63);
	public static final int	_altova_ti_xs_altova_token = (64);
	public static final int	_altova_ti_xs_altova_unsignedByte = (65);
	public static final int	_altova_ti_xs_altova_unsignedInt = (66);
	public static final int	_altova_ti_xs_altova_unsignedLong = (67);
	public static final int	_altova_ti_xs_altova_unsignedShort = (68);

	/**
	 * Total number of type slots, 69. createTypes uses it to size the array, so adding a built-in
	 * type means raising this value and moving nothing else past it.
	 */
	public static final int	_altova_til_xs = (69);



	/**
	 * Member range of type 0: begin is inclusive and end exclusive, giving ten entries, slots 0 to
	 * 9. Each holder below starts where the previous one ends, so the ranges tile the members
	 * array without gaps.
	 */
	public static class _altova_mi_altova_IP_Configs2 {
		public static final int begin = (0);
			/**
			 * Member constants are absolute slots in the members array, not offsets inside the
			 * type. _Argument is 0 here, but the constant with the same name in the ArgumentType
			 * holder is 25.
			 */
			public static final int _Argument = (0);
			public static final int _CallLibMethod = (1);
			public static final int _File = (2);
			public static final int _IFCondition = (3);
			public static final int _IP = (4);
			public static final int _LibMethod = (5);
			public static final int _RefBspComponent = (6);
			public static final int _RefComponent = (7);
			public static final int _RefConfig = (8);
			public static final int _RefConfigFile = (9);
		public static final int end = (10);
	}
	/**
	 * Sixteen entries, slots 10 to 25. The first fifteen use an empty namespace string, and the
	 * last is a namespaced Argument entry whose value type is ArgumentType itself, so Argument
	 * content can contain further Argument content.
	 */
	public static class _altova_mi_altova_ArgumentType {
		public static final int begin = (10);
			public static final int _ParmName = (10);
			public static final int _Name = (11);
			public static final int _GenericType = (12);
			public static final int _Comment = (13);
			public static final int _TypeName = (14);
			public static final int _ArraySize = (15);
			public static final int _AddressOf = (16);
			public static final int _OptimizationCondition = (17);
			public static final int _Optional = (18);
			public static final int _ParamName = (19);
			public static final int _Context = (20);
			public static final int _Condition = (21);
			public static final int _Added = (22);
			public static final int _Cast = (23);
			public static final int _RenameFileName = (24);
			public static final int _Argument = (25);
		public static final int end = (26);
	}
	/**
	 * Nine entries, slots 26 to 34. MethodArg entries use MethodArgType, whose own CallLibMethod
	 * entry points back to CallLibMethodType, so the two types can nest inside each other
	 * repeatedly.
	 */
	public static class _altova_mi_altova_CallLibMethodType {
		public static final int begin = (26);
			public static final int _Type = (26);
			public static final int _Name = (27);
			public static final int _IPInitMethod = (28);
			public static final int _ReturnHAL = (29);
			public static final int _Phase = (30);
			public static final int _callMethod = (31);
			public static final int _MethodArg = (32);
			public static final int _HardCode = (33);
			public static final int _ReturnStatement = (34);
		public static final int end = (35);
	}
	/**
	 * begin equals end, so this range is empty and PhaseType owns no member entries. Its only
	 * constraint is the two enumeration facets in initTypes0. An empty range is legal and is used
	 * by most built-in holders below.
	 */
	public static class _altova_mi_altova_PhaseType {
		public static final int begin = (35);
		public static final int end = (35);
	}
	/**
	 * Four entries, slots 35 to 38: three empty-namespace entries and one namespaced CallLibMethod
	 * entry.
	 */
	public static class _altova_mi_altova_MethodArgType {
		public static final int begin = (35);
			public static final int _Name = (35);
			public static final int _ParameterName = (36);
			public static final int _FValue = (37);
			public static final int _CallLibMethod = (38);
		public static final int end = (39);
	}
	/**
	 * A single entry at slot 39, so begin plus one equals end.
	 */
	public static class _altova_mi_altova_HardCodeType {
		public static final int begin = (39);
			public static final int _Text = (39);
		public static final int end = (40);
	}
	/**
	 * Two entries, slots 40 and 41, both typed as string in initMembers0.
	 */
	public static class _altova_mi_altova_ReturnStatementType {
		public static final int begin = (40);
			public static final int _Statement = (40);
			public static final int _Text = (41);
		public static final int end = (42);
	}
	/**
	 * Ten entries, slots 42 to 51, all with an empty namespace string. ExcludedFromBuild is typed
	 * boolean and the rest are string.
	 */
	public static class _altova_mi_altova_FileType {
		public static final int begin = (42);
			public static final int _Name = (42);
			public static final int _ExcludedFromBuild = (43);
			public static final int _Category = (44);
			public static final int _Version = (45);
			public static final int _Condition = (46);
			public static final int _ComponentName = (47);
			public static final int _attr = (48);
			public static final int _select = (49);
			public static final int _src = (50);
			public static final int _path = (51);
		public static final int end = (52);
	}
	/**
	 * Five entries, slots 52 to 56. _Else2 indexes the entry whose name string is Else. Both the
	 * IFCondition entry and, through ElseType, the Else entry lead back to IFConditionType, so
	 * conditional blocks can nest.
	 */
	public static class _altova_mi_altova_IFConditionType {
		public static final int begin = (52);
			public static final int _Expression = (52);
			public static final int _Diagnostic = (53);
			public static final int _CallLibMethod = (54);
			public static final int _IFCondition = (55);
			public static final int _Else2 = (56);
		public static final int end = (57);
	}
	/**
	 * Two entries, slots 57 and 58. Both are namespaced and refer back to IFConditionType and
	 * CallLibMethodType.
	 */
	public static class _altova_mi_altova_ElseType {
		public static final int begin = (57);
			public static final int _IFCondition = (57);
			public static final int _CallLibMethod = (58);
		public static final int end = (59);
	}
	/**
	 * Twelve entries, slots 59 to 70: seven empty-namespace string entries followed by five
	 * namespaced entries whose value types are the Ref types declared later.
	 */
	public static class _altova_mi_altova_IPType {
		public static final int begin = (59);
			public static final int _Name = (59);
			public static final int _DBVersion = (60);
			public static final int _Version = (61);
			public static final int _IncludeFile = (62);
			public static final int _CodeTemplate = (63);
			public static final int _RootFolder = (64);
			public static final int _usedHierachicalGroup = (65);
			public static final int _RefConfig = (66);
			public static final int _LibMethod = (67);
			public static final int _RefComponent = (68);
			public static final int _RefConfigFile = (69);
			public static final int _RefBspComponent = (70);
		public static final int end = (71);
	}
	/**
	 * Ten entries, slots 71 to 80: three empty-namespace entries, then seven namespaced entries,
	 * including the four single-entry types ImplementCallBack, Component, ConfigFile and
	 * BspComponent, plus Defines.
	 */
	public static class _altova_mi_altova_RefConfigType {
		public static final int begin = (71);
			public static final int _Name = (71);
			public static final int _RespectOrder = (72);
			public static final int _Comment = (73);
			public static final int _CallLibMethod = (74);
			public static final int _IFCondition = (75);
			public static final int _ImplementCallBack = (76);
			public static final int _Component = (77);
			public static final int _ConfigFile = (78);
			public static final int _BspComponent = (79);
			public static final int _Defines = (80);
		public static final int end = (81);
	}
	/**
	 * Six entries, slots 81 to 86. Its Condition entry uses ConditionType, whereas the entries
	 * named Condition in ArgumentType, FileType and DefinesType are simple string or anySimpleType
	 * values.
	 */
	public static class _altova_mi_altova_LibMethodType {
		public static final int begin = (81);
			public static final int _Name = (81);
			public static final int _Comment = (82);
			public static final int _Optimizable = (83);
			public static final int _isCallBackMethod = (84);
			public static final int _Argument = (85);
			public static final int _Condition = (86);
		public static final int end = (87);
	}
	/**
	 * Thirteen entries, slots 87 to 99. Url is the only member in the whole array typed anyURI.
	 * The last two entries are namespaced File and SubComponent entries.
	 */
	public static class _altova_mi_altova_RefComponentType {
		public static final int begin = (87);
			public static final int _Cclass = (87);
			public static final int _Cgroup = (88);
			public static final int _Cversion = (89);
			public static final int _maxInstances = (90);
			public static final int _Description = (91);
			public static final int _Vendor = (92);
			public static final int _Url = (93);
			public static final int _Licence = (94);
			public static final int _Capiversion = (95);
			public static final int _isDefaultVariant = (96);
			public static final int _generator = (97);
			public static final int _File = (98);
			public static final int _SubComponent = (99);
		public static final int end = (100);
	}
	/**
	 * Seven entries, slots 100 to 106. The namespaced File and Argument entries reuse FileType and
	 * ArgumentType rather than defining their own types.
	 */
	public static class _altova_mi_altova_RefConfigFileType {
		public static final int begin = (100);
			public static final int _Name = (100);
			public static final int _Description = (101);
			public static final int _Template = (102);
			public static final int _Added = (103);
			public static final int _destinationFolder = (104);
			public static final int _File = (105);
			public static final int _Argument = (106);
		public static final int end = (107);
	}
	/**
	 * Five entries, slots 107 to 111. The first three carry 1 in the sixth constructor argument,
	 * as shown in initMembers0.
	 */
	public static class _altova_mi_altova_RefBspComponentType {
		public static final int begin = (107);
			public static final int _Name = (107);
			public static final int _BspIpName = (108);
			public static final int _BspModeName = (109);
			public static final int _Description = (110);
			public static final int _File = (111);
		public static final int end = (112);
	}
	/**
	 * ImplementCallBackType, ComponentType, ConfigFileType and BspComponentType each own exactly
	 * one Name entry, at consecutive slots 112 to 115.
	 */
	public static class _altova_mi_altova_ImplementCallBackType {
		public static final int begin = (112);
			public static final int _Name = (112);
		public static final int end = (113);
	}
	public static class _altova_mi_altova_ComponentType {
		public static final int begin = (113);
			public static final int _Name = (113);
		public static final int end = (114);
	}
	public static class _altova_mi_altova_ConfigFileType {
		public static final int begin = (114);
			public static final int _Name = (114);
		public static final int end = (115);
	}
	public static class _altova_mi_altova_BspComponentType {
		public static final int begin = (115);
			public static final int _Name = (115);
		public static final int end = (116);
	}
	/**
	 * Four entries, slots 116 to 119. _Value2 indexes the entry whose name string is Value.
	 */
	public static class _altova_mi_altova_DefinesType {
		public static final int begin = (116);
			public static final int _Type = (116);
			public static final int _Name = (117);
			public static final int _Value2 = (118);
			public static final int _Condition = (119);
		public static final int end = (120);
	}
	public static class _altova_mi_altova_ConditionType {
		public static final int begin = (120);
			public static final int _Expression = (120);
			public static final int _Diagnostic = (121);
		public static final int end = (122);
	}
	/**
	 * Last type of namespace 0, with six entries in slots 122 to 127. Its end, 128, is where all
	 * the built-in holders start.
	 */
	public static class _altova_mi_altova_SubComponentType {
		public static final int begin = (122);
			public static final int _Csub = (122);
			public static final int _Cvariant = (123);
			public static final int _Cversion = (124);
			public static final int _Description = (125);
			public static final int _ModuleName = (126);
			public static final int _File = (127);
		public static final int end = (128);
	}
	/**
	 * The built-in holders from here until anyType all have begin equal to end at 128, so these
	 * simple types add no member entries.
	 */
	public static class _altova_mi_xs_altova_ENTITIES {
		public static final int begin = (128);
		public static final int end = (128);
	}
	public static class _altova_mi_xs_altova_ENTITY {
		public static final int begin = (128);
		public static final int end = (128);
	}
	public static class _altova_mi_xs_altova_ID {
		public static final int begin = (128);
		public static final int end = (128);
	}
	public static class _altova_mi_xs_altova_IDREF {
		public static final int begin = (128);
		public static final int end = (128);
	}
	public static class _altova_mi_xs_altova_IDREFS {
		public static final int begin = (128);
		public static final int end = (128);
	}
	public static class _altova_mi_xs_altova_NCName {
		public static final int begin = (128);
		public static final int end = (128);
	}
	public static class _altova_mi_xs_altova_NMTOKEN {
		public static final int begin = (128);
		public static final int end = (128);
	}
	public static class _altova_mi_xs_altova_NMTOKENS {
		public static final int begin = (128);
		public static final int end = (128);
	}
	public static class _altova_mi_xs_altova_NOTATION {
		public static final int begin = (128);
		public static final int end = (128);
	}
	public static class _altova_mi_xs_altova_Name {
		public static final int begin = (128);
		public static final int end = (128);
	}
	public static class _altova_mi_xs_altova_QName {
		public static final int begin = (128);
		public static final int end = (128);
	}
	public static class _altova_mi_xs_altova_anySimpleType {
		public static final int begin = (128);
		public static final int end = (128);
	}
	/**
	 * The only built-in type with a member: the single slot 128. Its end, 129, is the value
	 * createMembers uses to size the whole members array.
	 */
	public static class _altova_mi_xs_altova_anyType {
		public static final int begin = (128);
			public static final int _unnamed = (128);
		public static final int end = (129);
	}
	/**
	 * Every holder after anyType has begin and end at 129, so none of them adds entries, and 129
	 * remains the total member count.
	 */
	public static class _altova_mi_xs_altova_anyURI {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_base64Binary {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_boolean2 {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_byte2 {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_date {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_dateTime {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_decimal {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_double2 {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_duration {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_float2 {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_gDay {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_gMonth {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_gMonthDay {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_gYear {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_gYearMonth {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_hexBinary {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_int2 {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_integer {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_language {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_long2 {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_negativeInteger {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_nonNegativeInteger {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_nonPositiveInteger {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_normalizedString {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_positiveInteger {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_short2 {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_string2 {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_time {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_token {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_unsignedByte {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_unsignedInt {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_unsignedLong {
		public static final int begin = (129);
		public static final int end = (129);
	}
	public static class _altova_mi_xs_altova_unsignedShort {
		public static final int begin = (129);
		public static final int end = (129);
	}

	/**
	 * Builds the types array once for the static types field. It is private and holds no state, so
	 * a fresh instance is used for that single call.
	 */
	private static class TypeInfoCreator {
		/**
		 * Writes every slot from 0 to 68 exactly once. In every call, the fourth argument is
		 * another slot of this same array, and the fifth and sixth are the begin and end constants
		 * of the matching member holder, so each type finds its members by range.
		 */
		private void initTypes0(InfoBinderInterface binder, TypeInfo[] types) {

			// Entry 0 is the only type in namespace 0 with a non-empty name string. It owns member
			// slots 0 to 9 and has no facets.
			types[0] = new TypeInfo(binder, _altova_ni, "IP_Configs", 0, _altova_mi_altova_IP_Configs2.begin, _altova_mi_altova_IP_Configs2.end, null, 0);
			// Types 1, 2 and 4 to 22 share one pattern: an empty name string, anyType (slot 35) as
			// the fourth argument, their own member range, null facets and 0, with no formatter
			// argument.
			types[1] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_ArgumentType.begin, _altova_mi_altova_ArgumentType.end, null, 0);
			types[2] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_CallLibMethodType.begin, _altova_mi_altova_CallLibMethodType.end, null, 0);
			// PhaseType is the only type in namespace 0 whose fourth argument is string (slot 62)
			// and the only one given a formatter. Its two enumeration facets are the only facets
			// in the whole array that pass a check object,
			// XsValidation.facetCheck_string_enumeration; every built-in facet passes null there.
			types[3] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_string2, _altova_mi_altova_PhaseType.begin, _altova_mi_altova_PhaseType.end, 
				new FacetInfo[] { 
					new FacetInfo(XsValidation.facetCheck_string_enumeration, "enumeration", "preOS", 0),
					new FacetInfo(XsValidation.facetCheck_string_enumeration, "enumeration", "postOS", 0),
				}, 0, Xs.AnySimpleTypeFormatter);
			types[4] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_MethodArgType.begin, _altova_mi_altova_MethodArgType.end, null, 0);
			types[5] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_HardCodeType.begin, _altova_mi_altova_HardCodeType.end, null, 0);
			types[6] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_ReturnStatementType.begin, _altova_mi_altova_ReturnStatementType.end, null, 0);
			types[7] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_FileType.begin, _altova_mi_altova_FileType.end, null, 0);
			types[8] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_IFConditionType.begin, _altova_mi_altova_IFConditionType.end, null, 0);
			types[9] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_ElseType.begin, _altova_mi_altova_ElseType.end, null, 0);
			types[10] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_IPType.begin, _altova_mi_altova_IPType.end, null, 0);
			types[11] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_RefConfigType.begin, _altova_mi_altova_RefConfigType.end, null, 0);
			types[12] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_LibMethodType.begin, _altova_mi_altova_LibMethodType.end, null, 0);
			types[13] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_RefComponentType.begin, _altova_mi_altova_RefComponentType.end, null, 0);
			types[14] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_RefConfigFileType.begin, _altova_mi_altova_RefConfigFileType.end, null, 0);
			types[15] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_RefBspComponentType.begin, _altova_mi_altova_RefBspComponentType.end, null, 0);
			types[16] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_ImplementCallBackType.begin, _altova_mi_altova_ImplementCallBackType.end, null, 0);
			types[17] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_ComponentType.begin, _altova_mi_altova_ComponentType.end, null, 0);
			types[18] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_ConfigFileType.begin, _altova_mi_altova_ConfigFileType.end, null, 0);
			types[19] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_BspComponentType.begin, _altova_mi_altova_BspComponentType.end, null, 0);
			types[20] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_DefinesType.begin, _altova_mi_altova_DefinesType.end, null, 0);
			types[21] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_ConditionType.begin, _altova_mi_altova_ConditionType.end, null, 0);
			types[22] = new TypeInfo(binder, _altova_ni, "", _altova_ti_xs_altova_anyType, _altova_mi_altova_SubComponentType.begin, _altova_mi_altova_SubComponentType.end, null, 0);
			// The built-in types begin here under namespace index 1. ENTITIES refers to
			// anySimpleType (34) and carries a whitespace collapse facet and a minLength facet of
			// 1. The minLength facet is the only facet whose last argument is 1.
			types[23] = new TypeInfo(binder, _altova_ni_xs, "ENTITIES", 34, _altova_mi_xs_altova_ENTITIES.begin, _altova_mi_xs_altova_ENTITIES.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
					new FacetInfo(null, "minLength", "1", 1),
				}, 3, Xs.AnySimpleTypeFormatter);
			// ENTITY, ID and IDREF all refer to NCName (28) and add neither facets nor whitespace
			// setting, passing null and 0.
			types[24] = new TypeInfo(binder, _altova_ni_xs, "ENTITY", 28, _altova_mi_xs_altova_ENTITY.begin, _altova_mi_xs_altova_ENTITY.end, 
				null, 0, Xs.AnySimpleTypeFormatter);
			types[25] = new TypeInfo(binder, _altova_ni_xs, "ID", 28, _altova_mi_xs_altova_ID.begin, _altova_mi_xs_altova_ID.end, 
				null, 0, Xs.AnySimpleTypeFormatter);
			types[26] = new TypeInfo(binder, _altova_ni_xs, "IDREF", 28, _altova_mi_xs_altova_IDREF.begin, _altova_mi_xs_altova_IDREF.end, 
				null, 0, Xs.AnySimpleTypeFormatter);
			types[27] = new TypeInfo(binder, _altova_ni_xs, "IDREFS", 34, _altova_mi_xs_altova_IDREFS.begin, _altova_mi_xs_altova_IDREFS.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
					new FacetInfo(null, "minLength", "1", 1),
				}, 3, Xs.AnySimpleTypeFormatter);
			// The fourth arguments form XML Schema derivation chains; for names the chain is
			// NCName to Name (32), then to token (64), normalizedString (59), string (62) and
			// anySimpleType (34).
			types[28] = new TypeInfo(binder, _altova_ni_xs, "NCName", 32, _altova_mi_xs_altova_NCName.begin, _altova_mi_xs_altova_NCName.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "pattern", "[\\i-[:]][\\c-[:]]*", 0),
				}, 0, Xs.AnySimpleTypeFormatter);
			types[29] = new TypeInfo(binder, _altova_ni_xs, "NMTOKEN", 64, _altova_mi_xs_altova_NMTOKEN.begin, _altova_mi_xs_altova_NMTOKEN.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "pattern", "\\c+", 0),
				}, 0, Xs.AnySimpleTypeFormatter);
			// NMTOKENS combines the list-style collapse and minLength facets with the pattern
			// facet of NMTOKEN. As with every type that has a collapse facet, the number after the
			// facet array is 3.
			types[30] = new TypeInfo(binder, _altova_ni_xs, "NMTOKENS", 34, _altova_mi_xs_altova_NMTOKENS.begin, _altova_mi_xs_altova_NMTOKENS.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
					new FacetInfo(null, "minLength", "1", 1),
					new FacetInfo(null, "pattern", "\\c+", 0),
					new FacetInfo(null, "pattern", "\\c+", 0),
				}, 3, Xs.AnySimpleTypeFormatter);
			types[31] = new TypeInfo(binder, _altova_ni_xs, "NOTATION", 34, _altova_mi_xs_altova_NOTATION.begin, _altova_mi_xs_altova_NOTATION.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.AnySimpleTypeFormatter);
			types[32] = new TypeInfo(binder, _altova_ni_xs, "Name", 64, _altova_mi_xs_altova_Name.begin, _altova_mi_xs_altova_Name.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "pattern", "\\i\\c*", 0),
				}, 0, Xs.AnySimpleTypeFormatter);
			types[33] = new TypeInfo(binder, _altova_ni_xs, "QName", 34, _altova_mi_xs_altova_QName.begin, _altova_mi_xs_altova_QName.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.AnySimpleTypeFormatter);
			// anySimpleType and anyType end the derivation chains and pass 0 as the fourth
			// argument. anyType owns the single member slot 128.
			types[34] = new TypeInfo(binder, _altova_ni_xs, "anySimpleType", 0, _altova_mi_xs_altova_anySimpleType.begin, _altova_mi_xs_altova_anySimpleType.end, 
				null, 0, Xs.AnySimpleTypeFormatter);
			types[35] = new TypeInfo(binder, _altova_ni_xs, "anyType", 0, _altova_mi_xs_altova_anyType.begin, _altova_mi_xs_altova_anyType.end, 
				null, 0, Xs.AnySimpleTypeFormatter);
			types[36] = new TypeInfo(binder, _altova_ni_xs, "anyURI", 34, _altova_mi_xs_altova_anyURI.begin, _altova_mi_xs_altova_anyURI.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.AnySimpleTypeFormatter);
			types[37] = new TypeInfo(binder, _altova_ni_xs, "base64Binary", 34, _altova_mi_xs_altova_base64Binary.begin, _altova_mi_xs_altova_base64Binary.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.AnySimpleTypeFormatter);
			types[38] = new TypeInfo(binder, _altova_ni_xs, "boolean", 34, _altova_mi_xs_altova_boolean2.begin, _altova_mi_xs_altova_boolean2.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.AnySimpleTypeFormatter);
			// Integer types chain downward: byte refers to short (61), which refers to int (52),
			// then long (55), integer (53), decimal (42) and anySimpleType (34). Each narrower
			// type adds its own minInclusive and maxInclusive facets, given as decimal strings,
			// here -128 and 127.
			types[39] = new TypeInfo(binder, _altova_ni_xs, "byte", 61, _altova_mi_xs_altova_byte2.begin, _altova_mi_xs_altova_byte2.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "minInclusive", "-128", 0),
					new FacetInfo(null, "maxInclusive", "127", 0),
				}, 0, Xs.IntegerFormatter);
			// Date, time, duration, binary and numeric types pass dedicated Xs formatters, while
			// name and string types pass Xs.AnySimpleTypeFormatter.
			types[40] = new TypeInfo(binder, _altova_ni_xs, "date", 34, _altova_mi_xs_altova_date.begin, _altova_mi_xs_altova_date.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.DateFormatter);
			types[41] = new TypeInfo(binder, _altova_ni_xs, "dateTime", 34, _altova_mi_xs_altova_dateTime.begin, _altova_mi_xs_altova_dateTime.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.DateTimeFormatter);
			types[42] = new TypeInfo(binder, _altova_ni_xs, "decimal", 34, _altova_mi_xs_altova_decimal.begin, _altova_mi_xs_altova_decimal.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.DecimalFormatter);
			types[43] = new TypeInfo(binder, _altova_ni_xs, "double", 34, _altova_mi_xs_altova_double2.begin, _altova_mi_xs_altova_double2.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.DoubleFormatter);
			types[44] = new TypeInfo(binder, _altova_ni_xs, "duration", 34, _altova_mi_xs_altova_duration.begin, _altova_mi_xs_altova_duration.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.DurationFormatter);
			// float is registered with Xs.DoubleFormatter, the same formatter as double; no
			// separate float formatter is used.
			types[45] = new TypeInfo(binder, _altova_ni_xs, "float", 34, _altova_mi_xs_altova_float2.begin, _altova_mi_xs_altova_float2.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.DoubleFormatter);
			types[46] = new TypeInfo(binder, _altova_ni_xs, "gDay", 34, _altova_mi_xs_altova_gDay.begin, _altova_mi_xs_altova_gDay.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.GDayFormatter);
			types[47] = new TypeInfo(binder, _altova_ni_xs, "gMonth", 34, _altova_mi_xs_altova_gMonth.begin, _altova_mi_xs_altova_gMonth.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.GMonthFormatter);
			types[48] = new TypeInfo(binder, _altova_ni_xs, "gMonthDay", 34, _altova_mi_xs_altova_gMonthDay.begin, _altova_mi_xs_altova_gMonthDay.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.GMonthDayFormatter);
			types[49] = new TypeInfo(binder, _altova_ni_xs, "gYear", 34, _altova_mi_xs_altova_gYear.begin, _altova_mi_xs_altova_gYear.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.GYearFormatter);
			types[50] = new TypeInfo(binder, _altova_ni_xs, "gYearMonth", 34, _altova_mi_xs_altova_gYearMonth.begin, _altova_mi_xs_altova_gYearMonth.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.GYearMonthFormatter);
			types[51] = new TypeInfo(binder, _altova_ni_xs, "hexBinary", 34, _altova_mi_xs_altova_hexBinary.begin, _altova_mi_xs_altova_hexBinary.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.HexBinaryFormatter);
			types[52] = new TypeInfo(binder, _altova_ni_xs, "int", 55, _altova_mi_xs_altova_int2.begin, _altova_mi_xs_altova_int2.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "minInclusive", "-2147483648", 0),
					new FacetInfo(null, "maxInclusive", "2147483647", 0),
				}, 0, Xs.IntegerFormatter);
			// integer narrows decimal with fractionDigits 0 and a pattern of an optional sign
			// followed by digits. For example, +42 and -7 fit the pattern, while 4.2 does not.
			types[53] = new TypeInfo(binder, _altova_ni_xs, "integer", 42, _altova_mi_xs_altova_integer.begin, _altova_mi_xs_altova_integer.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "fractionDigits", "0", 0),
					new FacetInfo(null, "pattern", "[\\-+]?[0-9]+", 0),
				}, 0, Xs.IntegerFormatter);
			types[54] = new TypeInfo(binder, _altova_ni_xs, "language", 64, _altova_mi_xs_altova_language.begin, _altova_mi_xs_altova_language.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "pattern", "[a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})*", 0),
				}, 0, Xs.AnySimpleTypeFormatter);
			// The long bounds are the limits of a Java long, written as strings like every other
			// facet value.
			types[55] = new TypeInfo(binder, _altova_ni_xs, "long", 53, _altova_mi_xs_altova_long2.begin, _altova_mi_xs_altova_long2.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "minInclusive", "-9223372036854775808", 0),
					new FacetInfo(null, "maxInclusive", "9223372036854775807", 0),
				}, 0, Xs.IntegerFormatter);
			// negativeInteger refers to nonPositiveInteger (58), which refers to integer (53), and
			// its maxInclusive is -1. nonNegativeInteger (57) and positiveInteger, with
			// minInclusive 1, form the matching positive branch.
			types[56] = new TypeInfo(binder, _altova_ni_xs, "negativeInteger", 58, _altova_mi_xs_altova_negativeInteger.begin, _altova_mi_xs_altova_negativeInteger.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "maxInclusive", "-1", 0),
				}, 0, Xs.IntegerFormatter);
			types[57] = new TypeInfo(binder, _altova_ni_xs, "nonNegativeInteger", 53, _altova_mi_xs_altova_nonNegativeInteger.begin, _altova_mi_xs_altova_nonNegativeInteger.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "minInclusive", "0", 0),
				}, 0, Xs.IntegerFormatter);
			types[58] = new TypeInfo(binder, _altova_ni_xs, "nonPositiveInteger", 53, _altova_mi_xs_altova_nonPositiveInteger.begin, _altova_mi_xs_altova_nonPositiveInteger.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "maxInclusive", "0", 0),
				}, 0, Xs.IntegerFormatter);
			// Across the whole array, the number after the facet array matches the whitespace
			// facet: 3 for collapse, 2 for replace, 1 for preserve, and 0 when no whitespace facet
			// is present, as here with replace and 2.
			types[59] = new TypeInfo(binder, _altova_ni_xs, "normalizedString", 62, _altova_mi_xs_altova_normalizedString.begin, _altova_mi_xs_altova_normalizedString.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "replace", 0),
				}, 2, Xs.AnySimpleTypeFormatter);
			types[60] = new TypeInfo(binder, _altova_ni_xs, "positiveInteger", 57, _altova_mi_xs_altova_positiveInteger.begin, _altova_mi_xs_altova_positiveInteger.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "minInclusive", "1", 0),
				}, 0, Xs.IntegerFormatter);
			types[61] = new TypeInfo(binder, _altova_ni_xs, "short", 52, _altova_mi_xs_altova_short2.begin, _altova_mi_xs_altova_short2.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "minInclusive", "-32768", 0),
					new FacetInfo(null, "maxInclusive", "32767", 0),
				}, 0, Xs.IntegerFormatter);
			// string is the only type with a preserve whitespace facet and the 1 that goes with
			// it. normalizedString and the name types build on this entry through their fourth
			// arguments.
			types[62] = new TypeInfo(binder, _altova_ni_xs, "string", 34, _altova_mi_xs_altova_string2.begin, _altova_mi_xs_altova_string2.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "preserve", 0),
				}, 1, Xs.AnySimpleTypeFormatter);
			types[63] = new TypeInfo(binder, _altova_ni_xs, "time", 34, _altova_mi_xs_altova_time.begin, _altova_mi_xs_altova_time.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.TimeFormatter);
			types[64] = new TypeInfo(binder, _altova_ni_xs, "token", 59, _altova_mi_xs_altova_token.begin, _altova_mi_xs_altova_token.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "whitespace", "collapse", 0),
				}, 3, Xs.AnySimpleTypeFormatter);
			// The unsigned types chain as unsignedByte to unsignedShort (68), then unsignedInt
			// (66), unsignedLong (67) and nonNegativeInteger (57). Each adds only a maxInclusive
			// facet: 255, 65535, 4294967295 and 18446744073709551615. The last value does not fit
			// in a Java long, which the string form of facet values accommodates.
			types[65] = new TypeInfo(binder, _altova_ni_xs, "unsignedByte", 68, _altova_mi_xs_altova_unsignedByte.begin, _altova_mi_xs_altova_unsignedByte.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "maxInclusive", "255", 0),
				}, 0, Xs.IntegerFormatter);
			types[66] = new TypeInfo(binder, _altova_ni_xs, "unsignedInt", 67, _altova_mi_xs_altova_unsignedInt.begin, _altova_mi_xs_altova_unsignedInt.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "maxInclusive", "4294967295", 0),
				}, 0, Xs.IntegerFormatter);
			types[67] = new TypeInfo(binder, _altova_ni_xs, "unsignedLong", 57, _altova_mi_xs_altova_unsignedLong.begin, _altova_mi_xs_altova_unsignedLong.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "maxInclusive", "18446744073709551615", 0),
				}, 0, Xs.IntegerFormatter);
			types[68] = new TypeInfo(binder, _altova_ni_xs, "unsignedShort", 66, _altova_mi_xs_altova_unsignedShort.begin, _altova_mi_xs_altova_unsignedShort.end, 
				new FacetInfo[] { 
					new FacetInfo(null, "maxInclusive", "65535", 0),
				}, 0, Xs.IntegerFormatter);
		}
		
		/**
		 * Allocates exactly _altova_til_xs slots and fills them all through initTypes0. A slot
		 * that initTypes0 stopped writing would stay null. Each call builds a new array, but only
		 * the static types initializer calls it.
		 */
		public TypeInfo[] createTypes(InfoBinderInterface binder) {
			TypeInfo[] types = new TypeInfo[(int)_altova_til_xs];

			initTypes0(binder, types);

			return types;
		}
	}
	/**
	 * Builds the members array once for the static members field, mirroring TypeInfoCreator.
	 */
	private static class MemberInfoCreator {
		/**
		 * In every call, the fourth argument is the slot of the type whose begin-to-end range
		 * contains the entry, and the fifth is the type of the entry's value. Entries with the
		 * document's namespace string pass 0 in the sixth-from-last position, and entries with an
		 * empty namespace string pass 2.
		 */
		private void initMembers0(InfoBinderInterface binder, MemberInfo[] members) {

			// The ten entries of type 0 all pass 0 as the owning type, which is the slot of
			// IP_Configs, and all end with 1.
			members[0] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Argument", 0, _altova_ti_altova_ArgumentType, 0, 0, 1);
			members[1] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "CallLibMethod", 0, _altova_ti_altova_CallLibMethodType, 0, 0, 1);
			members[2] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "File", 0, _altova_ti_altova_FileType, 0, 0, 1);
			members[3] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "IFCondition", 0, _altova_ti_altova_IFConditionType, 0, 0, 1);
			members[4] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "IP", 0, _altova_ti_altova_IPType, 0, 0, 1);
			members[5] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "LibMethod", 0, _altova_ti_altova_LibMethodType, 0, 0, 1);
			members[6] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "RefBspComponent", 0, _altova_ti_altova_RefBspComponentType, 0, 0, 1);
			members[7] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "RefComponent", 0, _altova_ti_altova_RefComponentType, 0, 0, 1);
			members[8] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "RefConfig", 0, _altova_ti_altova_RefConfigType, 0, 0, 1);
			members[9] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "RefConfigFile", 0, _altova_ti_altova_RefConfigFileType, 0, 0, 1);
			// Argument's fifteen empty-namespace entries: ParmName, Optional and ParamName are
			// typed anySimpleType, AddressOf and RenameFileName are boolean, and the rest are
			// string. Name and GenericType are the only ones in this block with 1 in the sixth
			// argument.
			members[10] = new MemberInfo(binder, "", "ParmName", _altova_ti_altova_ArgumentType, _altova_ti_xs_altova_anySimpleType, 2, 0, 1);
			members[11] = new MemberInfo(binder, "", "Name", _altova_ti_altova_ArgumentType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[12] = new MemberInfo(binder, "", "GenericType", _altova_ti_altova_ArgumentType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[13] = new MemberInfo(binder, "", "Comment", _altova_ti_altova_ArgumentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[14] = new MemberInfo(binder, "", "TypeName", _altova_ti_altova_ArgumentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[15] = new MemberInfo(binder, "", "ArraySize", _altova_ti_altova_ArgumentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[16] = new MemberInfo(binder, "", "AddressOf", _altova_ti_altova_ArgumentType, _altova_ti_xs_altova_boolean2, 2, 0, 1);
			members[17] = new MemberInfo(binder, "", "OptimizationCondition", _altova_ti_altova_ArgumentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[18] = new MemberInfo(binder, "", "Optional", _altova_ti_altova_ArgumentType, _altova_ti_xs_altova_anySimpleType, 2, 0, 1);
			members[19] = new MemberInfo(binder, "", "ParamName", _altova_ti_altova_ArgumentType, _altova_ti_xs_altova_anySimpleType, 2, 0, 1);
			members[20] = new MemberInfo(binder, "", "Context", _altova_ti_altova_ArgumentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[21] = new MemberInfo(binder, "", "Condition", _altova_ti_altova_ArgumentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[22] = new MemberInfo(binder, "", "Added", _altova_ti_altova_ArgumentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[23] = new MemberInfo(binder, "", "Cast", _altova_ti_altova_ArgumentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[24] = new MemberInfo(binder, "", "RenameFileName", _altova_ti_altova_ArgumentType, _altova_ti_xs_altova_boolean2, 2, 0, 1);
			// A self-reference: the owning type and the value type are both ArgumentType. Like
			// most namespaced entries outside type 0, it ends with -1.
			members[25] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Argument", _altova_ti_altova_ArgumentType, _altova_ti_altova_ArgumentType, 0, 0, -1);
			members[26] = new MemberInfo(binder, "", "Type", _altova_ti_altova_CallLibMethodType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[27] = new MemberInfo(binder, "", "Name", _altova_ti_altova_CallLibMethodType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[28] = new MemberInfo(binder, "", "IPInitMethod", _altova_ti_altova_CallLibMethodType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[29] = new MemberInfo(binder, "", "ReturnHAL", _altova_ti_altova_CallLibMethodType, _altova_ti_xs_altova_string2, 2, 0, 1);
			// Phase is the only member whose value type is PhaseType, so its value type carries
			// the two enumeration facets preOS and postOS.
			members[30] = new MemberInfo(binder, "", "Phase", _altova_ti_altova_CallLibMethodType, _altova_ti_altova_PhaseType, 2, 0, 1);
			members[31] = new MemberInfo(binder, "", "callMethod", _altova_ti_altova_CallLibMethodType, _altova_ti_xs_altova_boolean2, 2, 0, 1);
			members[32] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "MethodArg", _altova_ti_altova_CallLibMethodType, _altova_ti_altova_MethodArgType, 0, 0, -1);
			members[33] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "HardCode", _altova_ti_altova_CallLibMethodType, _altova_ti_altova_HardCodeType, 0, 0, -1);
			members[34] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "ReturnStatement", _altova_ti_altova_CallLibMethodType, _altova_ti_altova_ReturnStatementType, 0, 0, -1);
			members[35] = new MemberInfo(binder, "", "Name", _altova_ti_altova_MethodArgType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[36] = new MemberInfo(binder, "", "ParameterName", _altova_ti_altova_MethodArgType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[37] = new MemberInfo(binder, "", "FValue", _altova_ti_altova_MethodArgType, _altova_ti_xs_altova_string2, 2, 0, 1);
			// Outside type 0, this CallLibMethod entry under MethodArgType is the only namespaced
			// entry whose last argument is 1 rather than -1.
			members[38] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "CallLibMethod", _altova_ti_altova_MethodArgType, _altova_ti_altova_CallLibMethodType, 0, 0, 1);
			members[39] = new MemberInfo(binder, "", "Text", _altova_ti_altova_HardCodeType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[40] = new MemberInfo(binder, "", "Statement", _altova_ti_altova_ReturnStatementType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[41] = new MemberInfo(binder, "", "Text", _altova_ti_altova_ReturnStatementType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[42] = new MemberInfo(binder, "", "Name", _altova_ti_altova_FileType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[43] = new MemberInfo(binder, "", "ExcludedFromBuild", _altova_ti_altova_FileType, _altova_ti_xs_altova_boolean2, 2, 0, 1);
			members[44] = new MemberInfo(binder, "", "Category", _altova_ti_altova_FileType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[45] = new MemberInfo(binder, "", "Version", _altova_ti_altova_FileType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[46] = new MemberInfo(binder, "", "Condition", _altova_ti_altova_FileType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[47] = new MemberInfo(binder, "", "ComponentName", _altova_ti_altova_FileType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[48] = new MemberInfo(binder, "", "attr", _altova_ti_altova_FileType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[49] = new MemberInfo(binder, "", "select", _altova_ti_altova_FileType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[50] = new MemberInfo(binder, "", "src", _altova_ti_altova_FileType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[51] = new MemberInfo(binder, "", "path", _altova_ti_altova_FileType, _altova_ti_xs_altova_string2, 2, 0, 1);
			// IFCondition's Expression and Diagnostic are typed anySimpleType with 0 in the sixth
			// argument. ConditionType's entries of the same names are typed string, and its
			// Expression passes 1.
			members[52] = new MemberInfo(binder, "", "Expression", _altova_ti_altova_IFConditionType, _altova_ti_xs_altova_anySimpleType, 2, 0, 1);
			members[53] = new MemberInfo(binder, "", "Diagnostic", _altova_ti_altova_IFConditionType, _altova_ti_xs_altova_anySimpleType, 2, 0, 1);
			members[54] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "CallLibMethod", _altova_ti_altova_IFConditionType, _altova_ti_altova_CallLibMethodType, 0, 0, -1);
			members[55] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "IFCondition", _altova_ti_altova_IFConditionType, _altova_ti_altova_IFConditionType, 0, 0, -1);
			// This entry's name string is Else, which _altova_mi_altova_IFConditionType._Else2
			// indexes. Its value type, ElseType, holds the IFCondition entry just below, closing
			// the nesting loop.
			members[56] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Else", _altova_ti_altova_IFConditionType, _altova_ti_altova_ElseType, 0, 0, -1);
			members[57] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "IFCondition", _altova_ti_altova_ElseType, _altova_ti_altova_IFConditionType, 0, 0, -1);
			members[58] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "CallLibMethod", _altova_ti_altova_ElseType, _altova_ti_altova_CallLibMethodType, 0, 0, -1);
			// Name and DBVersion are the two IP entries with 1 in the sixth argument; the other
			// five attributes pass 0.
			members[59] = new MemberInfo(binder, "", "Name", _altova_ti_altova_IPType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[60] = new MemberInfo(binder, "", "DBVersion", _altova_ti_altova_IPType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[61] = new MemberInfo(binder, "", "Version", _altova_ti_altova_IPType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[62] = new MemberInfo(binder, "", "IncludeFile", _altova_ti_altova_IPType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[63] = new MemberInfo(binder, "", "CodeTemplate", _altova_ti_altova_IPType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[64] = new MemberInfo(binder, "", "RootFolder", _altova_ti_altova_IPType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[65] = new MemberInfo(binder, "", "usedHierachicalGroup", _altova_ti_altova_IPType, _altova_ti_xs_altova_string2, 2, 0, 1);
			// The five namespaced IP entries reuse the same types as the top-level RefConfig,
			// LibMethod, RefComponent, RefConfigFile and RefBspComponent entries of type 0, so
			// these can appear both at top level and inside an IP entry.
			members[66] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "RefConfig", _altova_ti_altova_IPType, _altova_ti_altova_RefConfigType, 0, 0, -1);
			members[67] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "LibMethod", _altova_ti_altova_IPType, _altova_ti_altova_LibMethodType, 0, 0, -1);
			members[68] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "RefComponent", _altova_ti_altova_IPType, _altova_ti_altova_RefComponentType, 0, 0, -1);
			members[69] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "RefConfigFile", _altova_ti_altova_IPType, _altova_ti_altova_RefConfigFileType, 0, 0, -1);
			members[70] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "RefBspComponent", _altova_ti_altova_IPType, _altova_ti_altova_RefBspComponentType, 0, 0, -1);
			members[71] = new MemberInfo(binder, "", "Name", _altova_ti_altova_RefConfigType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[72] = new MemberInfo(binder, "", "RespectOrder", _altova_ti_altova_RefConfigType, _altova_ti_xs_altova_anySimpleType, 2, 0, 1);
			members[73] = new MemberInfo(binder, "", "Comment", _altova_ti_altova_RefConfigType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[74] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "CallLibMethod", _altova_ti_altova_RefConfigType, _altova_ti_altova_CallLibMethodType, 0, 0, -1);
			members[75] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "IFCondition", _altova_ti_altova_RefConfigType, _altova_ti_altova_IFConditionType, 0, 0, -1);
			members[76] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "ImplementCallBack", _altova_ti_altova_RefConfigType, _altova_ti_altova_ImplementCallBackType, 0, 0, -1);
			members[77] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Component", _altova_ti_altova_RefConfigType, _altova_ti_altova_ComponentType, 0, 0, -1);
			members[78] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "ConfigFile", _altova_ti_altova_RefConfigType, _altova_ti_altova_ConfigFileType, 0, 0, -1);
			members[79] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "BspComponent", _altova_ti_altova_RefConfigType, _altova_ti_altova_BspComponentType, 0, 0, -1);
			members[80] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Defines", _altova_ti_altova_RefConfigType, _altova_ti_altova_DefinesType, 0, 0, -1);
			members[81] = new MemberInfo(binder, "", "Name", _altova_ti_altova_LibMethodType, _altova_ti_xs_altova_string2, 2, 1, 1);
			// Unlike the Comment entries of ArgumentType and RefConfigType, this one passes 1 in
			// the sixth argument.
			members[82] = new MemberInfo(binder, "", "Comment", _altova_ti_altova_LibMethodType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[83] = new MemberInfo(binder, "", "Optimizable", _altova_ti_altova_LibMethodType, _altova_ti_xs_altova_boolean2, 2, 0, 1);
			members[84] = new MemberInfo(binder, "", "isCallBackMethod", _altova_ti_altova_LibMethodType, _altova_ti_xs_altova_boolean2, 2, 0, 1);
			members[85] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Argument", _altova_ti_altova_LibMethodType, _altova_ti_altova_ArgumentType, 0, 0, -1);
			members[86] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Condition", _altova_ti_altova_LibMethodType, _altova_ti_altova_ConditionType, 0, 0, -1);
			members[87] = new MemberInfo(binder, "", "Cclass", _altova_ti_altova_RefComponentType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[88] = new MemberInfo(binder, "", "Cgroup", _altova_ti_altova_RefComponentType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[89] = new MemberInfo(binder, "", "Cversion", _altova_ti_altova_RefComponentType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[90] = new MemberInfo(binder, "", "maxInstances", _altova_ti_altova_RefComponentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[91] = new MemberInfo(binder, "", "Description", _altova_ti_altova_RefComponentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[92] = new MemberInfo(binder, "", "Vendor", _altova_ti_altova_RefComponentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			// Url uses anyURI (slot 36), which carries a whitespace collapse facet, while every
			// other RefComponent attribute uses string, whose facet is preserve.
			members[93] = new MemberInfo(binder, "", "Url", _altova_ti_altova_RefComponentType, _altova_ti_xs_altova_anyURI, 2, 0, 1);
			members[94] = new MemberInfo(binder, "", "Licence", _altova_ti_altova_RefComponentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[95] = new MemberInfo(binder, "", "Capiversion", _altova_ti_altova_RefComponentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[96] = new MemberInfo(binder, "", "isDefaultVariant", _altova_ti_altova_RefComponentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[97] = new MemberInfo(binder, "", "generator", _altova_ti_altova_RefComponentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[98] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "File", _altova_ti_altova_RefComponentType, _altova_ti_altova_FileType, 0, 0, -1);
			members[99] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "SubComponent", _altova_ti_altova_RefComponentType, _altova_ti_altova_SubComponentType, 0, 0, -1);
			members[100] = new MemberInfo(binder, "", "Name", _altova_ti_altova_RefConfigFileType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[101] = new MemberInfo(binder, "", "Description", _altova_ti_altova_RefConfigFileType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[102] = new MemberInfo(binder, "", "Template", _altova_ti_altova_RefConfigFileType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[103] = new MemberInfo(binder, "", "Added", _altova_ti_altova_RefConfigFileType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[104] = new MemberInfo(binder, "", "destinationFolder", _altova_ti_altova_RefConfigFileType, _altova_ti_xs_altova_anySimpleType, 2, 0, 1);
			// RefConfigFile's nested File and Argument entries point at the same FileType and
			// ArgumentType slots used by RefComponent, SubComponent and LibMethod.
			members[105] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "File", _altova_ti_altova_RefConfigFileType, _altova_ti_altova_FileType, 0, 0, -1);
			members[106] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "Argument", _altova_ti_altova_RefConfigFileType, _altova_ti_altova_ArgumentType, 0, 0, -1);
			members[107] = new MemberInfo(binder, "", "Name", _altova_ti_altova_RefBspComponentType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[108] = new MemberInfo(binder, "", "BspIpName", _altova_ti_altova_RefBspComponentType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[109] = new MemberInfo(binder, "", "BspModeName", _altova_ti_altova_RefBspComponentType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[110] = new MemberInfo(binder, "", "Description", _altova_ti_altova_RefBspComponentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[111] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "File", _altova_ti_altova_RefBspComponentType, _altova_ti_altova_FileType, 0, 0, -1);
			members[112] = new MemberInfo(binder, "", "Name", _altova_ti_altova_ImplementCallBackType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[113] = new MemberInfo(binder, "", "Name", _altova_ti_altova_ComponentType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[114] = new MemberInfo(binder, "", "Name", _altova_ti_altova_ConfigFileType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[115] = new MemberInfo(binder, "", "Name", _altova_ti_altova_BspComponentType, _altova_ti_xs_altova_string2, 2, 1, 1);
			// Defines' Type, Value and Condition are typed anySimpleType, and only Name is string
			// with 1 in the sixth argument.
			members[116] = new MemberInfo(binder, "", "Type", _altova_ti_altova_DefinesType, _altova_ti_xs_altova_anySimpleType, 2, 0, 1);
			members[117] = new MemberInfo(binder, "", "Name", _altova_ti_altova_DefinesType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[118] = new MemberInfo(binder, "", "Value", _altova_ti_altova_DefinesType, _altova_ti_xs_altova_anySimpleType, 2, 0, 1);
			members[119] = new MemberInfo(binder, "", "Condition", _altova_ti_altova_DefinesType, _altova_ti_xs_altova_anySimpleType, 2, 0, 1);
			members[120] = new MemberInfo(binder, "", "Expression", _altova_ti_altova_ConditionType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[121] = new MemberInfo(binder, "", "Diagnostic", _altova_ti_altova_ConditionType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[122] = new MemberInfo(binder, "", "Csub", _altova_ti_altova_SubComponentType, _altova_ti_xs_altova_string2, 2, 1, 1);
			members[123] = new MemberInfo(binder, "", "Cvariant", _altova_ti_altova_SubComponentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[124] = new MemberInfo(binder, "", "Cversion", _altova_ti_altova_SubComponentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[125] = new MemberInfo(binder, "", "Description", _altova_ti_altova_SubComponentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			members[126] = new MemberInfo(binder, "", "ModuleName", _altova_ti_altova_SubComponentType, _altova_ti_xs_altova_string2, 2, 0, 1);
			// Last entry of namespace 0's types, slot 127, owned by SubComponentType, matching
			// that holder's end of 128.
			members[127] = new MemberInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "File", _altova_ti_altova_SubComponentType, _altova_ti_altova_FileType, 0, 0, -1);
			// Slot 128 is anyType's single entry: empty namespace and name strings, value type
			// anySimpleType, and -1 as the last argument.
			members[128] = new MemberInfo(binder, "", "", _altova_ti_xs_altova_anyType, _altova_ti_xs_altova_anySimpleType, 2, 0, -1);
		}

		/**
		 * The size comes from anyType's end, 129, which is the largest end because every holder
		 * after anyType is empty. Giving a later holder real entries would require a larger size
		 * here, or those slots would overflow the array.
		 */
		public MemberInfo[] createMembers(InfoBinderInterface binder) {
			MemberInfo[] members = new MemberInfo[(int)_altova_mi_xs_altova_anyType.end];

			initMembers0( binder, members );

			return members;
		}
	}
	/**
	 * Assigned before namespaces, types and members, so it is already non-null when passed to
	 * their constructors. Its getters read the static fields at call time, and until class
	 * initialization reaches each later field they return null for it.
	 */
	public static InfoBinderInterface binder = new InfoBinder();
	/**
	 * Each getter returns the very array stored in the static field, not a copy, so every caller
	 * shares the same descriptor instances.
	 */
	public static class InfoBinder implements InfoBinderInterface {
		@Override
		public NamespaceInfo[] getNamespaces() {
			return namespaces;
		}
		@Override
		public TypeInfo[] getTypes() {
			return types;
		}
		@Override
		public MemberInfo[] getMembers() {
			return members;
		}
	}
	/**
	 * The two entries must stay in this order because _altova_ni and _altova_ni_xs index them.
	 * Each entry passes a namespace string, a prefix (empty for the document's namespace, xs for
	 * the XML Schema namespace) and its exclusive type range: 0 to 23, then 23 to 69.
	 */
	public static final NamespaceInfo[] namespaces = 
	{
		new NamespaceInfo(binder, "http://mcd.rou.st.com/modules.php?name=mcu", "", _altova_tif, _altova_til),
		new NamespaceInfo(binder, "http://www.w3.org/2001/XMLSchema", "xs", _altova_tif_xs, _altova_til_xs),
	};
	/**
	 * Built during class initialization, after namespaces and before members. The creator reads
	 * only constants and binder, so the members array does not need to exist yet.
	 */
	public static final TypeInfo[] types = (new TypeInfoCreator()).createTypes(binder);	
	/**
	 * Built last. Once this line runs, all three getters of binder return filled arrays.
	 */
	public static final MemberInfo[] members = (new MemberInfoCreator()).createMembers(binder);	
}
