/*
 * Holds the shared constants for middleware stacks, .ioc BSP keys, template variable names and
 * paths, file suffixes, folder names, peripheral names and CMSIS-Pack XML terms, plus the RtosType
 * enum. The class has no state or behavior: it is final and its constructor throws, so callers
 * only read its static fields. Every field is set from a literal or a concatenation of literals,
 * which makes it a compile-time constant that javac copies into each class that reads it; a
 * changed value reaches those classes only after they are recompiled. String.equals is
 * case-sensitive, so entries that differ only in letter case are distinct keys.
 */
package com.st.microxplorer.mcu;

/**
 * Applies to the whole class, so warnings about unread members are silenced for every constant
 * below.
 */
@SuppressWarnings("unused")
public final class MiddleWareConstants {

	/**
	 * Rtos  enum
	 */
	public enum RtosType{MX_FREERTOS, XCUBE_FREERTOS, THREADX, NORTOS};

	/**
	 * Class name
	 */
	public  static final String  CCLASS_MIDDLEWARE	= "Middleware";

	/**
	 * FreeRTOS middleWare:
	 * {@value MiddleWareConstants#MW_FREERTOS}
	 * {@value MiddleWareConstants#XCUBE_FREERTOS}
	 */
	public  static final String MW_FREERTOS  = "FREERTOS";
	/**
	 * The value has no underscore, so it is not equal to RtosType.XCUBE_FREERTOS.name(); the enum
	 * constants and these strings are separate sets of values.
	 */
	public  static final String XCUBE_FREERTOS  = "XCUBEFREERTOS";

	/**
	 * ThreadX middleWare:
	 *  {@value MiddleWareConstants#MW_THREADX}
	 */
	public  static final String MW_THREADX  = "THREADX";

	/**
	 * FatFS middleWare:
	 * {@value MiddleWareConstants#MW_FATFS}
	 */
	public  static final String MW_FATFS           = "FATFS";

	/**
	 * USB Host middleWare:
	 * {@value MiddleWareConstants#MW_USB_HOST}
	 * {@value MiddleWareConstants#MW_USB_HOST_M4}
	 * {@value MiddleWareConstants#MW_USB_HOST_M7}
	 */
	public  static final String MW_USB_HOST  = "USB_HOST";
	/**
	 * The per-core variants append a core suffix to the base value, so a startsWith test on
	 * MW_USB_HOST also matches "USB_HOST_M4" and "USB_HOST_M7".
	 */
	public  static final String MW_USB_HOST_M4	= "USB_HOST_M4";
	public  static final String MW_USB_HOST_M7 = "USB_HOST_M7";

	/**
	 * USB Device middleWare:
	 *{@value MiddleWareConstants#MW_USB_DEVICE}
	 *{@value MiddleWareConstants#MW_USB_DEVICE_C}
	 *{@value MiddleWareConstants#MW_USB_DEVICE_M4}
	 *{@value MiddleWareConstants#MW_USB_DEVICE_M7}
	 */
	public  static final String MW_USB_DEVICE  = "USB_Device";
	/**
	 * Differs from MW_USB_DEVICE ("USB_Device") only in case, so an exact equals treats the two as
	 * different middleware names, while equalsIgnoreCase does not.
	 */
	public static final String MW_USB_DEVICE_C	= "USB_DEVICE";
	/**
	 * Like the host variants, "USB_DEVICE_M4" starts with MW_USB_DEVICE_C but not with
	 * MW_USB_DEVICE, because of the case difference.
	 */
	public  static final String MW_USB_DEVICE_M4	= "USB_DEVICE_M4";
	public  static final String MW_USB_DEVICE_M7 = "USB_DEVICE_M7";

	/**
	 * FreeRTOS CM4 middleWare:
	 * {@value MiddleWareConstants#MW_FREERTOS_M4}
	 */
	public  static final String MW_FREERTOS_M4 = "FREERTOS_M4";

	/**
	 * FreeRTOS CM7 middleWare:
	 * {@value MiddleWareConstants#MW_FREERTOS_M7}
	 */
	public  static final String MW_FREERTOS_M7 = "FREERTOS_M7";

	/**
	 * FatFS CM4 middleWare:
	 * {@value MiddleWareConstants#MW_FATFS_M4}
	 */
	public  static final String MW_FATFS_M4           = "FATFS_M4";

	/**
	 * FatFS CM7 middleWare:
	 * {@value MiddleWareConstants#MW_FATFS_M7}
	 */
	public  static final String MW_FATFS_M7           = "FATFS_M7";

	/**
	 * USBX middleWare:
	 * {@value MiddleWareConstants#MW_USBX}
	 */
	public  static final String MW_USBX = "USBX";

	/**
	 *  FileX middleWare:
	 *  {@value MiddleWareConstants#MW_FILEX}
	 */
	public  static final String MW_FILEX  = "FILEX";

	/**
	 * LevelX middleWare:
	 * {@value MiddleWareConstants#MW_LEVELX}
	 */
	public  static final String MW_LEVELX = "LEVELX";

	/**
	 * NetX middleWare:
	 * {@value MiddleWareConstants#MW_NETX}
	 */
	public  static final String MW_NETX = "NETX";

	/**
	 * MbedTls middleWare:
	 * {@value MiddleWareConstants#MW_MBEDTLS}
	 */
	public  static final String MW_MBEDTLS = "MBEDTLS";

	/**
	 * LwIP middleWare:
	 * {@value MiddleWareConstants#MW_LWIP}
	 */
	public  static final String MW_LWIP  = "LWIP";

	/**
	 * PDM2PCM middleWare:
	 * {@value MiddleWareConstants#MW_PDM2PCM}
	 */
	public  static final String MW_PDM2PCM  = "PDM2PCM";

	/**
	 * STM32-WPAN middleWare:
	 * {@value MiddleWareConstants#MW_STM32_WPAN}
	 */
	public  static final String MW_STM32_WPAN = "STM32_WPAN";

	/**
	 * STM32-BLE middleWare:
	 * {@value MiddleWareConstants#MW_STM32_BLE}
	 */
	public  static final String MW_STM32_BLE = "STM32_BLE";

	/**
	 * LRWAN middleWare:
	 * {@value MiddleWareConstants#MW_LORAWAN}
	 */
	public  static final String MW_LORAWAN = "LORAWAN";

	/**
	 * SUBGHZ_PHY middleWare:
	 * {@value MiddleWareConstants#MW_SUBGHZ_PHY}
	 */
	public  static final String MW_SUBGHZ_PHY = "SUBGHZ_PHY";

	/**
	 * Sigfox middleWare:
	 * {@value MiddleWareConstants#MW_SIGFOX}
	 */
	public  static final String MW_SIGFOX = "SIGFOX";

	/**
	 * USBPD middleWare:
	 * {@value MiddleWareConstants#MW_USBPD}
	 */
	public  static final String MW_USBPD = "USBPD";

	/**
	 * OPENAMP middleWare:
	 * {@value MiddleWareConstants#MW_OPENAMP}
	 */
	public  static final String MW_OPENAMP= "OPENAMP";

	/**
	 * KMS middleWare:
	 * {@value MiddleWareConstants#MW_KMS}
	 */
	public  static final String MW_KMS= "KMS";

	/**
	 * TouchSensing middleWare:
	 * {@value MiddleWareConstants#MW_TOUCHSENSING}
	 */
	public  static final String MW_TOUCHSENSING = "TOUCHSENSING";

	/**
	 * GUI_Interface middleWare:
	 * {@value MiddleWareConstants#MW_GUI_INTERFACE}
	 */
	public  static final String MW_GUI_INTERFACE = "GUI_INTERFACE";

	/**
	 * EXT-MEM Manager middleWare:
	 */
	public  static final String MW_EXTMEM = "EXTMEM_MANAGER";

	/**
	 * EXT-MEM Manager application usage middleWare:
	 */
	public  static final String MW_EXTMEM_APPLI = "EXTMEM_MANAGER_APPLI";

	/**
	 * EXT-MEM Manager BootLoader usage middleWare:
	 */
	public  static final String MW_EXTMEM_LOADER = "EXTMEM_LOADER";

	/**
	 * The template paths are relative and sit under separate series folders; both end in
	 * SUFFIX_FOR_C_FTL_SOURCE_FILE ("_c.ftl").
	 */
	public static final String BLE_APP_BLE_C_TPL ="stm32wb0/stm32_ble_app_ble_c.ftl";
	public static final String WPAN_APP_BLE_C_TPL ="stm32wba/stm32_wpan_ble_app_ble_c.ftl";

	/**
	 * The value begins with an underscore, as does LONG_NAME, unlike SERVICE and SIMPLE below.
	 */
	public  static final String SHORT_NAME = "_SHORT_NAME";
	public  static final String LONG_NAME = "_LONG_NAME";
	public  static final String SERVICE = "SERVICE";
	public  static final String SIMPLE = "Simple";
	public static final int                ARG_NBR           = 25;

	public static final String RTOS_ACTIVATED = "RTOS_ACTIVATED";

	/*
	 * IOC Parameter of BSP report
	 */
	public  static final String IOC_BSP_NUMBER  = ".BSP.number";
	/**
	 * All these keys share the leading dot and the ".BSP." stem and differ only in their last
	 * segment, whose casing is not uniform ("i2caddr", "STBoard"), so each must be matched exactly
	 * as written.
	 */
	public  static final String IOC_BSP_NAME  = ".BSP.name";
	public  static final String IOC_BSP_IP  = ".BSP.ip";
	public  static final String IOC_BSP_MODE  = ".BSP.mode";
	public  static final String IOC_BSP_SOLUTION  = ".BSP.solution";
	public  static final String IOC_BSP_INSTANCE = ".BSP.instance";
	public  static final String IOC_BSP_I2C_ADDR = ".BSP.i2caddr";
	public  static final String IOC_BSP_I2C_REG = ".BSP.i2creg";
	public  static final String IOC_BSP_ST_BOARD = ".BSP.STBoard";
	public  static final String IOC_BSP_COMPONENT = ".BSP.component";
	public  static final String IOC_BSP_API = ".BSP.api";
	public  static final String IOC_BSP_CONDITION = ".BSP.condition";
	public  static final String IOC_BSP_SEMAPHORE = ".BSP.semaphore";

	/*
	 * Global variables used in template
	 */
	public  static final String IP_DATA         = "IPdatas";
	/**
	 * These keys mix casing styles ("IPdatas", "BspIpDatas", "RTEdatas"); lookups by name must
	 * match each spelling exactly.
	 */
	public  static final String SW_IP_DATA      = "SWIPdatas";
	public  static final String BSP_IP_DATA      = "BspIpDatas";
	public  static final String BSP_COMPONENT_DATA       = "BspComponentDatas";
	public  static final String BSP_DRIVER_DATA       = "BspDriverDatas";
	public  static final String RTE_DATAS       = "RTEdatas";
	public  static final String RTOS_DATA       = "RTOSdatas";
	public  static final String INCLUDES        = "includes";
	public  static final String SW_INCLUDES     = "SWIncludes";
	public  static final String MIDDLEWARE_VOIDS = "middlewareVoids";

	/**
	 * SOURCEC ("sourceC") differs from SOURCE only by its trailing capital C, so the two are
	 * separate categories.
	 */
	public  static final String HEADER          = "header";
	public  static final String SOURCE          = "source";
	public  static final String SOURCEC         = "sourceC";
	public  static final String INCLUDE         = "include";
	public  static final String LIBRARY         = "library";
	public  static final String TEMPLATE        = "template";
	public  static final String CONFIG          = "config";
	public  static final String OTHER           = "other";

	/**
	 * These four values are all lower case.
	 */
	public  static final String NO_DELETE  =	"nodelete";
	public  static final String STAND_ALONE = 	"standalone";
	public  static final String EMPTY = "empty";
	public  static final String ALL = 	"all";

	public  static final String PLATFORM = "Platform";

	public static final String BUS_IO_DRIVER_WITH_DMA = "busIODriverWithDma";

	/* Board Variables */
	public  static final String BOARD_NAME = "BoardName";
	/**
	 * The value extends BOARD_NAME's text "BoardName", so a startsWith test on BOARD_NAME matches
	 * both keys; only equals tells them apart.
	 */
	public  static final String CPN_BOARD_NAME = "BoardName_Using_CPN";
	public  static final String UNDEFINED = "Undefined";
	/**
	 * TRUE and FALSE are the lower-case texts that Boolean.toString produces, so they can be
	 * compared with the string form of a boolean.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	/**
	 * Three spellings of the same word are kept as separate constants because equals compares
	 * case: "Disable", "DISABLE" and "disable" never match one another.
	 */
	public static final String DISABLE = "Disable";
	public static final String DISABLE_UPPER_LETTER = "DISABLE";
	public static final String DISABLE_LOWER_LETTER = "disable";


	/* Drivers peripheral */
	public  static final String GPIO = "GPIO";
	public  static final String ADC = "ADC";

	/* Template variable */
	public  static final String VAR_IP_NAME = "IpName";
	/**
	 * VAR_IP_INSTANCE is a prefix of VAR_IP_INSTANCE_NAME, so only exact equality separates
	 * "IpInstance" from "IpInstanceName".
	 */
	public  static final String VAR_IP_INSTANCE = "IpInstance";
	public  static final String VAR_IP_INSTANCE_NAME = "IpInstanceName";
	public  static final String VAR_GPIO_IP = "GPIO_IP";
	public  static final String VAR_GPIO_INT_NUM = "GPIO_INT_NUM";
	public  static final String VAR_EXTI_LINE_NUMBER = "EXTI_LINE_NUMBER";
	public  static final String VAR_BSP_NAME = "bspName";
	public  static final String VAR_HAL_MODE = "HAL_MODE";
	public  static final String VAR_INSTANCE_NUMBER = "INSTANCE_NUMBER";
	public static final String VAR_BSP_COMMON_FILE_NAME = "BspCommonFileName";
	public static final String VAR_BSP_COMPONENT = "BspComponent";
	public static final String VAR_MIDDLE_WARE_IN_USE = "MiddlewareInUse";
	public static final String VAR_THIRD_PARTY_IN_USE = "ThirdPartyInUse";
	public static final String VAR_HAL_COMPLIANT = "HALCompliant";

	public static final String VAR_CMSIS_VERSION = "CMSIS_version";
	public static final String VAR_NUMBER_OF_LED = "NumberOfLed";
	public static final String VAR_NUMBER_OF_BUTTON = "NumberOfButton";
	public static final String VAR_NUMBER_OF_USER_LED = "NumberOfUserLed";
	public static final String VAR_NUMBER_OF_USER_BUTTON = "NumberOfUserButton";
	public static final String VAR_HAL_EXTI_USING_DEFINE = "HalExtiUseDefine";
	/**
	 * Has the same text as TRUE; since string literals are interned, both fields refer to one
	 * String instance.
	 */
	public static final String VAR_HAL_EXTI_USING_DEFINE_VALUE = "true";

	/**
	 * Despite the shared wording, this value "Board_RPN" is not equal to BOARD_NAME ("BoardName").
	 */
	public  static final String VAR_BOARD_NAME = "Board_RPN";

	/* ST-Link BSP Mode */
	public  static final String VAR_BSP_MODE_NAME = "BspModeName";


	public  static final String VALUE_YES = "YES";


	/* Universal suffix */
	public  static final String SUFFIX_FOR_C_FTL_SOURCE_FILE = "_c.ftl";
	/**
	 * Joining a base name with these suffixes gives, for "init", the template "init_c.ftl" (equal
	 * to INIT_C_FTL_TEMPLATE_CTE) or "init_h.ftl", and the output "init.c" or "init.h".
	 */
	public  static final String SUFFIX_FOR_C_FTL_HEADER_FILE = "_h.ftl";
	public  static final String SUFFIX_FOR_C_SOURCE_FILE = ".c";
	public  static final String SUFFIX_FOR_C_HEADER_FILE = ".h";

	/* Common template name */
	public  static final String INIT_C_FTL_TEMPLATE_CTE = "init_c.ftl";
	/**
	 * These names carry no folder; RTE_COMPONENT_FTL_TEMPLATE_CTE ends in ".ftl" without the _c or
	 * _h part used by the other two.
	 */
	public  static final String INIT_H_FTL_TEMPLATE_CTE = "init_h.ftl";
	public  static final String RTE_COMPONENT_FTL_TEMPLATE_CTE = "RTE_Components.ftl";

	/* peripheral communication */
	public static final String SPI = "SPI";
	public static final String I2C = "I2C";
	public static final String UART = "UART";
	public static final String USART = "USART";
	/**
	 * "LPUART" ends with UART's value, so an endsWith or contains test on "UART" matches it too;
	 * "USART" does not contain "UART" as a run of letters.
	 */
	public static final String LPUART = "LPUART";
	public static final String EXTI = "EXTI";
	public static final String DMA_TX = "TX";
	public static final String DMA_RX = "RX";
	/**
	 * "TX_RX" contains both DMA_TX and DMA_RX, so contains tests on either also match this value;
	 * equals keeps the three directions apart.
	 */
	public static final String DMA_TX_RX = "TX_RX";
	/**
	 * The DMA mode values are lower case, unlike the direction values above.
	 */
	public static final String DMA_MODE_NORMAL = "normal";
	public static final String DMA_MODE_CIRCULAR = "circular";
	public static final String DMA_MODE_PERIPHERAL = "peripheral_flow_control";
	/*File path folder */
	public  static final String FOLDER_APP = "App/";
	/**
	 * Folders ending in "/" can be joined directly: FOLDER_CORE + FOLDER_SRC gives "Core/Src",
	 * equal to FOLDER_CORE_SRC, and FOLDER_BSP_BOARD + FOLDER_BOARD gives "Drivers/BSP/Board/",
	 * equal to FOLDER_DEFAULT_BSP_BOARD.
	 */
	public  static final String FOLDER_TARGET = "Target/";
	public  static final String FOLDER_CORE = "Core/";
	public  static final String FOLDER_CORE_SRC = "Core/Src";
	public  static final String FOLDER_CORE_INC = "Core/Inc";

	/**
	 * These two have no trailing slash, so a separator must be added before anything is appended
	 * after them.
	 */
	public  static final String FOLDER_SRC = "Src";
	public  static final String FOLDER_INC = "Inc";
	public  static final String FOLDER_BSP = "BSP/";
	public static final String FOLDER_BOARD = "Board/";
	public static final String FOLDER_DEFAULT_BSP_BOARD = "Drivers/BSP/Board/";
	public static final String FOLDER_BSP_BOARD = "Drivers/BSP/";

	/**
	 * Has no slash at all, unlike the folder values above.
	 */
	public  static final String FOLDER_BOARD_PN = "Board_PN";

	/**
	 * BSP template location
	 */
	public  static final String TEMPLATE_BSP_BUS_DRIVER_H = "templates/bsp/bus_io_driver_h.ftl";
	/**
	 * Both bus templates sit in "templates/bsp/", and the file names end in "_h.ftl" or "_c.ftl",
	 * matching the universal template suffixes.
	 */
	public  static final String TEMPLATE_BSP_BUS_DRIVER_C = "templates/bsp/bus_io_driver_c.ftl";
	public  static final String TEMPLATE_BSP_ERRNO_H = "templates/bsp/bsp_errno_h.ftl";

	/**
	 * BSP File suffix
	 */
	public  static final String BSP_BUS_SUFFIX_H = "_bus.h";
	/**
	 * Each suffix starts with an underscore, so appending "_bus.h" to a base name gives
	 * "<base>_bus.h" without any added separator.
	 */
	public  static final String BSP_BUS_SUFFIX_C = "_bus.c";
	public  static final String BSP_ERRNO_SUFFIX_H = "_errno.h";

	/**
	 * Driver type constants
	 */
	public  static final String BSP_COMPONENT_DRIVER = "BSP_COMPONENT_DRIVER";
	public  static final String BSP_BUS_DRIVER = "BSP_BUS_DRIVER";
	public  static final String BSP_COMMON_DRIVER = "BSP_COMMON_DRIVER";
	public  static final String GPIO_FOR_SHIELD = "GPIO_FOR_SHIELD";
	public  static final String IP_FOR_SHIELD = "IP_FOR_SHIELD";

	/* variable Name used in BSP driver template */
	public  static final String BSP_LED = "BSP LED";
	/**
	 * Each BSP_ value is "BSP " followed by the matching SYS_ value, for example "BSP " +
	 * "JOY_STICK" gives "BSP JOY_STICK".
	 */
	public  static final String BSP_BUTTON = "BSP BUTTON";
	public  static final String BSP_POTAR = "BSP POTAR";
	public  static final String BSP_JOY_STICK = "BSP JOY_STICK";
	public  static final String SYS_LED = "LED";
	public  static final String SYS_BUTTON = "BUTTON";
	public  static final String SYS_POTAR = "POTAR";
	public  static final String SYS_JOY_STICK = "JOY_STICK";
	public  static final String BSP_CLASS_DRIVER = "BSP_CLASS_DRIVER";
	public  static final String INTERFACE_DRIVER = "InterfaceDriver";
	/**
	 * UNKNOWN_BSP_DRIVER and UNKNOWN are distinct values; "UnknownBspDriver" only starts with
	 * "Unknown".
	 */
	public  static final String UNKNOWN_BSP_DRIVER = "UnknownBspDriver";
	public  static final String UNKNOWN = "Unknown";
	public  static final String HAL_EXTI_DRIVER = "HAL_EXTI_DRIVER";
	/**
	 * Type name and handle base name for EXTI handles; the handle base is lower case ("hexti")
	 * while the capital-letter form ends in an underscore ("H_EXTI_").
	 */
	public  static final String HAL_EXTI_HANDLE_TYPE_DEF = "EXTI_HandleTypeDef";
	public  static final String HAL_EXTI_HANDLE = "hexti";
	public  static final String HAL_EXTI_HANDLE_CAPITAL_LETTER = "H_EXTI_";
	public  static final String RTE_DRIVER = "RTE_DRIVER";
	public  static final String TEMPLATE_DRIVER = "TEMPLATE_DRIVER";
	/* BSP driver List */
	/**
	 * <pre>
	 *  0 :  Configuration with change (Check with bank and I2C address)
	 *  1 : IP used by BSP without change
	 *  2 : IP used only by BSP not by user application
	 *
	 * -1 : IP not used for BSP
	 * </pre>
	 */
	public static final int IP_NOT_USED_BY_BSP = -1;
	/**
	 * The "used" codes are all 0 or above and the "not used" code is -1, so a test of value >= 0
	 * separates IPs the BSP uses from those it does not.
	 */
	public static final int IP_USED_BY_BSP_WITH_CHANGE = 0;
	public static final int IP_USED_BY_BSP_WITHOUT_CHANGE = 1;
	/**
	 * The value 2 is greater than both other "used" codes, so ordering comparisons on these codes
	 * follow the list in the comment above.
	 */
	public static final int IP_USED_BY_BSP = 2;


	/**
	 * *******************************************************************************************************************
	 * *******************************************************************************************************************
	 *
	 * CMSIS Pack constants
	 *
	 * *******************************************************************************************************************
	 * *******************************************************************************************************************
	 */

	/** CMSIS-PACK  XML : element */
	public  static final String APPLICATION_CTE       = "Application";
	/**
	 * Element names mix casing ("Application", "vendor", "supportedCore"), and API_VERSION_CTE and
	 * MAX_INSTANCES_CTE contain a space, so each must be matched verbatim.
	 */
	public  static final String DEVICE_CTE            = "Device";
	public  static final String VENDOR_CTE            = "vendor";
	public  static final String NAME_CTE              = "name";
	public  static final String VERSION_CTE           = "version";
	public  static final String CLASS_CTE             = "class";
	public  static final String GROUP_CTE             = "group";
	public  static final String SUB_GROUP_CTE         = "sub-group";
	public  static final String VARIANT_CTE           = "variant";
	public  static final String CMP_VERSION_CTE       = "cmp_version";
	public  static final String CMP_API_VERSION_CTE   = "cmp_api_version";
	public  static final String DOWNLOADED_CTE        = "downloaded";
	public  static final String DESCRIPTION_CTE       = "description";
	public  static final String SUPPORTED_CORE_CTE    = "supportedCore";
	public  static final String LICENSE_CTE           = "license";
	public  static final String API_VERSION_CTE       = "api version";
	public  static final String DOCUMENTATION_CTE     = "documentation";
	public  static final String COMPONENT_DOC_CTE     = "componentDoc";
	public  static final String MAX_INSTANCES_CTE     = "max instances";
	public  static final String PACK_VERSION_CTE      = "packVersion";
	public  static final String PACK_DESCRIPTION_CTE  = "packDescription";
	public  static final String SELECTED_CTE          = "selected";
	public  static final String BUNDLE_CTE            = "bundle";
	public  static final String SIZE_CTE              = "size";
	public  static final String COMPONENT_CTE         = "component";
	/**
	 * COMPONENT_CTE and RTE_COMPONENT_CTE differ in case and prefix ("component" vs
	 * "RteComponent"), so they are not interchangeable.
	 */
	public  static final String RTE_COMPONENT_CTE     = "RteComponent";


	public  static final String THIRD_PARTY_REPO_PATH_CTE = "thirdPartyRepoPath";

	/** CMSIS-PACK  XML : Attributes */
	public  static final String SEVERITY_CTE          = "sevirity";
	public  static final String PARAM_NAME_CTE        = "paramName";
	public  static final String PERIPHERAL_NAME_CTE   = "peripheralName";
	public  static final String DIAGNOSTIC_CTE        = "diagnostic";
	public  static final String API_SIZE_CTE          = "apiSize";
	public  static final String API_COMPONENT_CTE     = "apiComponent";
	public  static final String API_DOC_CTE           = "apiDoc";
	public  static final String API_USED_CTE          = "apiUsed";
	/**
	 * PARAMETER_CTE's value is "SwParameter", not "parameter", so its text does not follow its
	 * field name.
	 */
	public  static final String PARAMETER_CTE         = "SwParameter";
	public  static final String CHECKED_CTE           = "Checked";

	/** MiddleWare report constant */
	public  static final String NUMBER_OF_MW_CTE      = "NumberOfMw";
	/**
	 * MW_NAME_CTE and MODULE_NAME_CTE are separate keys even though both describe a name.
	 */
	public  static final String MW_NAME_CTE           = "MwName";
	public  static final String MODULE_NAME_CTE       = "ModuleName";
	public  static final String VENDOR_KEY_CTE           = "VendorKey";
	/**
	 * COMPONENT_VENDOR_KEY_CTE contains VENDOR_KEY_CTE's text, so contains or endsWith tests on
	 * "VendorKey" match it as well.
	 */
	public  static final String COMPONENT_VENDOR_KEY_CTE = "ComponentVendorKey";
	public  static final String VENDOR_KEY_SIZE_CTE      = "VendorKeySize";
	public  static final String IS_AN_AZURERTOS_MW_CTE   = "IsAnAzureRtosMw";
	public  static final String IS_PACK_SELF_CONTEXTUALIZATION_CTE  = "IsPackSelfContextualization";

	/*
	 * List of Pack path Constants
	 * For PackReference only
	 */
	public  static final String PATCH_BLANK_CTE      = "Oo";
	/**
	 * Every code here is two letters, an upper-case letter followed by a lower-case one, and no
	 * two are equal, so each character named by a field maps to exactly one code.
	 */
	public  static final String PATCH_DASH_CTE       = "Aa";
	public  static final String PATCH_SLASH_CTE      = "Bb";
	public  static final String PATCH_BUNDLE_CTE     = "Cc";
	public  static final String PATCH_PAR_OPEN_CTE   = "Dd";
	public  static final String PATCH_PAR_CLOSE_CTE  = "Ee";
	public  static final String PATCH_SHARP_CTE      = "Ff";
	public  static final String PATCH_DOT_CTE        = "Gg";
	public  static final String PATCH_PLUS_CTE       = "Hh";
	public  static final String PATCH_UNDERSCORE_CTE = "Ii";
	public  static final String PACK_SEPARATOR_CTE   = "Jj";
	public  static final String PATCH_LOGICAL_AND_CTE= "Kk";

	/**
	 * Unlike PACK_SEPARATOR_CTE ("Jj"), this separator is a single literal colon.
	 */
	public static final String PACK_VARIANT_SEPARATOR_CTE = ":";

	/**
	 * Concatenating two constants gives another compile-time constant, here "S" + "Ii" = "SIi"; a
	 * change to PATCH_UNDERSCORE_CTE changes this value as well.
	 */
	public  static final String PATCH_SEMAPHORE_CTE = "S"+PATCH_UNDERSCORE_CTE;


	/**
	 * Being private, the constructor can only be reached from inside the class or by reflection,
	 * and it throws AssertionError in both cases, so no instance is ever created; final also stops
	 * subclasses.
	 */
	private MiddleWareConstants() {throw new AssertionError();}



}
