/*
 * Describes the schema behind the McuType and Mcu types as three static tables: namespaces, types
 * and members. Entries refer to each other only by integer index. Each namespace owns a half-open
 * range of type indices, each type owns a half-open range of member indices, and each member gives
 * its owning type and its value type as indices. The nested InfoBinder returns these same three
 * arrays and is passed to every namespace, type and member entry. Construction follows the order
 * of the static fields: binder, then namespaces, then types, then members.
 */
package com.st.microxplorer.altova.db.Mcu;

import com.altova.typeinfo.FacetInfo;
import com.altova.typeinfo.InfoBinderInterface;
import com.altova.typeinfo.MemberInfo;
import com.altova.typeinfo.NamespaceInfo;
import com.altova.typeinfo.TypeInfo;
import com.altova.xml.Xs;

/**
 * Holds only static data: index constants, the three tables built from them, and small holder
 * classes. It is never instantiated in the shown code. Every table entry is fixed once static
 * initialization finishes.
 */
public class Mcu_TypeInfo
{
  /**
   * Indices into the namespaces array. Slot 0 is the schema's own target namespace, with an empty
   * prefix. Slot 1 is the XML Schema namespace, with prefix "xs". TypeInfo entries pass one of
   * these as their second argument, so a type's namespace is found by array position rather than
   * by URI.
   */
  public static final int _altova_ni = 0;
  public static final int _altova_ni_xs = 1;
  /**
   * Types 0 to 14 belong to the target namespace, and _altova_tif marks the first of them. Each
   * _altova_ti_altova_* constant is both a slot in the types array and the value other entries use
   * to refer to that type. The slots must stay in step: for example, members[33] names its value
   * type as _altova_ti_altova_McuType, so it resolves to types[0].
   */
  public static final int _altova_tif = 0;
  public static final int _altova_ti_altova_McuType = 0;
  public static final int _altova_ti_altova_Mcu2 = 1;
  public static final int _altova_ti_altova_ConditionType = 2;
  public static final int _altova_ti_altova_ContextType = 3;
  public static final int _altova_ti_altova_SpecificParameterType = 4;
  public static final int _altova_ti_altova_IPType = 5;
  public static final int _altova_ti_altova_ContextSplitType = 6;
  public static final int _altova_ti_altova_ContextIPType = 7;
  public static final int _altova_ti_altova_PinType = 8;
  public static final int _altova_ti_altova_SignalType = 9;
  public static final int _altova_ti_altova_VoltageType = 10;
  public static final int _altova_ti_altova_CurrentType = 11;
  public static final int _altova_ti_altova_TemperatureType = 12;
  public static final int _altova_ti_altova_ContextProjectType = 13;
  public static final int _altova_ti_altova_GentypeFirmwareType = 14;
  /**
   * The end of the first namespace's range is exclusive. It equals _altova_tif_xs, so the ranges
   * [0,15) and [15,63) touch without overlapping. If a schema type is inserted here, this
   * constant, every xs index below and the array length in createTypes must all shift together.
   */
  public static final int _altova_til = 15;
  public static final int _altova_tif_xs = 15;
  public static final int _altova_ti_xs_altova_ENTITIES = 15;
  public static final int _altova_ti_xs_altova_ENTITY = 16;
  public static final int _altova_ti_xs_altova_ID = 17;
  public static final int _altova_ti_xs_altova_IDREF = 18;
  public static final int _altova_ti_xs_altova_IDREFS = 19;
  public static final int _altova_ti_xs_altova_NCName = 20;
  public static final int _altova_ti_xs_altova_NMTOKEN = 21;
  public static final int _altova_ti_xs_altova_NMTOKENS = 22;
  public static final int _altova_ti_xs_altova_NOTATION = 23;
  public static final int _altova_ti_xs_altova_Name = 24;
  public static final int _altova_ti_xs_altova_QName = 25;
  public static final int _altova_ti_xs_altova_anySimpleType = 26;
  public static final int _altova_ti_xs_altova_anyType = 27;
  public static final int _altova_ti_xs_altova_anyURI = 28;
  public static final int _altova_ti_xs_altova_base64Binary = 29;
  /**
   * The constant names with a trailing 2 map to table entries whose name strings lack it. This
   * index holds the entry named "boolean", and the same holds for byte2, double2, float2, int2,
   * long2, short2 and string2. Lookups by name use the string, not the Java constant name.
   */
  public static final int _altova_ti_xs_altova_boolean2 = 30;
  public static final int _altova_ti_xs_altova_byte2 = 31;
  public static final int _altova_ti_xs_altova_date = 32;
  public static final int _altova_ti_xs_altova_dateTime = 33;
  public static final int _altova_ti_xs_altova_decimal = 34;
  public static final int _altova_ti_xs_altova_double2 = 35;
  public static final int _altova_ti_xs_altova_duration = 36;
  public static final int _altova_ti_xs_altova_float2 = 37;
  public static final int _altova_ti_xs_altova_gDay = 38;
  public static final int _altova_ti_xs_altova_gMonth = 39;
  public static final int _altova_ti_xs_altova_gMonthDay = 40;
  public static final int _altova_ti_xs_altova_gYear = 41;
  public static final int _altova_ti_xs_altova_gYearMonth = 42;
  public static final int _altova_ti_xs_altova_hexBinary = 43;
  public static final int _altova_ti_xs_altova_int2 = 44;
  public static final int _altova_ti_xs_altova_integer = 45;
  public static final int _altova_ti_xs_altova_language = 46;
  public static final int _altova_ti_xs_altova_long2 = 47;
  public static final int _altova_ti_xs_altova_negativeInteger = 48;
  public static final int _altova_ti_xs_altova_nonNegativeInteger = 49;
  public static final int _altova_ti_xs_altova_nonPositiveInteger = 50;
  public static final int _altova_ti_xs_altova_normalizedString = 51;
  public static final int _altova_ti_xs_altova_positiveInteger = 52;
  public static final int _altova_ti_xs_altova_short2 = 53;
  public static final int _altova_ti_xs_altova_string2 = 54;
  public static final int _altova_ti_xs_altova_time = 55;
  public static final int _altova_ti_xs_altova_token = 56;
  public static final int _altova_ti_xs_altova_unsignedByte = 57;
  public static final int _altova_ti_xs_altova_unsignedInt = 58;
  public static final int _altova_ti_xs_altova_unsignedLong = 59;
  public static final int _altova_ti_xs_altova_unsignedShort = 60;
  /**
   * These two slots are the last types. Each is an unnamed type whose single member carries a
   * built-in value type: xs:string for stringType and xs:int for intType. The McuType child
   * entries Core, FPU, Die and so on point at these wrappers, not at string or int directly.
   */
  public static final int _altova_ti_xs_altova_stringType = 61;
  public static final int _altova_ti_xs_altova_intType = 62;
  /**
   * The exclusive end of the xs range, and therefore the total type count. createTypes allocates
   * exactly 63 slots (0 to 62), so this value and that array length must change together.
   */
  public static final int _altova_til_xs = 63;
  /**
   * Created before every other table field because the namespaces, types and members initializers
   * all pass this reference along. If this declaration moved below them, they would receive null.
   * The binder's getters read the static fields only when called. Any call made while this class
   * is still initializing therefore sees null for any array not yet assigned: members, for
   * instance, is still null while the types are being built.
   */
  public static InfoBinderInterface binder = new InfoBinder(); 
  /**
   * Each entry takes the binder, a namespace URI, a prefix, and the first and exclusive-last type
   * index it owns. Entry order must match _altova_ni and _altova_ni_xs, because types refer to
   * their namespace by that position.
   */
  public static final NamespaceInfo[] namespaces =
  {
      new NamespaceInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu","",_altova_tif,_altova_til),  new NamespaceInfo(binder,"http://www.w3.org/2001/XMLSchema","xs",_altova_tif_xs,_altova_til_xs),
};
/**
 * Built before members. Construction therefore sees the member range constants, which are
 * compile-time constants and already usable, but not the members array itself.
 */
public static final TypeInfo[] types = new TypeInfoCreator().createTypes(binder);
/**
 * Member index ranges for McuType. Each begin is the first member slot and each end is one past
 * the last, so this type owns members[0] through members[30], 31 entries. The next type's begin
 * must equal this end. Inserting or removing a member here shifts every range constant below it,
 * as well as the array length in createMembers.
 */
public static class _altova_mi_altova_McuType
{
  public static final int begin = 0;
  public static final int _RefName = 0;
  public static final int _RPN = 1;
  public static final int _Family = 2;
  public static final int _Line = 3;
  /**
   * Index 4 holds the member whose name string is "Package". The constant's trailing 2 does not
   * appear in the table entry.
   */
  public static final int _Package2 = 4;
  public static final int _HasPowerPad = 5;
  public static final int _DBVersion = 6;
  public static final int _IOType = 7;
  public static final int _FwLibrary = 8;
  public static final int _ClockTree = 9;
  /**
   * From index 10 up to 30, McuType members carry the target namespace URI. Indices 0 to 9 carry
   * an empty namespace string. The trailing integer arguments of the MemberInfo calls differ
   * between the two groups in the same way.
   */
  public static final int _IP = 10;
  public static final int _Pin = 11;
  public static final int _Flash = 12;
  public static final int _Core = 13;
  public static final int _Frequency = 14;
  public static final int _FPU = 15;
  public static final int _E2prom = 16;
  public static final int _Ram = 17;
  public static final int _CCMRam = 18;
  public static final int _IONb = 19;
  public static final int _Voltage = 20;
  public static final int _Current = 21;
  public static final int _Temperature = 22;
  public static final int _Die = 23;
  public static final int _Context = 24;
  public static final int _TrustZone = 25;
  public static final int _ContextProject = 26;
  public static final int _GentypeFirmware = 27;
  public static final int _LPBAM = 28;
  public static final int _BootPath = 29;
  public static final int _MemoryMap = 30;
  public static final int end = 31;
}
/**
 * Mcu's members follow straight on from McuType: the range [31,35) holds four entries. Two of
 * those names, Context and the entry at _Mcu3, repeat names used elsewhere. A name alone therefore
 * does not identify a member; its owning type does.
 */
public static class _altova_mi_altova_Mcu2
{
  public static final int begin = 31;
  public static final int _Condition = 31;
  public static final int _Context = 32;
  /**
   * The member at 33 is named "Mcu" in the table and has McuType, types[0], as its value type.
   * This is how an Mcu entry reaches the 31 McuType members.
   */
  public static final int _Mcu3 = 33;
  public static final int _SpecificParameter = 34;
  public static final int end = 35 ;
}
/**
 * Owns members 35 and 36, Expression and Diagnostic. Both Mcu (member 31) and PinType (member 76)
 * use this type, so changing it affects both places.
 */
public static class _altova_mi_altova_ConditionType
{
  public static final int begin = 35;
  public static final int _Expression = 35;
  public static final int _Diagnostic = 36;
  public static final int end = 37;
}
/**
 * Owns 11 members, [37,48). The Core attribute here (40) is a different entry from McuType's Core
 * child (13), even though the two names match.
 */
public static class _altova_mi_altova_ContextType
{
  public static final int begin = 37;
  public static final int _Name = 37;
  public static final int _ShortName = 38;
  public static final int _LongName = 39;
  public static final int _Core = 40;
  public static final int _Secure = 41;
  public static final int _GenType = 42;
  public static final int _GroupName = 43;
  public static final int _GroupShortName = 44;
  public static final int _SemaphoreSuffix = 45;
  public static final int _Comment = 46;
  public static final int _PowerDomain = 47;
  public static final int end = 48;
}
/**
 * Owns [48,51). SpecificParameter members in both Mcu (34) and IPType (59) point to this one type
 * index, 4.
 */
public static class _altova_mi_altova_SpecificParameterType
{
  public static final int begin = 48;
  public static final int _Name = 48;
  public static final int _DefaultValue = 49;
  public static final int _PossibleValue = 50;
  public static final int end = 51;
}
/**
 * Owns ten members, [51,61). The last two, SpecificParameter and ContextSplit, carry the namespace
 * URI. The first eight do not.
 */
public static class _altova_mi_altova_IPType
{
  public static final int begin = 51;
  public static final int _InstanceName = 51;
  public static final int _Name = 52;
  public static final int _Version = 53;
  public static final int _ClockEnableMode = 54;
  public static final int _ConfigFile = 55;
  public static final int _AccessControl = 56;
  public static final int _PowerDomain = 57;
  public static final int _IPContextCoupling = 58;
  public static final int _SpecificParameter = 59;
  public static final int _ContextSplit = 60;
  public static final int end = 61;
}
/**
 * Owns Name (61) and ContextIP (62). ContextIP points at ContextIPType, so IPType,
 * ContextSplitType and ContextIPType form a chain traced purely through value-type indices 6 and
 * 7.
 */
public static class _altova_mi_altova_ContextSplitType
{
  public static final int begin = 61;
  public static final int _Name = 61;
  public static final int _ContextIP = 62;
  public static final int end = 63;
}
/**
 * Owns seven members, [63,70). Three of them (64 to 66) have xs:boolean as their value type, and
 * the rest are strings or anySimpleType.
 */
public static class _altova_mi_altova_ContextIPType
{
  public static final int begin = 63;
  public static final int _ContextName = 63;
  public static final int _DefaultSelection = 64;
  public static final int _InitializerForced = 65;
  public static final int _ForcedSelection = 66;
  public static final int _ValidatedOnSelect = 67;
  public static final int _DevalidatedOnSelect = 68;
  public static final int _SynchronizedContexts = 69;
  public static final int end = 70;
}
/**
 * Owns [70,77). The Signal member (75) has value type 9. Following that index gives SignalType's
 * own range [77,79): Name and IOModes. A pin's signals are reached this way.
 */
public static class _altova_mi_altova_PinType
{
  public static final int begin = 70;
  public static final int _Position = 70;
  public static final int _Name = 71;
  public static final int _Variant = 72;
  public static final int _Type = 73;
  public static final int _RequestToSecureIP = 74;
  public static final int _Signal = 75;
  public static final int _Condition = 76;
  public static final int end = 77;
}
public static class _altova_mi_altova_SignalType
{
  public static final int begin = 77;
  public static final int _Name = 77;
  public static final int _IOModes = 78;
  public static final int end = 79;
}
/**
 * Voltage, Current and Temperature each own two members whose value type is xs:double. The ranges
 * run back to back: [79,81), [81,83) and [83,85).
 */
public static class _altova_mi_altova_VoltageType
{
  public static final int begin = 79;
  public static final int _Min = 79;
  public static final int _Max = 80;
  public static final int end = 81;
}
public static class _altova_mi_altova_CurrentType
{
  public static final int begin = 81;
  public static final int _Lowest = 81;
  public static final int _Run = 82;
  public static final int end = 83;
}
public static class _altova_mi_altova_TemperatureType
{
  public static final int begin = 83;
  public static final int _Min = 83;
  public static final int _Max = 84;
  public static final int end = 85;
}
/**
 * Owns four members, [85,89), all with anySimpleType as their value type. GentypeFirmwareType
 * follows at [89,91), the last of the schema's own ranges.
 */
public static class _altova_mi_altova_ContextProjectType
{
  public static final int begin = 85;
  public static final int _Name = 85;
  public static final int _Comment = 86;
  public static final int _Attributes = 87;
  public static final int _Contexts = 88;
  public static final int end = 89;
}
public static class _altova_mi_altova_GentypeFirmwareType
{
  public static final int begin = 89;
  public static final int _GenType = 89;
  public static final int _FirmwareName = 90;
  public static final int end = 91;
}
/**
 * From here on, built-in xs types own no members, so begin equals end and the range is empty. They
 * sit at 91 until anyType, then at 92.
 */
public static class _altova_mi_xs_altova_ENTITIES
{
  public static final int begin = 91;
  public static final int end = 91;
}
public static class _altova_mi_xs_altova_ENTITY
{
  public static final int begin = 91;
  public static final int end = 91;
}
public static class _altova_mi_xs_altova_ID
{
  public static final int begin = 91;
  public static final int end = 91;
}
public static class _altova_mi_xs_altova_IDREF
{
  public static final int begin = 91;
  public static final int end = 91;
}
public static class _altova_mi_xs_altova_IDREFS
{
  public static final int begin = 91;
  public static final int end = 91;
}
public static class _altova_mi_xs_altova_NCName
{
  public static final int begin = 91;
  public static final int end = 91;
}
public static class _altova_mi_xs_altova_NMTOKEN
{
  public static final int begin = 91;
  public static final int end = 91;
}
public static class _altova_mi_xs_altova_NMTOKENS
{
  public static final int begin = 91;
  public static final int end = 91;
}
public static class _altova_mi_xs_altova_NOTATION
{
  public static final int begin = 91;
  public static final int end = 91;
}
public static class _altova_mi_xs_altova_Name
{
  public static final int begin = 91;
  public static final int end = 91;
}
public static class _altova_mi_xs_altova_QName
{
  public static final int begin = 91;
  public static final int end = 91;
}
public static class _altova_mi_xs_altova_anySimpleType
{
  public static final int begin = 91;
  public static final int end = 91;
}
/**
 * The one built-in type here with a member: members[91], an unnamed entry with anySimpleType as
 * its value type. Because of it, every later range starts at 92, not 91.
 */
public static class _altova_mi_xs_altova_anyType
{
  public static final int begin = 91;
  public static final int _unnamed = 91;
  public static final int end = 92;
}
/**
 * Empty range at 92, after anyType's single member. If anyType gained or lost a member, all the 92
 * values below would have to move by the same amount.
 */
public static class _altova_mi_xs_altova_anyURI
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_base64Binary
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_boolean2
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_byte2
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_date
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_dateTime
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_decimal
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_double2
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_duration
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_float2
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_gDay
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_gMonth
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_gMonthDay
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_gYear
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_gYearMonth
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_hexBinary
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_int2
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_integer
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_language
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_long2
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_negativeInteger
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_nonNegativeInteger
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_nonPositiveInteger
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_normalizedString
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_positiveInteger
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_short2
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_string2
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_time
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_token
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_unsignedByte
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_unsignedInt
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_unsignedLong
{
  public static final int begin = 92;
  public static final int end = 92;
}
public static class _altova_mi_xs_altova_unsignedShort
{
  public static final int begin = 92;
  public static final int end = 92;
}
/**
 * Owns only members[92], the unnamed member that gives this wrapper type its xs:string value.
 */
public static class _altova_mi_xs_altova_stringType
{
  public static final int begin = 92;
  public static final int _unnamed = 92;
  public static final int end = 93;
}
/**
 * Owns only members[93]. Its end, 94, is the total member count and must equal the array length in
 * createMembers.
 */
public static class _altova_mi_xs_altova_intType
{
  public static final int begin = 93;
  public static final int _unnamed = 93;
  public static final int end = 94;
}
/**
 * Filled by MemberInfoCreator during static initialization, after namespaces and types. Until this
 * assignment runs, InfoBinder.getMembers returns null.
 */
public static final MemberInfo[] members = new MemberInfoCreator().createMembers(binder);
/**
 * Builds the members array in one pass. Array slot numbers must match the _altova_mi_* range
 * constants, since types find their members only through those ranges.
 */
private static class MemberInfoCreator
{
  /**
   * Fills each slot in index order. The arguments are the binder, the namespace URI (empty for
   * some entries), the name string, the owning type index, the value type index, and three
   * integers passed on unchanged. Slots must not be skipped: an unfilled slot stays null, and any
   * type whose range covers it would hold a null member.
   */
  private void initMembers0(InfoBinderInterface binder,MemberInfo[] members)
  {
    // McuType's members pass a literal 0 as the owning type. That equals
    // _altova_ti_altova_McuType, so they resolve to types[0] like the others, which use the named
    // constant.
    members[0] = new MemberInfo(binder,"", "RefName",0,_altova_ti_xs_altova_string2,2,1,1 );
    members[1] = new MemberInfo(binder,"", "RPN",0,_altova_ti_xs_altova_string2,2,0,1 );
    members[2] = new MemberInfo(binder,"", "Family",0,_altova_ti_xs_altova_string2,2,1,1 );
    members[3] = new MemberInfo(binder,"", "Line",0,_altova_ti_xs_altova_string2,2,1,1 );
    // The name string is "Package", but the range constant for this slot is _Package2, so code
    // indexing by constant and code matching by name refer to the same entry.
    members[4] = new MemberInfo(binder,"", "Package",0,_altova_ti_xs_altova_string2,2,1,1 );
    members[5] = new MemberInfo(binder,"", "HasPowerPad",0,_altova_ti_xs_altova_boolean2,2,0,1 );
    members[6] = new MemberInfo(binder,"", "DBVersion",0,_altova_ti_xs_altova_string2,2,1,1 );
    members[7] = new MemberInfo(binder,"", "IOType",0,_altova_ti_xs_altova_string2,2,1,1 );
    members[8] = new MemberInfo(binder,"", "FwLibrary",0,_altova_ti_xs_altova_string2,2,0,1 );
    members[9] = new MemberInfo(binder,"", "ClockTree",0,_altova_ti_xs_altova_anySimpleType,2,0,1 );
    // This is the first entry carrying the namespace URI. The trailing integers switch here from
    // the pattern used by members 0 to 9 to 0,0,-1.
    members[10] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "IP",0,_altova_ti_altova_IPType,0,0,-1 );
    members[11] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Pin",0,_altova_ti_altova_PinType,0,0,-1 );
    // Flash and the other numeric children use the intType wrapper, index 62. Their value is found
    // by following that type's single member (93) to xs:int at index 44.
    members[12] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Flash",0,_altova_ti_xs_altova_intType,0,0,-1 );
    members[13] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Core",0,_altova_ti_xs_altova_stringType,0,0,-1 );
    members[14] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Frequency",0,_altova_ti_xs_altova_intType,0,0,-1 );
    members[15] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "FPU",0,_altova_ti_xs_altova_stringType,0,0,-1 );
    members[16] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "E2prom",0,_altova_ti_xs_altova_intType,0,0,-1 );
    members[17] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Ram",0,_altova_ti_xs_altova_intType,0,0,-1 );
    members[18] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "CCMRam",0,_altova_ti_xs_altova_intType,0,0,-1 );
    members[19] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "IONb",0,_altova_ti_xs_altova_intType,0,0,-1 );
    members[20] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Voltage",0,_altova_ti_altova_VoltageType,0,0,-1 );
    members[21] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Current",0,_altova_ti_altova_CurrentType,0,0,-1 );
    members[22] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Temperature",0,_altova_ti_altova_TemperatureType,0,0,-1 );
    members[23] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Die",0,_altova_ti_xs_altova_stringType,0,0,-1 );
    members[24] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Context",0,_altova_ti_altova_ContextType,0,0,-1 );
    members[25] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "TrustZone",0,_altova_ti_xs_altova_stringType,0,0,-1 );
    members[26] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "ContextProject",0,_altova_ti_altova_ContextProjectType,0,0,-1 );
    members[27] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "GentypeFirmware",0,_altova_ti_altova_GentypeFirmwareType,0,0,-1 );
    members[28] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "LPBAM",0,_altova_ti_xs_altova_stringType,0,0,-1 );
    members[29] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "BootPath",0,_altova_ti_xs_altova_stringType,0,0,-1 );
    members[30] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "MemoryMap",0,_altova_ti_xs_altova_stringType,0,0,-1 );
    // Mcu's four members name _altova_ti_altova_Mcu2 as their owner, and each ends in 1 rather
    // than the -1 used by McuType's children.
    members[31] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Condition",_altova_ti_altova_Mcu2,_altova_ti_altova_ConditionType,0,0,1 );
    members[32] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Context",_altova_ti_altova_Mcu2,_altova_ti_altova_ContextType,0,0,1 );
    // This entry carries the name "Mcu" and value type McuType. Because of this link, the Mcu type
    // can contain McuType's content.
    members[33] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Mcu",_altova_ti_altova_Mcu2,_altova_ti_altova_McuType,0,0,1 );
    members[34] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "SpecificParameter",_altova_ti_altova_Mcu2,_altova_ti_altova_SpecificParameterType,0,0,1 );
    // The first attribute-style entry with a named owner. From here to the end, each entry gives
    // its owner with a type constant, not a literal.
    members[35] = new MemberInfo(binder,"", "Expression",_altova_ti_altova_ConditionType,_altova_ti_xs_altova_string2,2,1,1 );
    members[36] = new MemberInfo(binder,"", "Diagnostic",_altova_ti_altova_ConditionType,_altova_ti_xs_altova_string2,2,1,1 );
    // Some Name members, such as this one, use anySimpleType as their value type instead of
    // xs:string. Code that reads a Name should not assume the same type for each owner.
    members[37] = new MemberInfo(binder,"", "Name",_altova_ti_altova_ContextType,_altova_ti_xs_altova_anySimpleType,2,1,1 );
    members[38] = new MemberInfo(binder,"", "ShortName",_altova_ti_altova_ContextType,_altova_ti_xs_altova_string2,2,1,1 );
    members[39] = new MemberInfo(binder,"", "LongName",_altova_ti_altova_ContextType,_altova_ti_xs_altova_string2,2,1,1 );
    members[40] = new MemberInfo(binder,"", "Core",_altova_ti_altova_ContextType,_altova_ti_xs_altova_string2,2,1,1 );
    members[41] = new MemberInfo(binder,"", "Secure",_altova_ti_altova_ContextType,_altova_ti_xs_altova_boolean2,2,0,1 );
    members[42] = new MemberInfo(binder,"", "GenType",_altova_ti_altova_ContextType,_altova_ti_xs_altova_string2,2,0,1 );
    members[43] = new MemberInfo(binder,"", "GroupName",_altova_ti_altova_ContextType,_altova_ti_xs_altova_string2,2,1,1 );
    members[44] = new MemberInfo(binder,"", "GroupShortName",_altova_ti_altova_ContextType,_altova_ti_xs_altova_string2,2,1,1 );
    members[45] = new MemberInfo(binder,"", "SemaphoreSuffix",_altova_ti_altova_ContextType,_altova_ti_xs_altova_string2,2,0,1 );
    members[46] = new MemberInfo(binder,"", "Comment",_altova_ti_altova_ContextType,_altova_ti_xs_altova_string2,2,0,1 );
    members[47] = new MemberInfo(binder,"", "PowerDomain",_altova_ti_altova_ContextType,_altova_ti_xs_altova_string2,2,0,1 );
    members[48] = new MemberInfo(binder,"", "Name",_altova_ti_altova_SpecificParameterType,_altova_ti_xs_altova_string2,2,1,1 );
    members[49] = new MemberInfo(binder,"", "DefaultValue",_altova_ti_altova_SpecificParameterType,_altova_ti_xs_altova_string2,2,0,1 );
    // The only member of SpecificParameterType that carries the namespace URI, with the stringType
    // wrapper as its value type.
    members[50] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "PossibleValue",_altova_ti_altova_SpecificParameterType,_altova_ti_xs_altova_stringType,0,0,-1 );
    members[51] = new MemberInfo(binder,"", "InstanceName",_altova_ti_altova_IPType,_altova_ti_xs_altova_string2,2,1,1 );
    members[52] = new MemberInfo(binder,"", "Name",_altova_ti_altova_IPType,_altova_ti_xs_altova_string2,2,1,1 );
    members[53] = new MemberInfo(binder,"", "Version",_altova_ti_altova_IPType,_altova_ti_xs_altova_string2,2,1,1 );
    members[54] = new MemberInfo(binder,"", "ClockEnableMode",_altova_ti_altova_IPType,_altova_ti_xs_altova_string2,2,0,1 );
    members[55] = new MemberInfo(binder,"", "ConfigFile",_altova_ti_altova_IPType,_altova_ti_xs_altova_string2,2,0,1 );
    members[56] = new MemberInfo(binder,"", "AccessControl",_altova_ti_altova_IPType,_altova_ti_xs_altova_boolean2,2,0,1 );
    members[57] = new MemberInfo(binder,"", "PowerDomain",_altova_ti_altova_IPType,_altova_ti_xs_altova_string2,2,0,1 );
    members[58] = new MemberInfo(binder,"", "IPContextCoupling",_altova_ti_altova_IPType,_altova_ti_xs_altova_string2,2,0,1 );
    // The same SpecificParameterType index as members[34] in Mcu, so both places share one
    // definition.
    members[59] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "SpecificParameter",_altova_ti_altova_IPType,_altova_ti_altova_SpecificParameterType,0,0,-1 );
    members[60] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "ContextSplit",_altova_ti_altova_IPType,_altova_ti_altova_ContextSplitType,0,0,-1 );
    members[61] = new MemberInfo(binder,"", "Name",_altova_ti_altova_ContextSplitType,_altova_ti_xs_altova_anySimpleType,2,1,1 );
    members[62] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "ContextIP",_altova_ti_altova_ContextSplitType,_altova_ti_altova_ContextIPType,0,0,-1 );
    members[63] = new MemberInfo(binder,"", "ContextName",_altova_ti_altova_ContextIPType,_altova_ti_xs_altova_anySimpleType,2,1,1 );
    members[64] = new MemberInfo(binder,"", "DefaultSelection",_altova_ti_altova_ContextIPType,_altova_ti_xs_altova_boolean2,2,0,1 );
    members[65] = new MemberInfo(binder,"", "InitializerForced",_altova_ti_altova_ContextIPType,_altova_ti_xs_altova_boolean2,2,0,1 );
    members[66] = new MemberInfo(binder,"", "ForcedSelection",_altova_ti_altova_ContextIPType,_altova_ti_xs_altova_boolean2,2,0,1 );
    members[67] = new MemberInfo(binder,"", "ValidatedOnSelect",_altova_ti_altova_ContextIPType,_altova_ti_xs_altova_string2,2,0,1 );
    members[68] = new MemberInfo(binder,"", "DevalidatedOnSelect",_altova_ti_altova_ContextIPType,_altova_ti_xs_altova_string2,2,0,1 );
    members[69] = new MemberInfo(binder,"", "SynchronizedContexts",_altova_ti_altova_ContextIPType,_altova_ti_xs_altova_string2,2,0,1 );
    members[70] = new MemberInfo(binder,"", "Position",_altova_ti_altova_PinType,_altova_ti_xs_altova_string2,2,1,1 );
    members[71] = new MemberInfo(binder,"", "Name",_altova_ti_altova_PinType,_altova_ti_xs_altova_string2,2,1,1 );
    members[72] = new MemberInfo(binder,"", "Variant",_altova_ti_altova_PinType,_altova_ti_xs_altova_string2,2,0,1 );
    members[73] = new MemberInfo(binder,"", "Type",_altova_ti_altova_PinType,_altova_ti_xs_altova_string2,2,0,1 );
    members[74] = new MemberInfo(binder,"", "RequestToSecureIP",_altova_ti_altova_PinType,_altova_ti_xs_altova_string2,2,0,1 );
    members[75] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Signal",_altova_ti_altova_PinType,_altova_ti_altova_SignalType,0,0,-1 );
    // Reuses ConditionType, index 2, which members[31] in Mcu also uses.
    members[76] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Condition",_altova_ti_altova_PinType,_altova_ti_altova_ConditionType,0,0,-1 );
    members[77] = new MemberInfo(binder,"", "Name",_altova_ti_altova_SignalType,_altova_ti_xs_altova_string2,2,1,1 );
    members[78] = new MemberInfo(binder,"", "IOModes",_altova_ti_altova_SignalType,_altova_ti_xs_altova_string2,2,0,1 );
    // Min and Max appear under both VoltageType (79, 80) and TemperatureType (83, 84). Each pair
    // is told apart only by its owning type index.
    members[79] = new MemberInfo(binder,"", "Min",_altova_ti_altova_VoltageType,_altova_ti_xs_altova_double2,2,0,1 );
    members[80] = new MemberInfo(binder,"", "Max",_altova_ti_altova_VoltageType,_altova_ti_xs_altova_double2,2,0,1 );
    members[81] = new MemberInfo(binder,"", "Lowest",_altova_ti_altova_CurrentType,_altova_ti_xs_altova_double2,2,0,1 );
    members[82] = new MemberInfo(binder,"", "Run",_altova_ti_altova_CurrentType,_altova_ti_xs_altova_double2,2,0,1 );
    members[83] = new MemberInfo(binder,"", "Min",_altova_ti_altova_TemperatureType,_altova_ti_xs_altova_double2,2,0,1 );
    members[84] = new MemberInfo(binder,"", "Max",_altova_ti_altova_TemperatureType,_altova_ti_xs_altova_double2,2,0,1 );
    members[85] = new MemberInfo(binder,"", "Name",_altova_ti_altova_ContextProjectType,_altova_ti_xs_altova_anySimpleType,2,1,1 );
    members[86] = new MemberInfo(binder,"", "Comment",_altova_ti_altova_ContextProjectType,_altova_ti_xs_altova_anySimpleType,2,1,1 );
    members[87] = new MemberInfo(binder,"", "Attributes",_altova_ti_altova_ContextProjectType,_altova_ti_xs_altova_anySimpleType,2,1,1 );
    members[88] = new MemberInfo(binder,"", "Contexts",_altova_ti_altova_ContextProjectType,_altova_ti_xs_altova_anySimpleType,2,1,1 );
    members[89] = new MemberInfo(binder,"", "GenType",_altova_ti_altova_GentypeFirmwareType,_altova_ti_xs_altova_string2,2,1,1 );
    members[90] = new MemberInfo(binder,"", "FirmwareName",_altova_ti_altova_GentypeFirmwareType,_altova_ti_xs_altova_anySimpleType,2,1,1 );
    // anyType's only member. It has an empty name and anySimpleType as its value type, and its
    // trailing integers differ from those of the two wrapper members below.
    members[91] = new MemberInfo(binder,"", "",_altova_ti_xs_altova_anyType,_altova_ti_xs_altova_anySimpleType,2,0,-1 );
    // The single unnamed member of the stringType wrapper. Its value type is xs:string, index 54.
    members[92] = new MemberInfo(binder,"", "",_altova_ti_xs_altova_stringType,_altova_ti_xs_altova_string2,2,1,1 );
    // The single unnamed member of the intType wrapper. Its value type is xs:int, index 44, which
    // brings in int's range facets.
    members[93] = new MemberInfo(binder,"", "",_altova_ti_xs_altova_intType,_altova_ti_xs_altova_int2,2,1,1 );
    }
  /**
   * Allocates the array at its full size before filling it. The filling code writes fixed slots,
   * so the length must be at least 94. A smaller array throws ArrayIndexOutOfBoundsException
   * during class initialization, which fails the whole class.
   */
  public MemberInfo[] createMembers(InfoBinderInterface binder)
  {
    MemberInfo[] members = new MemberInfo[94];
    initMembers0(binder,members);

    return members;
  }
}
/**
 * Builds the types array. Each entry is linked to its namespace, its base type and its member
 * range only by the index constants above.
 */
private static class TypeInfoCreator
{
  /**
   * Schema types (0 to 14) use the eight-argument constructor without a formatter. Built-in xs
   * types (15 to 62) add an Xs formatter after the facet array and integer.
   */
  private void initTypes0(InfoBinderInterface binder,TypeInfo[] types)
  {
    // The arguments are the binder, namespace index, name, base type index, member begin and end,
    // facet array (null when there are none), an integer, and optionally a formatter. McuType's
    // base is anyType, index 27.
    types[0] = new TypeInfo(binder,_altova_ni,"McuType",_altova_ti_xs_altova_anyType,_altova_mi_altova_McuType.begin,_altova_mi_altova_McuType.end ,null,0  );
    // Mcu passes 0 as its base type index, unlike the anonymous types below, which pass anyType.
    types[1] = new TypeInfo(binder,_altova_ni,"Mcu",0,_altova_mi_altova_Mcu2.begin,_altova_mi_altova_Mcu2.end ,null,0  );
    // Types 2 to 14 have an empty name and are reachable only by index. A lookup by name cannot
    // find them.
    types[2] = new TypeInfo(binder,_altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_ConditionType.begin,_altova_mi_altova_ConditionType.end ,null,0  );
    types[3] = new TypeInfo(binder,_altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_ContextType.begin,_altova_mi_altova_ContextType.end ,null,0  );
    types[4] = new TypeInfo(binder,_altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_SpecificParameterType.begin,_altova_mi_altova_SpecificParameterType.end ,null,0  );
    types[5] = new TypeInfo(binder,_altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_IPType.begin,_altova_mi_altova_IPType.end ,null,0  );
    types[6] = new TypeInfo(binder,_altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_ContextSplitType.begin,_altova_mi_altova_ContextSplitType.end ,null,0  );
    types[7] = new TypeInfo(binder,_altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_ContextIPType.begin,_altova_mi_altova_ContextIPType.end ,null,0  );
    types[8] = new TypeInfo(binder,_altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_PinType.begin,_altova_mi_altova_PinType.end ,null,0  );
    types[9] = new TypeInfo(binder,_altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_SignalType.begin,_altova_mi_altova_SignalType.end ,null,0  );
    types[10] = new TypeInfo(binder,_altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_VoltageType.begin,_altova_mi_altova_VoltageType.end ,null,0  );
    types[11] = new TypeInfo(binder,_altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_CurrentType.begin,_altova_mi_altova_CurrentType.end ,null,0  );
    types[12] = new TypeInfo(binder,_altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_TemperatureType.begin,_altova_mi_altova_TemperatureType.end ,null,0  );
    types[13] = new TypeInfo(binder,_altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_ContextProjectType.begin,_altova_mi_altova_ContextProjectType.end ,null,0  );
    types[14] = new TypeInfo(binder,_altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_GentypeFirmwareType.begin,_altova_mi_altova_GentypeFirmwareType.end ,null,0  );
    // Each built-in type's facets go into their own array, which is then passed to the TypeInfo
    // below. FacetInfo takes a null first argument, a facet name, its value as a string, and an
    // integer.
    FacetInfo[] facetsENTITIES = new FacetInfo[2] ;
    facetsENTITIES[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    facetsENTITIES[1] = new FacetInfo(null,"minLength", "1",1 );
    // ENTITIES and IDREFS share this shape: base anySimpleType, whitespace collapse, and a
    // minLength of "1". The only difference between them is their name and member range.
    types[15] = new TypeInfo(binder, _altova_ni_xs,"ENTITIES",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_ENTITIES.begin,_altova_mi_xs_altova_ENTITIES.end ,facetsENTITIES,3 ,Xs.AnySimpleTypeFormatter);
    // ENTITY, ID and IDREF have no facets of their own and derive from NCName, index 20. NCName
    // derives from Name, and Name derives from token.
    types[16] = new TypeInfo(binder, _altova_ni_xs,"ENTITY",_altova_ti_xs_altova_NCName,_altova_mi_xs_altova_ENTITY.begin,_altova_mi_xs_altova_ENTITY.end ,null,0 ,Xs.AnySimpleTypeFormatter);
    types[17] = new TypeInfo(binder, _altova_ni_xs,"ID",_altova_ti_xs_altova_NCName,_altova_mi_xs_altova_ID.begin,_altova_mi_xs_altova_ID.end ,null,0 ,Xs.AnySimpleTypeFormatter);
    types[18] = new TypeInfo(binder, _altova_ni_xs,"IDREF",_altova_ti_xs_altova_NCName,_altova_mi_xs_altova_IDREF.begin,_altova_mi_xs_altova_IDREF.end ,null,0 ,Xs.AnySimpleTypeFormatter);
    FacetInfo[] facetsIDREFS = new FacetInfo[2] ;
    facetsIDREFS[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    facetsIDREFS[1] = new FacetInfo(null,"minLength", "1",1 );
    types[19] = new TypeInfo(binder, _altova_ni_xs,"IDREFS",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_IDREFS.begin,_altova_mi_xs_altova_IDREFS.end ,facetsIDREFS,3 ,Xs.AnySimpleTypeFormatter);
    FacetInfo[] facetsNCName = new FacetInfo[1] ;
    // The pattern keeps its backslashes doubled so that the Java string holds one backslash before
    // i and c.
    facetsNCName[0] = new FacetInfo(null,"pattern", "[\\i-[:]][\\c-[:]]*",0 );
    types[20] = new TypeInfo(binder, _altova_ni_xs,"NCName",_altova_ti_xs_altova_Name,_altova_mi_xs_altova_NCName.begin,_altova_mi_xs_altova_NCName.end ,facetsNCName,0 ,Xs.AnySimpleTypeFormatter);
    FacetInfo[] facetsNMTOKEN = new FacetInfo[1] ;
    facetsNMTOKEN[0] = new FacetInfo(null,"pattern", "\\c+",0 );
    types[21] = new TypeInfo(binder, _altova_ni_xs,"NMTOKEN",_altova_ti_xs_altova_token,_altova_mi_xs_altova_NMTOKEN.begin,_altova_mi_xs_altova_NMTOKEN.end ,facetsNMTOKEN,0 ,Xs.AnySimpleTypeFormatter);
    // NMTOKENS carries four facets, including the same pattern twice. The array length must match
    // the highest index written, so it is 4.
    FacetInfo[] facetsNMTOKENS = new FacetInfo[4] ;
    facetsNMTOKENS[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    facetsNMTOKENS[1] = new FacetInfo(null,"minLength", "1",1 );
    facetsNMTOKENS[2] = new FacetInfo(null,"pattern", "\\c+",0 );
    facetsNMTOKENS[3] = new FacetInfo(null,"pattern", "\\c+",0 );
    types[22] = new TypeInfo(binder, _altova_ni_xs,"NMTOKENS",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_NMTOKENS.begin,_altova_mi_xs_altova_NMTOKENS.end ,facetsNMTOKENS,3 ,Xs.AnySimpleTypeFormatter);
    FacetInfo[] facetsNOTATION = new FacetInfo[1] ;
    facetsNOTATION[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    types[23] = new TypeInfo(binder, _altova_ni_xs,"NOTATION",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_NOTATION.begin,_altova_mi_xs_altova_NOTATION.end ,facetsNOTATION,3 ,Xs.AnySimpleTypeFormatter);
    FacetInfo[] facetsName = new FacetInfo[1] ;
    facetsName[0] = new FacetInfo(null,"pattern", "\\i\\c*",0 );
    types[24] = new TypeInfo(binder, _altova_ni_xs,"Name",_altova_ti_xs_altova_token,_altova_mi_xs_altova_Name.begin,_altova_mi_xs_altova_Name.end ,facetsName,0 ,Xs.AnySimpleTypeFormatter);
    FacetInfo[] facetsQName = new FacetInfo[1] ;
    facetsQName[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    types[25] = new TypeInfo(binder, _altova_ni_xs,"QName",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_QName.begin,_altova_mi_xs_altova_QName.end ,facetsQName,3 ,Xs.AnySimpleTypeFormatter);
    // anySimpleType and anyType pass 0 as their base, like Mcu and the two wrappers. This is a
    // literal, not an xs index.
    types[26] = new TypeInfo(binder, _altova_ni_xs,"anySimpleType",0,_altova_mi_xs_altova_anySimpleType.begin,_altova_mi_xs_altova_anySimpleType.end ,null,0 ,Xs.AnySimpleTypeFormatter);
    types[27] = new TypeInfo(binder, _altova_ni_xs,"anyType",0,_altova_mi_xs_altova_anyType.begin,_altova_mi_xs_altova_anyType.end ,null,0 ,Xs.AnySimpleTypeFormatter);
    FacetInfo[] facetsanyURI = new FacetInfo[1] ;
    facetsanyURI[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    types[28] = new TypeInfo(binder, _altova_ni_xs,"anyURI",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_anyURI.begin,_altova_mi_xs_altova_anyURI.end ,facetsanyURI,3 ,Xs.AnySimpleTypeFormatter);
    FacetInfo[] facetsbase64Binary = new FacetInfo[1] ;
    facetsbase64Binary[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    types[29] = new TypeInfo(binder, _altova_ni_xs,"base64Binary",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_base64Binary.begin,_altova_mi_xs_altova_base64Binary.end ,facetsbase64Binary,3 ,Xs.AnySimpleTypeFormatter);
    FacetInfo[] facetsboolean = new FacetInfo[1] ;
    facetsboolean[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    types[30] = new TypeInfo(binder, _altova_ni_xs,"boolean",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_boolean2.begin,_altova_mi_xs_altova_boolean2.end ,facetsboolean,3 ,Xs.AnySimpleTypeFormatter);
    // The integer family derives step by step: byte has base short (53), short has base int (44),
    // int has base long (47), long has base integer (45), and integer has base decimal (34). A
    // byte value thus lies under each range in that chain, the narrowest being -128 to 127.
    FacetInfo[] facetsbyte = new FacetInfo[2] ;
    facetsbyte[0] = new FacetInfo(null,"minInclusive", "-128",0 );
    facetsbyte[1] = new FacetInfo(null,"maxInclusive", "127",0 );
    // Types in the integer family pass Xs.IntegerFormatter, while byte's ancestor decimal passes
    // Xs.DecimalFormatter. The formatter follows the entry, not its base.
    types[31] = new TypeInfo(binder, _altova_ni_xs,"byte",_altova_ti_xs_altova_short2,_altova_mi_xs_altova_byte2.begin,_altova_mi_xs_altova_byte2.end ,facetsbyte,0 ,Xs.IntegerFormatter);
    FacetInfo[] facetsdate = new FacetInfo[1] ;
    facetsdate[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    types[32] = new TypeInfo(binder, _altova_ni_xs,"date",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_date.begin,_altova_mi_xs_altova_date.end ,facetsdate,3 ,Xs.DateFormatter);
    FacetInfo[] facetsdateTime = new FacetInfo[1] ;
    facetsdateTime[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    // Each date or time type gets its matching Xs formatter, while string-like types such as
    // anyURI and base64Binary use Xs.AnySimpleTypeFormatter.
    types[33] = new TypeInfo(binder, _altova_ni_xs,"dateTime",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_dateTime.begin,_altova_mi_xs_altova_dateTime.end ,facetsdateTime,3 ,Xs.DateTimeFormatter);
    FacetInfo[] facetsdecimal = new FacetInfo[1] ;
    facetsdecimal[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    types[34] = new TypeInfo(binder, _altova_ni_xs,"decimal",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_decimal.begin,_altova_mi_xs_altova_decimal.end ,facetsdecimal,3 ,Xs.DecimalFormatter);
    FacetInfo[] facetsdouble = new FacetInfo[1] ;
    facetsdouble[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    types[35] = new TypeInfo(binder, _altova_ni_xs,"double",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_double2.begin,_altova_mi_xs_altova_double2.end ,facetsdouble,3 ,Xs.DoubleFormatter);
    FacetInfo[] facetsduration = new FacetInfo[1] ;
    facetsduration[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    types[36] = new TypeInfo(binder, _altova_ni_xs,"duration",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_duration.begin,_altova_mi_xs_altova_duration.end ,facetsduration,3 ,Xs.DurationFormatter);
    FacetInfo[] facetsfloat = new FacetInfo[1] ;
    facetsfloat[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    // float shares Xs.DoubleFormatter with double. It has no formatter of its own.
    types[37] = new TypeInfo(binder, _altova_ni_xs,"float",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_float2.begin,_altova_mi_xs_altova_float2.end ,facetsfloat,3 ,Xs.DoubleFormatter);
    FacetInfo[] facetsgDay = new FacetInfo[1] ;
    facetsgDay[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    types[38] = new TypeInfo(binder, _altova_ni_xs,"gDay",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_gDay.begin,_altova_mi_xs_altova_gDay.end ,facetsgDay,3 ,Xs.GDayFormatter);
    FacetInfo[] facetsgMonth = new FacetInfo[1] ;
    facetsgMonth[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    types[39] = new TypeInfo(binder, _altova_ni_xs,"gMonth",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_gMonth.begin,_altova_mi_xs_altova_gMonth.end ,facetsgMonth,3 ,Xs.GMonthFormatter);
    FacetInfo[] facetsgMonthDay = new FacetInfo[1] ;
    facetsgMonthDay[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    types[40] = new TypeInfo(binder, _altova_ni_xs,"gMonthDay",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_gMonthDay.begin,_altova_mi_xs_altova_gMonthDay.end ,facetsgMonthDay,3 ,Xs.GMonthDayFormatter);
    FacetInfo[] facetsgYear = new FacetInfo[1] ;
    facetsgYear[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    types[41] = new TypeInfo(binder, _altova_ni_xs,"gYear",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_gYear.begin,_altova_mi_xs_altova_gYear.end ,facetsgYear,3 ,Xs.GYearFormatter);
    FacetInfo[] facetsgYearMonth = new FacetInfo[1] ;
    facetsgYearMonth[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    types[42] = new TypeInfo(binder, _altova_ni_xs,"gYearMonth",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_gYearMonth.begin,_altova_mi_xs_altova_gYearMonth.end ,facetsgYearMonth,3 ,Xs.GYearMonthFormatter);
    FacetInfo[] facetshexBinary = new FacetInfo[1] ;
    facetshexBinary[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    types[43] = new TypeInfo(binder, _altova_ni_xs,"hexBinary",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_hexBinary.begin,_altova_mi_xs_altova_hexBinary.end ,facetshexBinary,3 ,Xs.HexBinaryFormatter);
    FacetInfo[] facetsint = new FacetInfo[2] ;
    facetsint[0] = new FacetInfo(null,"minInclusive", "-2147483648",0 );
    facetsint[1] = new FacetInfo(null,"maxInclusive", "2147483647",0 );
    types[44] = new TypeInfo(binder, _altova_ni_xs,"int",_altova_ti_xs_altova_long2,_altova_mi_xs_altova_int2.begin,_altova_mi_xs_altova_int2.end ,facetsint,0 ,Xs.IntegerFormatter);
    // integer has no range facets. It restricts decimal with fractionDigits "0" and an
    // optional-sign digit pattern, so a value such as "+42" matches but "4.2" does not.
    FacetInfo[] facetsinteger = new FacetInfo[2] ;
    facetsinteger[0] = new FacetInfo(null,"fractionDigits", "0",0 );
    facetsinteger[1] = new FacetInfo(null,"pattern", "[\\-+]?[0-9]+",0 );
    types[45] = new TypeInfo(binder, _altova_ni_xs,"integer",_altova_ti_xs_altova_decimal,_altova_mi_xs_altova_integer.begin,_altova_mi_xs_altova_integer.end ,facetsinteger,0 ,Xs.IntegerFormatter);
    FacetInfo[] facetslanguage = new FacetInfo[1] ;
    facetslanguage[0] = new FacetInfo(null,"pattern", "[a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})*",0 );
    types[46] = new TypeInfo(binder, _altova_ni_xs,"language",_altova_ti_xs_altova_token,_altova_mi_xs_altova_language.begin,_altova_mi_xs_altova_language.end ,facetslanguage,0 ,Xs.AnySimpleTypeFormatter);
    FacetInfo[] facetslong = new FacetInfo[2] ;
    facetslong[0] = new FacetInfo(null,"minInclusive", "-9223372036854775808",0 );
    facetslong[1] = new FacetInfo(null,"maxInclusive", "9223372036854775807",0 );
    types[47] = new TypeInfo(binder, _altova_ni_xs,"long",_altova_ti_xs_altova_integer,_altova_mi_xs_altova_long2.begin,_altova_mi_xs_altova_long2.end ,facetslong,0 ,Xs.IntegerFormatter);
    // negativeInteger restricts nonPositiveInteger (maximum "0") further to a maximum of "-1".
    // nonPositiveInteger in turn derives from integer.
    FacetInfo[] facetsnegativeInteger = new FacetInfo[1] ;
    facetsnegativeInteger[0] = new FacetInfo(null,"maxInclusive", "-1",0 );
    types[48] = new TypeInfo(binder, _altova_ni_xs,"negativeInteger",_altova_ti_xs_altova_nonPositiveInteger,_altova_mi_xs_altova_negativeInteger.begin,_altova_mi_xs_altova_negativeInteger.end ,facetsnegativeInteger,0 ,Xs.IntegerFormatter);
    FacetInfo[] facetsnonNegativeInteger = new FacetInfo[1] ;
    facetsnonNegativeInteger[0] = new FacetInfo(null,"minInclusive", "0",0 );
    types[49] = new TypeInfo(binder, _altova_ni_xs,"nonNegativeInteger",_altova_ti_xs_altova_integer,_altova_mi_xs_altova_nonNegativeInteger.begin,_altova_mi_xs_altova_nonNegativeInteger.end ,facetsnonNegativeInteger,0 ,Xs.IntegerFormatter);
    FacetInfo[] facetsnonPositiveInteger = new FacetInfo[1] ;
    facetsnonPositiveInteger[0] = new FacetInfo(null,"maxInclusive", "0",0 );
    types[50] = new TypeInfo(binder, _altova_ni_xs,"nonPositiveInteger",_altova_ti_xs_altova_integer,_altova_mi_xs_altova_nonPositiveInteger.begin,_altova_mi_xs_altova_nonPositiveInteger.end ,facetsnonPositiveInteger,0 ,Xs.IntegerFormatter);
    // The whitespace facets differ here: normalizedString uses "replace", string uses "preserve"
    // and token uses "collapse". The integer passed after each facet array also differs across
    // these three entries.
    FacetInfo[] facetsnormalizedString = new FacetInfo[1] ;
    facetsnormalizedString[0] = new FacetInfo(null,"whitespace", "replace",0 );
    types[51] = new TypeInfo(binder, _altova_ni_xs,"normalizedString",_altova_ti_xs_altova_string2,_altova_mi_xs_altova_normalizedString.begin,_altova_mi_xs_altova_normalizedString.end ,facetsnormalizedString,2 ,Xs.AnySimpleTypeFormatter);
    FacetInfo[] facetspositiveInteger = new FacetInfo[1] ;
    facetspositiveInteger[0] = new FacetInfo(null,"minInclusive", "1",0 );
    types[52] = new TypeInfo(binder, _altova_ni_xs,"positiveInteger",_altova_ti_xs_altova_nonNegativeInteger,_altova_mi_xs_altova_positiveInteger.begin,_altova_mi_xs_altova_positiveInteger.end ,facetspositiveInteger,0 ,Xs.IntegerFormatter);
    FacetInfo[] facetsshort = new FacetInfo[2] ;
    facetsshort[0] = new FacetInfo(null,"minInclusive", "-32768",0 );
    facetsshort[1] = new FacetInfo(null,"maxInclusive", "32767",0 );
    types[53] = new TypeInfo(binder, _altova_ni_xs,"short",_altova_ti_xs_altova_int2,_altova_mi_xs_altova_short2.begin,_altova_mi_xs_altova_short2.end ,facetsshort,0 ,Xs.IntegerFormatter);
    FacetInfo[] facetsstring = new FacetInfo[1] ;
    facetsstring[0] = new FacetInfo(null,"whitespace", "preserve",0 );
    types[54] = new TypeInfo(binder, _altova_ni_xs,"string",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_string2.begin,_altova_mi_xs_altova_string2.end ,facetsstring,1 ,Xs.AnySimpleTypeFormatter);
    FacetInfo[] facetstime = new FacetInfo[1] ;
    facetstime[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    types[55] = new TypeInfo(binder, _altova_ni_xs,"time",_altova_ti_xs_altova_anySimpleType,_altova_mi_xs_altova_time.begin,_altova_mi_xs_altova_time.end ,facetstime,3 ,Xs.TimeFormatter);
    // token derives from normalizedString, which derives from string. NMTOKEN, Name and language
    // all derive from token.
    FacetInfo[] facetstoken = new FacetInfo[1] ;
    facetstoken[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    types[56] = new TypeInfo(binder, _altova_ni_xs,"token",_altova_ti_xs_altova_normalizedString,_altova_mi_xs_altova_token.begin,_altova_mi_xs_altova_token.end ,facetstoken,3 ,Xs.AnySimpleTypeFormatter);
    // The unsigned chain runs unsignedByte, unsignedShort (60), unsignedInt (58), unsignedLong
    // (59), then nonNegativeInteger (49). Each step lowers maxInclusive: 255, 65535, 4294967295,
    // 18446744073709551615.
    FacetInfo[] facetsunsignedByte = new FacetInfo[1] ;
    facetsunsignedByte[0] = new FacetInfo(null,"maxInclusive", "255",0 );
    types[57] = new TypeInfo(binder, _altova_ni_xs,"unsignedByte",_altova_ti_xs_altova_unsignedShort,_altova_mi_xs_altova_unsignedByte.begin,_altova_mi_xs_altova_unsignedByte.end ,facetsunsignedByte,0 ,Xs.IntegerFormatter);
    FacetInfo[] facetsunsignedInt = new FacetInfo[1] ;
    facetsunsignedInt[0] = new FacetInfo(null,"maxInclusive", "4294967295",0 );
    types[58] = new TypeInfo(binder, _altova_ni_xs,"unsignedInt",_altova_ti_xs_altova_unsignedLong,_altova_mi_xs_altova_unsignedInt.begin,_altova_mi_xs_altova_unsignedInt.end ,facetsunsignedInt,0 ,Xs.IntegerFormatter);
    FacetInfo[] facetsunsignedLong = new FacetInfo[1] ;
    facetsunsignedLong[0] = new FacetInfo(null,"maxInclusive", "18446744073709551615",0 );
    types[59] = new TypeInfo(binder, _altova_ni_xs,"unsignedLong",_altova_ti_xs_altova_nonNegativeInteger,_altova_mi_xs_altova_unsignedLong.begin,_altova_mi_xs_altova_unsignedLong.end ,facetsunsignedLong,0 ,Xs.IntegerFormatter);
    FacetInfo[] facetsunsignedShort = new FacetInfo[1] ;
    facetsunsignedShort[0] = new FacetInfo(null,"maxInclusive", "65535",0 );
    types[60] = new TypeInfo(binder, _altova_ni_xs,"unsignedShort",_altova_ti_xs_altova_unsignedInt,_altova_mi_xs_altova_unsignedShort.begin,_altova_mi_xs_altova_unsignedShort.end ,facetsunsignedShort,0 ,Xs.IntegerFormatter);
    // The stringType wrapper: an unnamed entry in the xs namespace, base 0, owning member 92, with
    // the plain formatter.
    types[61] = new TypeInfo(binder,_altova_ni_xs,"",0,_altova_mi_xs_altova_stringType.begin,_altova_mi_xs_altova_stringType.end ,null,0  , Xs.AnySimpleTypeFormatter);
    // The intType wrapper. It owns member 93 and uses Xs.IntegerFormatter, matching the xs:int
    // member it wraps.
    types[62] = new TypeInfo(binder,_altova_ni_xs,"",0,_altova_mi_xs_altova_intType.begin,_altova_mi_xs_altova_intType.end ,null,0  , Xs.IntegerFormatter);
    }
  /**
   * Allocates exactly 63 slots, matching _altova_til_xs, and fills them in one pass. An index past
   * 62 would fail class initialization.
   */
  public TypeInfo[] createTypes(InfoBinderInterface binder)
  {
    TypeInfo[] types = new TypeInfo[63];
    initTypes0(binder,types);

    return types;
  }
}

  /**
   * Each getter returns the current value of an outer static field; nothing is cached. During
   * static initialization, getTypes and getMembers return null until their fields are assigned.
   * Afterwards, every holder of this binder sees the same three shared arrays.
   */
  public static class InfoBinder implements  InfoBinderInterface { @Override public NamespaceInfo[] getNamespaces() { return namespaces; } @Override public TypeInfo[] getTypes() { return types; } @Override public MemberInfo[] getMembers() { return members; } }
}
