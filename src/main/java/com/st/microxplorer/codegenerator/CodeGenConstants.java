/*
 * Holds shared string keys and name fragments for the code generator, all as static fields of a
 * class that cannot be instantiated. The LPBAM entries are final, while the rest are plain static
 * fields and so can be reassigned at run time.
 */
package com.st.microxplorer.codegenerator;

public final class CodeGenConstants {

    /**
     * Private, and it throws, so no instance can be made, even through reflection.
     */
    private CodeGenConstants() {
        throw new AssertionError();
    }

    public static final String LPBAM_PERIPH_INIT = "LPBAM_PERIPH_INIT";
    public static final String LPBAM_PERIPH_CONFIG = "LPBAM_PERIPH_CONFIG";
    public static final String LPBAM_LPBAMPERIPH_INIT = "LPBAM_LPBAMPERIPH_INIT";
    public static final String LPBAM_QUEUE_PERIPH_INIT = "LPBAM_QUEUE_PERIPH_INIT";
    public static final String LPBAM_CLOCK_CONFIG = "LPBAM_CLOCK_CONFIG";
    public static final String LPBAM_PWR_CONFIG = "LPBAM_PWR_CONFIG";
    public static final String PC_PERIPHERALS = "PC_PERIPHERALS";
    public static final String LPBAM_QUEUE_BUILD = "LPBAM_QUEUE_BUILD";
    /**
     * The constant's name and its string value differ here: the value is the one with QUEUE in it.
     */
    public static final String LPBAM_CONF_H = "LPBAM_QUEUE_CONF_H";
    
    public static String SMBUS_MODE_CTE ="SMBUS";
    public static String MODE_CTE = ".Mode";

    public static String IPNn_CTE = "Mcu.IPNb";
    public static String MCU_CTE = "Mcu.";
    public static String MCU_PinNbr_CTE = "Mcu.PinsNb";
    public static String MCU_Pin_CTE = "Mcu.Pin";

    public static String UART_CTE = "UART";
    public static String USART_CTE = "USART";
    public static String LPUART_CTE = "LPUART";
    
    public static String ENABLE_CTE = "ENABLE";

    public static String DISABLE_CTE = "DISABLE";

    public static String I2C_TRANSFER_NUM = "I2CTransferNUM";
    
    public static String RAMCFG_CTE = "RAMCFG";
    
    public static String DMASERVICE_DMA3 = "DMA3";

    public static String CORTEXM33NS_CTE = "CortexM33NS";
    public static String CORTEXM33S_CTE = "CortexM33S";

}
