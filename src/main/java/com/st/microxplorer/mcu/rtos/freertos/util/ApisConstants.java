/*
 * Holds the FreeRTOS parameter names, parse radixes and heap byte counts that HeapUsageCalculator
 * reads through a static import.
 */
package com.st.microxplorer.mcu.rtos.freertos.util;

/**
 * class used to store constants of the FreeRTOS API
 *
 *
 */
public final class ApisConstants {
    // FreeRTOS lines's parameters
    /**
     * Macros describing the parameters to analyze
     */
    public static final String MINIMAL_STACK_SIZE_PARAMETER = "configMINIMAL_STACK_SIZE",
        TOTAL_HEAP_SIZE_PARAMETER = "configTOTAL_HEAP_SIZE",
        MAX_PRIORITIES_PARAMETER = "configMAX_PRIORITIES",
        MAX_TASK_NAME_LEN_PARAMETER = "configMAX_TASK_NAME_LEN",
        USE_TIMERS_PARAMETER = "configUSE_TIMERS",
        USE_MUTEXES_PARAMETER = "configUSE_MUTEXES",
        USE_RECURSIVE_MUTEXES_PARAMETER = "configUSE_RECURSIVE_MUTEXES",
        USE_COUNTING_SEMAPHORES_PARAMETER = "configUSE_COUNTING_SEMAPHORES",
        TIMER_TASK_PRIORITY_PARAMETER = "configTIMER_TASK_PRIORITY";


    /**
     * Parsing starts in this radix and switches to RADIX_16 only when the value starts with
     * HEX_PREFIX, so "0x400" gives 1024 while "0X400" fails to parse.
     */
    public static final int RADIX_10 = 10;
    public static final int RADIX_16 = 16;
    /**
     * Used as the element size when -1 is passed, so 10 elements give 76 + 16 + 10 * 4 = 132
     * bytes.
     */
    public static final int BYTES_IN_A_WORD = 4;
    public static final String HEX_PREFIX = "0x";

    /**
     * Macros for heap usage launch calculations.
     */
    public static final int
        MINIMAL_STACK_SIZE_ALLOWED = 64,
        HEAP_USAGE_DYNAMIC_TIMER = 48,
        HEAP_USAGE_STATIC_TIMER = 8,
        HEAP_USAGE_MUTEX = 88,
        HEAP_USAGE_EVENT = 32,
        HEAP_USAGE_MIN_TCB_SIZE = 96,
        HEAP_USAGE_SIZE_FOR_ONE_USER_QUEUE = 76,
        HEAP_USAGE_HEAP_SIZE_FOR_ONE_MUTEX = 88;

    /**
     * Compared ignoring case, so each enabled flag adds 8 bytes to the 96-byte minimum TCB, up to
     * 120.
     */
    public static final String ENABLED = "enabled";
    private ApisConstants() {
    throw new AssertionError();
    }
}
