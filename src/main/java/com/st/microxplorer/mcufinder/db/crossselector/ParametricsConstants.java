/*
 * Lists the parametrics the cross selector compares, each with its category, its label and the mcu
 * table columns it is read from, and builds a Parametric from one row of those columns.
 * createParametric chooses how to build it by Kind: a text becomes a LabelElement, a single number
 * becomes a NumberElement whose better direction follows the kind, and the two-column kinds become
 * counted elements. It returns null when the row holds no usable value, which is how an MCU lacks
 * a feature.
 */
package com.st.microxplorer.mcufinder.db.crossselector;

import java.util.Map;

/**
 * The parametrics compared by the cross selector, in display order, with their category, their
 * label and the columns of the mcu table they are read from.
 */
public enum ParametricsConstants {
    /**
     * The constants are declared in display order; price is a LOWER kind, so a cheaper MCU
     * compares as better.
     */
    PRICE_PARAM("price", "Price", "Product", Kind.LOWER, "$", "price"),
    PACKAGE_PARAM("package", "Package", "Product", Kind.LABEL, null, "normedPackage"),
    IO_PARAM("io", "I/Os", "Product", Kind.HIGHER, null, "io"),
    CORE_PARAM("core", "Core", "System Core", Kind.LABEL, null, "core"),
    FREQUENCY_PARAM("frequency", "Frequency", "System Core", Kind.HIGHER, "MHz", "frequency"),
    TOUCH_PARAM("touchSensing", "Touch Sensing", "System Core", Kind.HIGHER, "ch", "touchSensing"),
    FLASH_PARAM("flash", "Flash", "Memories", Kind.HIGHER, "kB", "flash"),
    RAM_PARAM("ram", "RAM", "Memories", Kind.HIGHER, "kB", "ram"),
    EEPROM_PARAM("eeprom", "EEPROM", "Memories", Kind.HIGHER, "B", "eeprom"),
    VDD_MIN_PARAM("vddMin", "Supply voltage min", "Power", Kind.LOWER, "V", "vddMin"),
    VDD_MAX_PARAM("vddMax", "Supply voltage max", "Power", Kind.HIGHER, "V", "vddMax"),
    TEMP_MIN_PARAM("temperatureMin", "Temperature min", "Power", Kind.LOWER, "\u00b0C", "temperatureMin"),
    TEMP_MAX_PARAM("temperatureMax", "Temperature max", "Power", Kind.HIGHER, "\u00b0C", "temperatureMax"),
    ADC_PARAM("adc", "ADC", "Analog", Kind.HIGHER, null, "adc"),
    SDADC_PARAM("sdadc", "ADC 24-bit", "Analog", Kind.HIGHER, null, "sdadc"),
    DAC_PARAM("dac", "DAC", "Analog", Kind.HIGHER, null, "dac"),
    COMP_PARAM("comparator", "Comparator", "Analog", Kind.HIGHER, null, "comparator"),
    OPAMP_PARAM("opamp", "Op-amp", "Analog", Kind.HIGHER, null, "opamp"),
    /**
     * Two columns, the counts of 16-bit and 32-bit timers, become one parametric with a counted
     * element for each width.
     */
    TIMER_PARAM("timer", "Timer", "Timers", Kind.TIMER, "-bit", "timer16", "timer32"),
    USB_PARAM("usb", "USB", "Connectivity", Kind.LABEL, null, "usb"),
    UCPD_PARAM("ucpd", "Type-C Power Delivery", "Connectivity", Kind.HIGHER, null, "ucpd"),
    ETHERNET_PARAM("ethernet", "Ethernet", "Connectivity", Kind.ETHERNET, null, "ethernetSpeed1", "ethernetSpeed2"),
    CAN_PARAM("can", "CAN", "Connectivity", Kind.HIGHER, null, "can"),
    I2C_PARAM("i2c", "I2C", "Connectivity", Kind.HIGHER, null, "i2c"),
    SPI_PARAM("spi", "SPI", "Connectivity", Kind.HIGHER, null, "spi"),
    UART_PARAM("uart", "UART", "Connectivity", Kind.HIGHER, null, "uart"),
    I2S_PARAM("i2s", "I2S/SAI", "Multimedia", Kind.I2S, null, "i2s", "sai"),
    LTDC_PARAM("ltdc", "Display (TFT LTDC)", "Multimedia", Kind.HIGHER, null, "ltdc"),
    LCD_PARAM("lcd", "Display (Segment)", "Multimedia", Kind.HIGHER, null, "segmentLcd"),
    HDMI_PARAM("hdmi", "HDMI", "Multimedia", Kind.HIGHER, null, "hdmi"),
    AES_PARAM("aes", "AES", "Security", Kind.HIGHER, null, "aes"),
    DES_PARAM("des", "Crypto (DES/TDES)", "Security", Kind.HIGHER, null, "des"),
    RNG_PARAM("rng", "RNG", "Security", Kind.HIGHER, null, "rng");

    /**
     * Kind decides how createParametric builds the parametric and which way a number is better.
     */
    private enum Kind {
        /** a text, only replaced by the same text */
        LABEL,
        /** a number, replaced by a higher or equal one */
        HIGHER,
        /** a number, replaced by a lower or equal one */
        LOWER,
        /** the numbers of 16-bit and 32-bit timers */
        TIMER,
        /** the speeds of two Ethernet ports */
        ETHERNET,
        /** the numbers of I2S and SAI */
        I2S
    }

    private final String name;
    private final String label;
    private final String category;
    private final Kind kind;
    private final String unit;
    /**
     * Column names in the mcu table: the single-value kinds read only the first, while TIMER,
     * ETHERNET and I2S read the first two.
     */
    private final String[] columns;

    ParametricsConstants(String name, String label, String category, Kind kind, String unit,
            String... columns) {
        this.name = name;
        this.label = label;
        this.category = category;
        this.kind = kind;
        this.unit = unit;
        this.columns = columns;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Builds this parametric from the columns of one MCU.
     *
     * @param row the column values of the MCU, by column name
     * @return the parametric, or null when the MCU has no value for it
     */
    public Parametric createParametric(Map<String, Object> row) {
        switch (kind) {
        case LABEL: {
            Object value = row.get(columns[0]);
            // A missing or blank text gives no parametric, so the MCU counts as lacking the
            // feature; the text is trimmed before it is stored.
            if (value == null || value.toString().trim().isEmpty()) {
                return null;
            }
            AggregatedParametric<LabelElement> p = new AggregatedParametric<>(name);
            p.addElement(1, new LabelElement(value.toString().trim()));
            return p.getValidatedParameter();
        }
        case HIGHER:
        case LOWER: {
            Double value = getNumber(row, columns[0]);
            // For the "higher is better" values (sizes, counts), 0 means "none"
            if (value == null || (kind == Kind.HIGHER && value <= 0)) {
                return null;
            }
            AggregatedParametric<NumberElement> p = new AggregatedParametric<>(name);
            p.addElement(1, new NumberElement(value, unit, kind == Kind.HIGHER));
            return p.getValidatedParameter();
        }
        case TIMER: {
            AggregatedParametric<NumberElement> p = new AggregatedParametric<>(name);
            // A count of 0 or less adds nothing, and getValidatedParameter returns null when both
            // counts are 0. With timer16 at 4 and timer32 at 2, the text is "2 x 32-bit, 4 x
            // 16-bit", best first.
            p.addElement(getInt(row, columns[0]), new NumberElement(16, unit, true));
            p.addElement(getInt(row, columns[1]), new NumberElement(32, unit, true));
            return p.getValidatedParameter();
        }
        case ETHERNET:
            // Missing or unparsable counts reach these factories as 0.
            return EthernetElement.createParametric(getInt(row, columns[0]), getInt(row, columns[1]));
        case I2S:
            return I2sSaiElement.createParametric(getInt(row, columns[0]), getInt(row, columns[1]));
        default:
            return null;
        }
    }

    /**
     * Accepts a Number as it is or parses its trimmed text: " 3.3 " gives 3.3, while text that is
     * not a number gives null, just like a missing column.
     */
    private static Double getNumber(Map<String, Object> row, String column) {
        Object value = row.get(column);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value != null) {
            try {
                return Double.valueOf(value.toString().trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static int getInt(Map<String, Object> row, String column) {
        Double value = getNumber(row, column);
        // Truncates toward zero, so 2.9 gives 2, and a missing value gives 0.
        return (value == null) ? 0 : value.intValue();
    }

    /**
     * A text element (core, package...).
     */
    static class LabelElement implements ParametricElement<LabelElement> {
        private final String text;

        LabelElement(String text) {
            this.text = text;
        }

        @Override
        public int nbElemMayBeReplacedBy(LabelElement newElement, boolean partiallyCompare) {
            // With partiallyCompare, any present label replaces the prior one; otherwise only the
            // same text, ignoring case, can replace it, and it replaces exactly one.
            return (newElement != null && (partiallyCompare || text.equalsIgnoreCase(newElement.text))) ? 1 : 0;
        }

        @Override
        public String toStringWithDifferences(LabelElement priorElement) {
            if (priorElement == null) {
                return CssClasses.CROSSMCU_CSS_UNCOMPARED.stylify(text);
            }
            return (text.equalsIgnoreCase(priorElement.text) ? CssClasses.CROSSMCU_CSS_MATCHED
                    : CssClasses.CROSSMCU_CSS_DIFFERENT).stylify(text);
        }

        @Override
        public int compareTo(LabelElement other) {
            // Ignoring case here also makes "LQFP64" and "lqfp64" a single key when elements are
            // counted in the TreeMap of AggregatedParametric.
            return text.compareToIgnoreCase(other.text);
        }

        @Override
        public String toString() {
            return text;
        }
    }

    /**
     * A number with its unit; higherIsBetter tells which way a value is better.
     */
    static class NumberElement implements ParametricElement<NumberElement> {
        private final double value;
        private final String unit;
        private final boolean higherIsBetter;

        NumberElement(double value, String unit, boolean higherIsBetter) {
            this.value = value;
            this.unit = unit;
            this.higherIsBetter = higherIsBetter;
        }

        @Override
        public int nbElemMayBeReplacedBy(NumberElement newElement, boolean partiallyCompare) {
            // Here this is the prior element, so compareTo(newElement) <= 0 means the new one is
            // at least as good. For example, a prior vddMin of 1.8 V is replaced by 1.7 V, because
            // for a lower-is-better value 1.7 compares greater.
            return (newElement != null && (partiallyCompare || compareTo(newElement) <= 0)) ? 1 : 0;
        }

        @Override
        public String toStringWithDifferences(NumberElement priorElement) {
            final CssClasses cssClass;
            if (priorElement == null) {
                cssClass = CssClasses.CROSSMCU_CSS_UNCOMPARED;
            } else {
                int cmp = compareTo(priorElement);
                cssClass = cmp > 0 ? CssClasses.CROSSMCU_CSS_BETTER
                        : (cmp == 0 ? CssClasses.CROSSMCU_CSS_MATCHED : CssClasses.CROSSMCU_CSS_WORSE);
            }
            String s = cssClass.stylify(formatValue());
            // Only the number is styled; the unit is added unstyled through toHtmlBasic.
            return (unit == null) ? s : s + CssClasses.toHtmlBasic(unitSeparator() + unit);
        }

        /**
         * The better value is the greater one.
         */
        @Override
        public int compareTo(NumberElement other) {
            // For lower-is-better values the arguments are swapped, so a price of 2 compares
            // greater than a price of 3. AggregatedParametric relies on this to put the best
            // element first.
            return higherIsBetter ? Double.compare(value, other.value) : Double.compare(other.value, value);
        }

        private String formatValue() {
            // Whole values print without a decimal part: 64.0 gives "64", while 3.6 stays "3.6".
            return (value == Math.rint(value)) ? String.valueOf((long) value) : String.valueOf(value);
        }

        private String unitSeparator() {
            // A unit such as "-bit" attaches directly, giving "32-bit"; any other unit gets a
            // space, as in "64 kB".
            return unit.startsWith("-") ? "" : " ";
        }

        @Override
        public String toString() {
            return (unit == null) ? formatValue() : formatValue() + unitSeparator() + unit;
        }
    }
}
