/*
 * Maps symbolic system type codes to enum constants and back. getValue gives a constant's int
 * code. fromInt finds the constant for a code through a HashMap that is filled once, when the
 * class is initialised. Codes are -1 and 0 for the undefined and unknown entries, 1000 to 1172 for
 * the S7 entries, and 2000 for the last constant. Any other int is rejected by fromInt with an
 * IllegalArgumentException.
 */
package de.zalritec.accon.aglink4;

import java.util.HashMap;
import java.util.Map;

public enum AglSystemType {
	UNDEFINED(-1),
	UNKNOWN(0),
	S7_UNKNOWN(1000),
	S7_Any(1001),
	S7_AOM_AID(1002),
	S7_AOM_IDENT(1003),
	S7_Array(1004),
	S7_Block_DB(1005),
	S7_Block_FB(1006),
	S7_Block_FC(1007),
	S7_Block_OB(1008),
	S7_Block_SDB(1009),
	S7_Block_SFB(1010),
	S7_Block_SFC(1011),
	S7_Bool(1012),
	S7_Byte(1013),
	S7_Char(1014),
	S7_CONN_ANY(1015),
	S7_CONN_OUC(1016),
	S7_CONN_PRG(1017),
	S7_CONN_R_ID(1018),
	S7_Counter(1019),
	S7_CRef(1020),
	S7_Date(1021),
	S7_Date_And_Time(1022),
	S7_DB_ANY(1023),
	S7_DB_DYN(1024),
	S7_DB_WWW(1025),
	S7_DInt(1026),
	S7_DTL(1027),
	S7_DWord(1028),
	S7_ErrorStruct(1029),
	S7_EVENT_ANY(1030),
	S7_EVENT_ATT(1031),
	S7_EVENT_HWINT(1032),
	S7_EVENT_SWINT(1033),
	S7_FBTRef(1034),
	S7_HW_ANY(1035),
	S7_HW_DEVICE(1036),
	S7_HW_DPMASTER(1037),
	S7_HW_DPSLAVE(1038),
	S7_HW_HSC(1039),
	S7_HW_IEPORT(1040),
	S7_HW_INTERFACE(1041),
	S7_HW_IO(1042),
	S7_HW_IOSYSTEM(1043),
	S7_HW_MODULE(1044),
	S7_HW_NR(1045),
	S7_HW_PTO(1046),
	S7_HW_PWM(1047),
	S7_HW_SUBMODULE(1048),
	S7_IEC_Counter(1049),
	S7_IEC_DCounter(1050),
	S7_IEC_LCounter(1051),
	S7_IEC_LTimer(1052),
	S7_IEC_SCounter(1053),
	S7_IEC_Timer(1054),
	S7_IEC_UCounter(1055),
	S7_IEC_UDCounter(1056),
	S7_IEC_ULCounter(1057),
	S7_IEC_USCounter(1058),
	S7_INSTANCE(1059),
	S7_Int(1060),
	S7_LDT(1061),
	S7_LInt(1062),
	S7_LReal(1063),
	S7_LTime(1064),
	S7_LTOD(1065),
	S7_LWord(1066),
	S7_NRef(1067),
	S7_OB_ANY(1068),
	S7_OB_ATT(1069),
	S7_OB_COMM(1070),
	S7_OB_CYCLIC(1071),
	S7_OB_DELAY(1072),
	S7_OB_DIAG(1073),
	S7_OB_HWINT(1074),
	S7_OB_PCYCLE(1075),
	S7_OB_STARTUP(1076),
	S7_OB_TIMEERROR(1077),
	S7_OB_TOD(1078),
	S7_PIP(1079),
	S7_Pointer(1080),
	S7_PORT(1081),
	S7_Real(1082),
	S7_Remote(1083),
	S7_RTM(1084),
	S7_S5Time(1085),
	S7_SInt(1086),
	S7_String(1087),
	S7_Struct(1088),
	S7_Time(1089),
	S7_Time_Of_Day(1090),
	S7_Timer(1091),
	S7_UDInt(1092),
	S7_UInt(1093),
	S7_ULInt(1094),
	S7_USInt(1095),
	S7_Variant(1096),
	S7_Void(1097),
	S7_VRef(1098),
	S7_WChar(1099),
	S7_Word(1100),
	S7_WString(1101),
	Group(1102),
	S7_Datablock_Group(1103),
	S7_UDT_Group(1104),
	S7_Tag_Group(1105),
	S7_Datablock(1106),
	S7_PLC(1107),
	S7_Tag_Table(1108),
	S7_UDT(1109),
	S7_UDT_Instance(1110),
	S7_Input(1111),
	S7_Output(1112),
	S7_Memory(1113),
	S7_FB(1114),
	S7_FB_Instance(1115),
	S7_CONDITIONS(1116),
	S7_TADDR_Param(1117),
	S7_TCON_Param(1118),
	S7_TDiag_Status(1119),
	S7_DiagnosticDetail(1120),
	S7_AssocValue_0(1121),
	S7_VAREF(1122),
	S7_IP_V4(1123),
	S7_TCON_IP_v4(1124),
	S7_Event_ID(1125),
	S7_SI_classic(1126),
	S7_SI_none(1127),
	S7_SI_Delay(1128),
	S7_SI_Cyclic(1129),
	S7_SI_HWInterrupt(1130),
	S7_SI_Submodule(1131),
	S7_SI_IORedundancyError(1132),
	S7_SI_CPURedundancyError(1133),
	S7_SI_DiagnostigInterrupt(1134),
	S7_SI_PlugPullModule(1135),
	S7_SI_AccessError(1136),
	S7_SI_StationFailure(1137),
	S7_SI_Startup(1138),
	S7_SI_ProgIOAccesError(1139),
	S7_TCON_Configured(1140),
	S7_TCON_IP_RFC(1141),
	S7_TSelector(1142),
	S7_GEOADDR(1143),
	S7_ArrayDBHeader(1144),
	S7_DBHeader(1145),
	S7_GeneralDBHeader(1146),
	S7_SI_ProgramCycle(1147),
	S7_SI_TimeOfDay(1148),
	S7_SI_SynchCycle(1149),
	S7_SI_TimeError(1150),
	S7_SI_Servo(1151),
	S7_SI_Ipo(1152),
	S7_IF_CONF_Header(1153),
	S7_IF_CONF_NOS(1154),
	S7_IF_CONF_APN(1155),
	S7_IF_CONF_Login(1156),
	S7_IF_CONF_TCS_Name(1157),
	S7_IF_CONF_TCS_IP_v4(1158),
	S7_IF_CONF_GPRS_Mode(1159),
	S7_IF_CONF_SMS_Provider(1160),
	S7_IF_CONF_Pin(1161),
	S7_IF_CONF_TC_Timeouts(1162),
	S7_IF_CONF_WakeupList(1163),
	S7_IF_CONF_PrefProvider(1164),
	S7_IF_CONF_DNS(1165),
	S7_IF_CONF_NTP(1166),
	S7_IF_CONF_GPRS_User(1167),
	S7_IF_CONF_GPRS_UserList(1168),
	S7_IF_CONF_TS_Name(1169),
	S7_IF_CONF_TS_IF_v4(1170),
	S7_TCON_Phone(1171),
	S7_TCON_WDC(1172),
	NCK840D_UNKNOWN(2000);
	
	private int m_internalNr;
	
	/**
	 * The map is filled in a static block rather than in the constructor, because Java does not
	 * let an enum constructor read non-constant static fields of its own enum.
	 */
	private static final Map<Integer, AglSystemType> intToTypeMap = new HashMap<Integer, AglSystemType>();
	static
	{
	    // values() is complete at this point, because enum constants are created before later
	    // static initialisers run. If two constants ever shared a code, the later one in
	    // declaration order would replace the earlier one in the map.
	    for (AglSystemType type : AglSystemType.values())
	    {intToTypeMap.put(type.getValue(), type);}
	}	
	
	 private AglSystemType(int internalNr)
	    {m_internalNr = internalNr;}
	 
	 /**
	  * For example, fromInt(1012) returns S7_Bool and fromInt(2000) returns NCK840D_UNKNOWN, while
	  * fromInt(999) throws.
	  */
	 public static AglSystemType fromInt(int i)
	 {
		 AglSystemType type = intToTypeMap.get(Integer.valueOf(i));
		    // A miss in the map comes back as null and is turned into an exception, so callers
		    // never receive a null constant.
		    if (type == null) 
		    {throw new IllegalArgumentException("Unknown AglSystemType"); }
		    return type;
	 }
	
	 /**
	  * This returns the code given in the declaration, not ordinal(); for S7_Bool that is 1012,
	  * not its position in the list.
	  */
	 public int getValue()
	 {return m_internalNr;}
}
