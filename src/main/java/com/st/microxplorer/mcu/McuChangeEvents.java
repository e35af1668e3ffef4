/*
 * Defines string identifiers for MCU model change events, including parameter, pin, mode, DMA,
 * NVIC, third-party, context and memory-map changes, plus two markers for project loading. As
 * interface fields they are implicitly public static final, so any class can refer to them or
 * inherit them by implementing the interface.
 */
package com.st.microxplorer.mcu;

public interface McuChangeEvents
{
    String EVENT_MCU_SET_IP_PARAMETER = "EventMcuSetIPParameter";
    String EVENT_MCU_SET_BSP = "EventMcuSetBSP";
    String EVENT_MCU_SET_THIRDPARTY_PARAMETER = "EventMcuSetThirdPartyParameter";
    String EVENT_MCU_UPDATE_IP_PARAMETERS = "EventMcuUpdateIPParameters";
    /**
     * The value says "Configured", unlike the constant's name, so a search by string must use
     * "EventMcuConfiguredPin".
     */
    String EVENT_MCU_CONFIGURE_PIN = "EventMcuConfiguredPin";
    String EVENT_MCU_CHANGE_SERVICE_OR_MIDDLEWARE = "EventMcuChangeServiceOrMiddleware";
    /**
     * The value names peripherals being disabled, not "reset all IPs" as the constant does.
     */
    String EVENT_MCU_RESET_ALL_IPS = "EventMcuDisableAllPeripherals";
    String EVENT_MCU_CHANGE_PIN = "EventMcuChangePin";
    String EVENT_MCU_CHANGE_PIN_CONTEXT = "EventMcuChangePinContext";
    String EVENT_MCU_SET_PIN_LABEL = "EventMcuSetPinLabel";
    String EVENT_MCU_SET_PIN_TAG = "EventMcuSetPinTag";
    String EVENT_MCU_LOCK_PIN = "EventMcuLockPin";
    //Stack/Unstack pin
    String EVENT_MCU_STACK_PIN = "EventMcuStackPin";
    String EVENT_MCU_CHANGE_MODE = "EventMcuChangeMode";
    String EVENT_MCU_CHANGE_DMA_REQUEST = "EventMcuChangeDmaRequest";
    String EVENT_MCU_CHANGE_MODE_FAIL = "EventMcuChangeModeFail";
    String EVENT_MCU_IMPORT_MODE_FAIL = "EventMcuImportModeFail";
    String EVENT_MCU_CHANGE_KEEP_USER = "EventMcuChangeKeepUser";
    String EVENT_MCU_RESTORE_PINOUT = "EventMcuRestorePinOut";
    String EVENT_MCU_VARIANT_CHANGED = "EventMcuVariantChanged";
    String EVENT_MCU_PINOUT_CHANGE = "EventMcuPinoutChange";
    /**
     * This value and the next one carry "Semaphore" or "Inside" in their names rather than a
     * change.
     */
    String EVENT_MCU_PROJECT_LOAD_ON_GOING_SEMAPHORE = "EventMcuSemaphoreProjectLoadOnGoing";
    String EVENT_MCU_PROJECT_IN_LOAD_LPBAM_SEMAPHORE = "EventInsideLPBAMLoad";
    String EVENT_MCU_CHANGE_NVIC_PARAMETER = "EventMcuChangeNVICParameter";
    String EVENT_MCU_CHECK_NVIC_PRIORITY = "EventMcuCheckNvicPriority";
    String EVENT_MCU_THIRD_PARTY_LOAD_PROJECT_FAILED = "EventMcuThirdPartyLoadProjectFailed";
    String EVENT_MCU_ADD_THIRD_PARTY = "EventMcuAddThirdParty";
    String EVENT_MCU_REMOVE_THIRD_PARTY = "EventMcuRemoveThirdParty";
    String EVENT_MCU_CONTEXT_CHANGE = "EventMcuContextChange";
    /**
     * The value has no "Mcu" part, unlike most others in this interface.
     */
    String EVENT_MCU_PROJECT_SETTINGS_CHANGE = "EventProjectSettingsChange";
    String EVENT_MCU_CHANGE_COMPOUND_USAGE = "EventMcuChangeCompoundUsage";
	String EVENT_MCU_MEMORYMAP_CHANGE = "EventMcuMemoryMapChange";
	String EVENT_MCU_EXTMEMMANAGER_BOOT_MODE_CHANGE = "EventMcuExtMemManagerBootModeChange";
}
