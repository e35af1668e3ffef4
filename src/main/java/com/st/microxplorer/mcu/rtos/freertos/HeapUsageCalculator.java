package com.st.microxplorer.mcu.rtos.freertos;

import static com.st.microxplorer.mcu.rtos.freertos.util.ApisConstants.*;

import com.st.microxplorer.mxsystem.MxSystem;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Estimates FreeRTOS heap consumption from configuration values given as strings. Results are in
 * bytes.
 */
public final class HeapUsageCalculator {
    private static final Logger LOGGER = LogManager
            .getLogger(HeapUsageCalculator.class);

    public HeapUsageCalculator() {
        LOGGER.debug("FreeRTOS constructor");
        LOGGER.trace(MxSystem.getMxSystem().getProperty(
                "ProjectManager.TargetToolchain", "empty"));
    }

    /**
     * get the value associated to a String parameter.
     * 
     * @param parameterName
     *            name of the parameter, one of the *_PARAMETER constants.
     * @param parameterValue
     *            parameter whose value must be parsed.
     * @return the value if it can be parsed to an integer. -1 otherwise.
     */
    public int getParameterValue(String parameterName, String parameterValue) {
        // Returned for unknown parameter names and for values that cannot be parsed.
        int result = -1;

        // A null parameterName makes the switch throw NullPointerException.
        switch (parameterName) {
        case USE_TIMERS_PARAMETER:
        case USE_MUTEXES_PARAMETER:
        case USE_RECURSIVE_MUTEXES_PARAMETER:
        case USE_COUNTING_SEMAPHORES_PARAMETER:
        case TIMER_TASK_PRIORITY_PARAMETER:
        case MAX_TASK_NAME_LEN_PARAMETER:
        case MAX_PRIORITIES_PARAMETER:
        case TOTAL_HEAP_SIZE_PARAMETER:
        case MINIMAL_STACK_SIZE_PARAMETER:
            int radix = RADIX_10;
            // Only a lowercase "0x" prefix switches to hexadecimal, so "0x400" gives 1024 while
            // "0X400" fails and gives -1.
            if (parameterValue.startsWith(HEX_PREFIX)) {
                radix = RADIX_16;
                parameterValue = parameterValue.substring(HEX_PREFIX.length());
            }
            try {
                result = Integer.parseInt(parameterValue, radix);
            } catch (NumberFormatException e) {
                LOGGER.error(
                        "Exception caught in getParameterValue (" + parameterValue + ")");
            }
            break;

        default:
            LOGGER.error("getParameterValue: unexpected case detected: " + parameterName);
            break;
        }

        return result;
    }

    /**
     * get TCB size depending of USE_TASK_NOTIFICATIONS, USE_TRACE_FACILITY and USE_MUTEXES.
     *
     * @param useTaskNotificationParameter
     *            USE_TASK_NOTIFICATIONS's parameter.
     * @param useTraceFacilityParameter
     *            USE_TRACE_FACILITY's parameter.
     * @param useMutexesParameter
     *            USE_MUTEXES's parameter.
     * 
     * @return the size of TCB
     */
    public int getTCBSize(String useTaskNotificationParameter,
            String useTraceFacilityParameter, String useMutexesParameter) {
        // Each enabled option adds 8 bytes; with all three enabled, 96 + 24 = 120. Matching
        // ignores case, and null or any other value counts as disabled.
        int size = HEAP_USAGE_MIN_TCB_SIZE;

        if (ENABLED.equalsIgnoreCase(useTaskNotificationParameter)) {
            size += 8;
        }
        if (ENABLED.equalsIgnoreCase(useTraceFacilityParameter)) {
            size += 8;
        }
        if (ENABLED.equalsIgnoreCase(useMutexesParameter)) {
            size += 8;
        }

        return size;
    }

    /**
     * get heap size for one queue.
     *
     * @param elementsNumber
     *            number of elements for the queue.
     * @param elementSizeNb
     *            number of element size for the queue.
     *
     * @return the size of heap needed of one user queue.
     */
    public int getHeapSizeForOneUserQueue(String elementsNumber,
            int elementSizeNb) {
        int size = HEAP_USAGE_SIZE_FOR_ONE_USER_QUEUE;

        // -1 is treated as one word of 4 bytes.
        if (elementSizeNb == -1) {
            elementSizeNb = BYTES_IN_A_WORD;
        }
        // parseInt throws NumberFormatException for a non-decimal or null count, and it is not
        // caught. Example: 10 elements of 4 bytes gives 76 + 16 + 40 = 132.
        size += 16 + Integer.parseInt(elementsNumber)
                * elementSizeNb;

        return size;
    }

    /**
     * get heap size for all events depending of the rows count in JTable.
     *
     * @param rowCountWithRightOption
     *            the count of rows with the right option
     *
     * @return the size of heap needed of all events requested.
     */
    public int getTotalHeapSizeForUserEvents(int rowCountWithRightOption) {
        int size = 0;

        // 32 bytes per counted row; three rows give 96.
        size += rowCountWithRightOption * HEAP_USAGE_EVENT;

        return size;
    }

    /**
     * get total heap size to use in order to create all mutexes and semaphores
     * heap size.
     * 
     * @param semaphoresCount
     *            count of semaphores
     * @param mutexesCount
     *            count of mutexes
     * 
     * @return the total heap size needed.
     */
    public int getTotalHeapSizeForMutexesAndSemaphores(int semaphoresCount,
            int mutexesCount) {
        // Mutexes and semaphores are both charged 88 bytes each; 2 + 3 gives 440.
        return (semaphoresCount + mutexesCount)
                * HEAP_USAGE_HEAP_SIZE_FOR_ONE_MUTEX;
    }

    /**
     * get heap size for timer's queue length.
     *
     * @param timerQueueLength
     *            timer's queue length.
     * @return the size of heap needed of timer.
     */
    public int getHeapSizeForTimerQueue(int timerQueueLength) {
        int size = 0;

        // 12 bytes per queued timer command plus 16 bytes on top of the queue base; a length of 10
        // gives 76 + 136 = 212.
        size += HEAP_USAGE_SIZE_FOR_ONE_USER_QUEUE
                + (12 * timerQueueLength
                        + 16);

        return size;
    }

    /**
     * get total heap size to use if configTOTAL_HEAP_SIZE's parameter can be
     * parsed to an integer.
     *
     * @param value
     *            configTOTAL_HEAP_SIZE's parameter
     *
     * @return the total heap size used.
     */
    public int getConfigTotalHeapSize(String value) {
        int size = 0;

        try {
            int radix = RADIX_10;
            // A null value throws NullPointerException here; this is not caught.
            if (value.startsWith(HEX_PREFIX)) {
                radix = RADIX_16;
                value = value.substring(HEX_PREFIX.length());
            }
            size = Integer.parseInt(value, radix);
        } catch (NumberFormatException e) {
            // Unparseable values give 0 rather than -1, unlike getParameterValue.
            LOGGER.debug("Exception in getConfigTotalHeapSize: "
                    + e.getClass() + " " + e.getMessage());
        }

        return size;
    }

}
