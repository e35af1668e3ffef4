/* ${McuName}: no template for this file */
