/*
 * Collects the string keys, display labels, table column indexes and error texts shared by the
 * RTOS configuration code. Every field is a static constant and the private constructor throws, so
 * the class acts only as a namespace and is never instantiated. Several values repeat those in
 * ApisConstants. Because they are separate fields, changing one copy leaves the other unchanged.
 */
package com.st.microxplorer.mcu.rtos.util;

/**
 * class used to store some constants of the RTOS API
 *
 *
 */
public final class CommonConstants {

    /**
     * ALLOCATION_BOTH is the dynamic and static labels joined by " / ", so it must be updated
     * whenever either label changes.
     */
    public static final String
        ALLOCATION_DYNAMIC = "Dynamic",
        ALLOCATION_STATIC = "Static",

        ALLOCATION_TYPE_ID = "allocationType",
        BUFFER_NAME_ID = "bufferName",
        CONTROL_BLOCK_NAME_ID = "controlBlockName",

        ALLOCATION_BOTH = "Dynamic / Static",
        NAME_ID = "name",
        NULL = "NULL",
        API_CMSIS_V2 = "CMSIS_RTOS_V2";




    /**
     * Macros describing the parameters to analyze
     */
    public static final String
        MINIMAL_STACK_SIZE_PARAMETER = "configMINIMAL_STACK_SIZE",
        TOTAL_HEAP_SIZE_PARAMETER = "configTOTAL_HEAP_SIZE",

        USE_TIMERS_PARAMETER = "configUSE_TIMERS",
        USE_MUTEXES_PARAMETER = "configUSE_MUTEXES",
        USE_RECURSIVE_MUTEXES_PARAMETER = "configUSE_RECURSIVE_MUTEXES",
        USE_COUNTING_SEMAPHORES_PARAMETER = "configUSE_COUNTING_SEMAPHORES",
        USE_TASK_NOTIFICATION_PARAMETER = "configUSE_TASK_NOTIFICATIONS",
        USE_TRACE_FACILITY_PARAMETER = "configUSE_TRACE_FACILITY",
        TIMER_TASK_STACK_DEPTH = "configTIMER_TASK_STACK_DEPTH",
        TIMER_QUEUE_LENGTH = "configTIMER_QUEUE_LENGTH";



    /**
     * These allocation codes are strings rather than ints, so they must be compared with equals().
     * For example, "2" means both dynamic and static, and "3" means unknown.
     */
    public static final String
        MEMORY_ALLOCATION ="MEMORY_ALLOCATION",
        ONLY_DYNAMIC ="0",
        ONLY_STATIC ="1",
        BOTH_DYNAMIC_AND_STATIC ="2",
        UNKNOWN ="3";


    /**
     * These hold the same values as the matching fields in ApisConstants. For example, "0x10"
     * parsed with RADIX_16 gives 16, after the prefix is stripped.
     */
    public static final int RADIX_10 = 10;
    public static final int RADIX_16 = 16;
    public static final int BYTES_IN_A_WORD = 4;

    /**
     * These are lowercase text values, unlike the "0"/"1" codes above. ApisConstants.ENABLED is
     * checked ignoring case.
     */
    public static final String ENABLED = "enabled";
    public static final String DISABLED = "disabled";
    /**
     * The leading spaces are part of the value, so "512" + BYTES_UNIT gives "512  Bytes".
     */
    public static final String FOUR_SPACES = "    ";
    public static final String BYTES_UNIT = "  Bytes";
    /**
     * Swing renders a label as HTML only when its text starts with "<html>", so text must sit
     * between these two markers.
     */
    public static final String HTML_BEGIN = "<html>";
    public static final String HTML_END = "</html>";

    /**
     * These group identifiers are case-sensitive. Note the camel case in "recursiveMutexes",
     * "binarySems" and "countingSems".
     */
    public static final String GROUP_ID_TASKS = "tasks";
    public static final String GROUP_ID_QUEUES = "queues";
    public static final String GROUP_ID_TIMERS = "timers";
    public static final String GROUP_ID_MUTEXES = "mutexes";
    public static final String GROUP_ID_RECURSIVE_MUTEXES = "recursiveMutexes";
    public static final String GROUP_ID_BINARY_SEMAPHORES = "binarySems";
    public static final String GROUP_ID_COUNTING_SEMAPHORES = "countingSems";
    public static final String GROUP_ID_EVENTS = "events";




    /**
     * Macros categories for adding items from tables
     */
    public static final String
        CATEGORY_TASKS = "FreeRTOS tasks ",
        CATEGORY_QUEUES = "FreeRTOS queues ",
        CATEGORY_TIMERS = "FreeRTOS timers ",
        CATEGORY_MUTEXES = "FreeRTOS mutexes ans semaphores ",
        CATEGORY_EVENTS = "FreeRTOS events ",
        CATEGORY_SUMMARY = "Summary ",

        TOTAL_AMOUNT_FOR_TASKS = "Total amount for tasks",
        TOTAL_AMOUNT_FOR_QUEUES = "Total amount for queues",
        TOTAL_AMOUNT_FOR_TIMERS = "Total amount for timers",
        TOTAL_AMOUNT_FOR_MUTEXES_AND_SEMAPHORES = "Total amount for mutexes and semaphores",
        TOTAL_AMOUNT_FOR_EVENTS = "Total amount for events"

        ;

    /**
     * These names mark internal FreeRTOS objects, as opposed to objects defined by the user.
     */
    public static final String
        DISPLAY_NAME_IDLE_TASK = "Idle task (FreeRTOS internal)",
        DISPLAY_NAME_TIMER_TASK = "Timer service task (FreeRTOS internal)",
        DISPLAY_NAME_TIMER_QUEUE = "Timer command queue (FreeRTOS internal)";

    /**
     * Macros description names for mutex, semaphore and event in table.
     */
    public static final String
        DESCRIPTION_USER_MUTEX = "User mutex",
        DESCRIPTION_USER_RECURSIVE_MUTEX = "User recursive mutex",
        DESCRIPTION_USER_BINARY_SEMAPHORE = "User binary semaphore",
        DESCRIPTION_USER_COUNTING_SEMAPHORE = "User counting semaphore",
        DESCRIPTION_USER_EVENT = "User event";

    /**
     * The star quantifier lets the empty string match too, so an empty name passes this pattern.
     * Any character other than ASCII letters, digits or underscore fails it.
     */
    public static final String
        PATTERN = "^[a-zA-Z0-9_]*$",
        ITEM_SIZE_ID = "itemSize";
    /**
     * These labels are private, unlike the other labels here, so no other class can read them.
     */
    private static final String
        CONTROL_BLOCK_NAME = "Control Block Name",
        ALLOCATION = "Allocation"
        ;


    public static final String
        HEAP_NUMBER_PARAMETER = "HEAP_NUMBER";


    /**
     * Columns numbers for JTable view
     */
    public static final int
        TASK_NAME_COLUMN = 0,
        TASK_PRIORITY_COLUMN = 1,
        TASK_STACK_SIZE_COLUMN = 2,
        TASK_START_FUNCTION_COLUMN = 3,
        TASK_OPTION_COLUMN = 4,
        TASK_PARAMETERS_COLUMN = 5,
        TASK_ALLOCATION_COLUMN = 6,
        TASK_BUFFER_COLUMN = 7,
        TASK_CONTROL_BLOCK_COLUMN = 8;

    /**
     * Appended to a name to form a control block name, for example "myTask" + "ControlBlock" gives
     * "myTaskControlBlock".
     */
    public static final String CONTROL_BLOCK_SUFFIX = "ControlBlock";

    /**
     * Queue column indexes are zero-based and contiguous, like the task indexes above. If a column
     * is inserted, every later index must shift by one.
     */
    public static final int
        QUEUE_NAME_COLUMN = 0,
        QUEUE_SIZE_COLUMN = 1,
        QUEUE_TYPE_COLUMN = 2,
        QUEUE_ALLOCATION_COLUMN = 3,
        QUEUE_BUFFER_COLUMN = 4,
        QUEUE_CONTROL_BLOCK_COLUMN = 5;

    /**
     * The timer table has seven columns, numbered 0 to 6.
     */
    public static final int
        TIMER_NAME_COLUMN = 0,
        TIMER_CALLBACK_COLUMN = 1,
        TIMER_TYPE_COLUMN = 2,
        TIMER_OPTION_COLUMN = 3,
        TIMER_PARAMETERS_COLUMN = 4,
        TIMER_ALLOCATION_COLUMN = 5,
        TIMER_CONTROL_BLOCK_COLUMN = 6;

    /**
     * The semaphore and event tables share a layout: the name is always column 0, and the control
     * block is the last column.
     */
    public static final int
        COUNTING_SEMAPHORE_NAME_COLUMN = 0,
        COUNTING_SEMAPHORE_COUNT_COLUMN = 1,
        COUNTING_SEMAPHORE_ALLOCATION_COLUMN = 2,
        COUNTING_SEMAPHORE_CONTROL_BLOCK_COLUMN = 3;

    public static final int
        BINARY_SEMAPHORE_NAME_COLUMN = 0,
        BINARY_SEMAPHORE_ALLOCATION_COLUMN = 1,
        BINARY_SEMAPHORE_CONTROL_BLOCK_COLUMN = 2;

    public static final int
        EVENT_NAME_COLUMN = 0,
        EVENT_ALLOCATION_COLUMN = 1,
        EVENT_CONTROL_BLOCK_COLUMN = 2;

    /**
     * Each message is meant to follow a field name. For example, "tsk1" +
     * DISPLAY_MULTIPLE_DEFINITON_ERROR gives "tsk1 is the field name of an existing object." and
     * then a line break.
     */
    public static final String
        DISPLAY_MULTIPLE_DEFINITON_ERROR = " is the field name of an existing object.\nPlease choose another one!",
        DISPLAY_EMPTY_DEFINITON_ERROR = " the field name should not be empty.\nPlease choose another one!",
        DISPLAY_NAME_TYPE_DEFINITON_ERROR = " the field name should be a string.\nPlease choose another one!",
        TITLE_MULTIPLE_DEFINITON = "Multiple definition error",
        TITLE_EMPTY_DEFINITON = "Empty definition error",
        TITLE_TYPE_DEFINITON = "Type of name error"

        ;

    /**
     * Throwing here makes even reflective construction fail.
     */
    private CommonConstants() {
        throw new AssertionError();
    }
}
