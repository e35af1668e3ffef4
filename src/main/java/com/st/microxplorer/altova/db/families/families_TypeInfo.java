/*
 * Holds the schema metadata that the wrapper classes read through binder.getMembers(): a namespace
 * table, a type table and a member table, all indexed by the int constants declared here. Each
 * namespace covers a contiguous range of type indices, and each type covers a contiguous range of
 * member indices. Each member names the type that owns it and the type of its value. The wrappers
 * hard-code member indices, so the order of entries here is a contract with them. Static
 * initializers build everything on class load, in declaration order.
 */
package com.st.microxplorer.altova.db.families;

import com.altova.typeinfo.FacetInfo;
import com.altova.typeinfo.InfoBinderInterface;
import com.altova.typeinfo.MemberInfo;
import com.altova.typeinfo.NamespaceInfo;
import com.altova.typeinfo.TypeInfo;
import com.altova.xml.Xs;

/**
 * Schema metadata tables of the families document, built once when the class loads. Every
 * constant below is an index into the namespaces, types or members array.
 */
public class families_TypeInfo
{
  /**
   * Namespace indices: 0 is the document's own namespace and 1 is the XML Schema namespace,
   * matching the two entries of namespaces.
   */
  public static final int _altova_ni = 0;
  public static final int _altova_ni_xs = 1;
  /**
   * _altova_tif and _altova_til bound the first namespace's types as the half-open range [0, 9),
   * so types 0 to 8 are the document's own complex types.
   */
  public static final int _altova_tif = 0;
  public static final int _altova_ti_altova_families2 = 0;
  public static final int _altova_ti_altova_FamiliesType = 1;
  public static final int _altova_ti_altova_FamilyType = 2;
  public static final int _altova_ti_altova_SubFamilyType = 3;
  public static final int _altova_ti_altova_McuType = 4;
  public static final int _altova_ti_altova_PeripheralType = 5;
  public static final int _altova_ti_altova_VoltageType = 6;
  public static final int _altova_ti_altova_CurrentType = 7;
  public static final int _altova_ti_altova_TemperatureType = 8;
  public static final int _altova_til = 9;
  /**
   * The xs types run from _altova_tif_xs (9) up to _altova_til_xs (17), exclusive, and 17 is also
   * the length of the types array. Adding a type means moving these bounds, the constants after
   * them and the array size together.
   */
  public static final int _altova_tif_xs = 9;
  public static final int _altova_ti_xs_altova_anySimpleType = 9;
  public static final int _altova_ti_xs_altova_anyType = 10;
  public static final int _altova_ti_xs_altova_boolean2 = 11;
  public static final int _altova_ti_xs_altova_double2 = 12;
  public static final int _altova_ti_xs_altova_int2 = 13;
  public static final int _altova_ti_xs_altova_string2 = 14;
  public static final int _altova_ti_xs_altova_stringType = 15;
  public static final int _altova_ti_xs_altova_intType = 16;
  public static final int _altova_til_xs = 17;

  /**
   * binder is declared before namespaces, types and members because each of them is built with it.
   * Its getters return the static fields as they stand, so a getter called before a later field's
   * initializer has run returns null.
   */
  public static InfoBinderInterface binder = new InfoBinder();
  public static final NamespaceInfo[] namespaces =
  {
      new NamespaceInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu","",_altova_tif,_altova_til),  new NamespaceInfo(binder,"http://www.w3.org/2001/XMLSchema","xs",_altova_tif_xs,_altova_til_xs),
};
/**
 * Built after namespaces and before members. The creator fills a 17-slot array.
 */
public static final TypeInfo[] types = new TypeInfoCreator().createTypes(binder);
/**
 * Each _altova_mi_ class gives one type's member range: begin is inclusive, end is exclusive, and
 * each end equals the next begin. For example, families2 owns member 0 alone and McuType owns 6
 * through 20.
 */
public static class _altova_mi_altova_families2
{
  public static final int begin = 0;
  public static final int _Families3 = 0;
  public static final int end = 1;
}
public static class _altova_mi_altova_FamiliesType
{
  public static final int begin = 1;
  public static final int _Family = 1;
  public static final int end = 2;
}
public static class _altova_mi_altova_FamilyType
{
  public static final int begin = 2;
  public static final int _Name = 2;
  public static final int _SubFamily = 3;
  public static final int end = 4;
}
public static class _altova_mi_altova_SubFamilyType
{
  public static final int begin = 4;
  public static final int _Name = 4;
  public static final int _Mcu = 5;
  public static final int end = 6;
}
/**
 * McuType spans 21 − 6 = 15 members, in the same order as the fifteen accessors bound in
 * McuType.instantiateMembers.
 */
public static class _altova_mi_altova_McuType
{
  public static final int begin = 6;
  public static final int _Name = 6;
  public static final int _RefName = 7;
  public static final int _RPN = 8;
  public static final int _PackageName = 9;
  public static final int _Visible = 10;
  public static final int _Core = 11;
  public static final int _Frequency = 12;
  public static final int _E2prom = 13;
  public static final int _IONb = 14;
  public static final int _Ram = 15;
  public static final int _Flash = 16;
  public static final int _Voltage = 17;
  public static final int _Current = 18;
  public static final int _Temperature = 19;
  public static final int _Peripheral = 20;
  public static final int end = 21;
}
public static class _altova_mi_altova_PeripheralType
{
  public static final int begin = 21;
  public static final int _Type = 21;
  public static final int _MaxOccurs = 22;
  public static final int end = 23;
}
public static class _altova_mi_altova_VoltageType
{
  public static final int begin = 23;
  public static final int _Min = 23;
  public static final int _Max = 24;
  public static final int end = 25;
}
/**
 * CurrentType's Lowest and Run are entries 25 and 26, between VoltageType (23 to 24) and
 * TemperatureType (27 to 28).
 */
public static class _altova_mi_altova_CurrentType
{
  public static final int begin = 25;
  public static final int _Lowest = 25;
  public static final int _Run = 26;
  public static final int end = 27;
}
public static class _altova_mi_altova_TemperatureType
{
  public static final int begin = 27;
  public static final int _Min = 27;
  public static final int _Max = 28;
  public static final int end = 29;
}
/**
 * The two xs wrapper types each own a single unnamed member, entries 29 and 30, which end the
 * table.
 */
public static class _altova_mi_xs_altova_stringType
{
  public static final int begin = 29;
  public static final int _unnamed = 29;
  public static final int end = 30;
}
public static class _altova_mi_xs_altova_intType
{
  public static final int begin = 30;
  public static final int _unnamed = 30;
  public static final int end = 31;
}
/**
 * Holds 31 slots, matching the last end constant (_altova_mi_xs_altova_intType.end = 31). A member
 * added without growing the array in createMembers fails with ArrayIndexOutOfBoundsException while
 * the class loads.
 */
public static final MemberInfo[] members = new MemberInfoCreator().createMembers(binder);
private static class MemberInfoCreator
{
  private void initMembers0(InfoBinderInterface binder,MemberInfo[] members)
  {
    // Each entry takes the binder, a namespace string, a local name, the index of the owning type,
    // the index of the value type, and three further numbers. For example, entry 1 says Family
    // belongs to type 1 (FamiliesType) and holds type 2 (FamilyType).
    members[0] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Families",_altova_ti_altova_families2,_altova_ti_altova_FamiliesType,0,0,1 );
    members[1] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Family",_altova_ti_altova_FamiliesType,_altova_ti_altova_FamilyType,0,0,-1 );
    members[2] = new MemberInfo(binder,"", "Name",_altova_ti_altova_FamilyType,_altova_ti_xs_altova_string2,2,1,1 );
    members[3] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "SubFamily",_altova_ti_altova_FamilyType,_altova_ti_altova_SubFamilyType,0,0,-1 );
    members[4] = new MemberInfo(binder,"", "Name",_altova_ti_altova_SubFamilyType,_altova_ti_xs_altova_string2,2,1,1 );
    members[5] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Mcu",_altova_ti_altova_SubFamilyType,_altova_ti_altova_McuType,0,0,-1 );
    // Entries 6 to 20 must stay in the order of the McuType accessors. Visible at entry 10 is
    // typed xs boolean (type 11), matching McuType's castToBool read.
    members[6] = new MemberInfo(binder,"", "Name",_altova_ti_altova_McuType,_altova_ti_xs_altova_string2,2,1,1 );
    members[7] = new MemberInfo(binder,"", "RefName",_altova_ti_altova_McuType,_altova_ti_xs_altova_string2,2,0,1 );
    members[8] = new MemberInfo(binder,"", "RPN",_altova_ti_altova_McuType,_altova_ti_xs_altova_string2,2,0,1 );
    members[9] = new MemberInfo(binder,"", "PackageName",_altova_ti_altova_McuType,_altova_ti_xs_altova_string2,2,1,1 );
    members[10] = new MemberInfo(binder,"", "Visible",_altova_ti_altova_McuType,_altova_ti_xs_altova_boolean2,2,0,1 );
    // Entries 11 to 16 give their value type as stringType (15) or intType (16), matching the
    // stringType and intType wrappers McuType creates for those children.
    members[11] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Core",_altova_ti_altova_McuType,_altova_ti_xs_altova_stringType,0,0,-1 );
    members[12] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Frequency",_altova_ti_altova_McuType,_altova_ti_xs_altova_intType,0,0,-1 );
    members[13] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "E2prom",_altova_ti_altova_McuType,_altova_ti_xs_altova_intType,0,0,-1 );
    members[14] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "IONb",_altova_ti_altova_McuType,_altova_ti_xs_altova_intType,0,0,-1 );
    members[15] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Ram",_altova_ti_altova_McuType,_altova_ti_xs_altova_intType,0,0,-1 );
    members[16] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Flash",_altova_ti_altova_McuType,_altova_ti_xs_altova_intType,0,0,-1 );
    members[17] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Voltage",_altova_ti_altova_McuType,_altova_ti_altova_VoltageType,0,0,-1 );
    members[18] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Current",_altova_ti_altova_McuType,_altova_ti_altova_CurrentType,0,0,-1 );
    members[19] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Temperature",_altova_ti_altova_McuType,_altova_ti_altova_TemperatureType,0,0,-1 );
    members[20] = new MemberInfo(binder,"http://mcd.rou.st.com/modules.php?name=mcu", "Peripheral",_altova_ti_altova_McuType,_altova_ti_altova_PeripheralType,0,0,-1 );
    members[21] = new MemberInfo(binder,"", "Type",_altova_ti_altova_PeripheralType,_altova_ti_xs_altova_string2,2,1,1 );
    // MaxOccurs uses xs int (type 13), while the Voltage, Current and Temperature bounds in
    // entries 23 to 28 all use xs double (type 12).
    members[22] = new MemberInfo(binder,"", "MaxOccurs",_altova_ti_altova_PeripheralType,_altova_ti_xs_altova_int2,2,1,1 );
    members[23] = new MemberInfo(binder,"", "Min",_altova_ti_altova_VoltageType,_altova_ti_xs_altova_double2,2,0,1 );
    members[24] = new MemberInfo(binder,"", "Max",_altova_ti_altova_VoltageType,_altova_ti_xs_altova_double2,2,0,1 );
    members[25] = new MemberInfo(binder,"", "Lowest",_altova_ti_altova_CurrentType,_altova_ti_xs_altova_double2,2,0,1 );
    members[26] = new MemberInfo(binder,"", "Run",_altova_ti_altova_CurrentType,_altova_ti_xs_altova_double2,2,0,1 );
    members[27] = new MemberInfo(binder,"", "Min",_altova_ti_altova_TemperatureType,_altova_ti_xs_altova_double2,2,0,1 );
    members[28] = new MemberInfo(binder,"", "Max",_altova_ti_altova_TemperatureType,_altova_ti_xs_altova_double2,2,0,1 );
    // Entries 29 and 30 are the value slots of the stringType and intType wrappers, typed as xs
    // string (14) and xs int (13).
    members[29] = new MemberInfo(binder,"", "",_altova_ti_xs_altova_stringType,_altova_ti_xs_altova_string2,2,1,1 );
    members[30] = new MemberInfo(binder,"", "",_altova_ti_xs_altova_intType,_altova_ti_xs_altova_int2,2,1,1 );
  }

  public MemberInfo[] createMembers(InfoBinderInterface binder)
  {
    // 31 equals _altova_mi_xs_altova_intType.end, and the array length must track the highest end
    // constant.
    MemberInfo[] members = new MemberInfo[31];
    initMembers0(binder,members);
    return members;
  }
}
private static class TypeInfoCreator
{
  private void initTypes0(InfoBinderInterface binder,TypeInfo[] types)
  {
    // Entry 0 is the document type, whose member range holds only Families3. Entries 1 to 8 are
    // the complex types; each points at anyType (index 10) and owns its own _altova_mi_ range.
    types[0] = new TypeInfo(binder, _altova_ni,"families",0,_altova_mi_altova_families2.begin,_altova_mi_altova_families2.end ,null,0 );
    types[1] = new TypeInfo(binder, _altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_FamiliesType.begin,_altova_mi_altova_FamiliesType.end ,null,0 );
    types[2] = new TypeInfo(binder, _altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_FamilyType.begin,_altova_mi_altova_FamilyType.end ,null,0 );
    types[3] = new TypeInfo(binder, _altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_SubFamilyType.begin,_altova_mi_altova_SubFamilyType.end ,null,0 );
    types[4] = new TypeInfo(binder, _altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_McuType.begin,_altova_mi_altova_McuType.end ,null,0 );
    types[5] = new TypeInfo(binder, _altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_PeripheralType.begin,_altova_mi_altova_PeripheralType.end ,null,0 );
    types[6] = new TypeInfo(binder, _altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_VoltageType.begin,_altova_mi_altova_VoltageType.end ,null,0 );
    types[7] = new TypeInfo(binder, _altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_CurrentType.begin,_altova_mi_altova_CurrentType.end ,null,0 );
    types[8] = new TypeInfo(binder, _altova_ni,"",_altova_ti_xs_altova_anyType,_altova_mi_altova_TemperatureType.begin,_altova_mi_altova_TemperatureType.end ,null,0 );
    // Types 9 and 10 own no members, since begin and end are both 0, and they use the generic
    // simple-type formatter.
    types[9] = new TypeInfo(binder, _altova_ni_xs,"anySimpleType",0,0,0 ,null,0 ,Xs.AnySimpleTypeFormatter);
    types[10] = new TypeInfo(binder, _altova_ni_xs,"anyType",0,0,0 ,null,0 ,Xs.AnySimpleTypeFormatter);
    // The facets follow XML Schema. boolean and double collapse whitespace, string preserves it,
    // and int is bounded by minInclusive and maxInclusive equal to Integer.MIN_VALUE and
    // Integer.MAX_VALUE.
    FacetInfo[] facetsboolean = new FacetInfo[1] ;
    facetsboolean[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    types[11] = new TypeInfo(binder, _altova_ni_xs,"boolean",_altova_ti_xs_altova_anySimpleType,0,0 ,facetsboolean,3 ,Xs.AnySimpleTypeFormatter);
    FacetInfo[] facetsdouble = new FacetInfo[1] ;
    facetsdouble[0] = new FacetInfo(null,"whitespace", "collapse",0 );
    // double and int get their own formatters, Xs.DoubleFormatter and Xs.IntegerFormatter, while
    // boolean and string use Xs.AnySimpleTypeFormatter.
    types[12] = new TypeInfo(binder, _altova_ni_xs,"double",_altova_ti_xs_altova_anySimpleType,0,0 ,facetsdouble,3 ,Xs.DoubleFormatter);
    FacetInfo[] facetsint = new FacetInfo[2] ;
    facetsint[0] = new FacetInfo(null,"minInclusive", "-2147483648",0 );
    facetsint[1] = new FacetInfo(null,"maxInclusive", "2147483647",0 );
    types[13] = new TypeInfo(binder, _altova_ni_xs,"int",_altova_ti_xs_altova_anySimpleType,0,0 ,facetsint,3 ,Xs.IntegerFormatter);
    FacetInfo[] facetsstring = new FacetInfo[1] ;
    facetsstring[0] = new FacetInfo(null,"whitespace", "preserve",0 );
    types[14] = new TypeInfo(binder, _altova_ni_xs,"string",_altova_ti_xs_altova_anySimpleType,0,0 ,facetsstring,1 ,Xs.AnySimpleTypeFormatter);
    // Types 15 and 16 each wrap one member (29 and 30) and reuse the generic and integer
    // formatters. They are the types of the stringType and intType wrappers used by McuType's
    // repeated elements.
    types[15] = new TypeInfo(binder,_altova_ni_xs,"",0,_altova_mi_xs_altova_stringType.begin,_altova_mi_xs_altova_stringType.end ,null,0  , Xs.AnySimpleTypeFormatter);
    types[16] = new TypeInfo(binder,_altova_ni_xs,"",0,_altova_mi_xs_altova_intType.begin,_altova_mi_xs_altova_intType.end ,null,0  , Xs.IntegerFormatter);
  }

  public TypeInfo[] createTypes(InfoBinderInterface binder)
  {
    // Holds 17 slots, matching _altova_til_xs.
    TypeInfo[] types = new TypeInfo[17];
    initTypes0(binder,types);
    return types;
  }
}

  /**
   * The getters return references to the static arrays themselves, so changing an entry changes it
   * for every wrapper in the process.
   */
  public static class InfoBinder implements  InfoBinderInterface { @Override public NamespaceInfo[] getNamespaces() { return namespaces; } @Override public TypeInfo[] getTypes() { return types; } @Override public MemberInfo[] getMembers() { return members; } }
}
