/*
 * Queries the device database through Families, using the database path that a new Convertor
 * reports. The tests cover memory regions, default defines, family and sub-family names taken from
 * a part number, CPU and FPU. They also cover the empty results and the warning for a device the
 * database has no data for. Families is used only through static members, so it is reset before
 * each test, and the last test reads warnings from its static result.
 */
package selneRen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Vector;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import convertor.Convertor;

/**
 * The device database queries, as the memory map and code generator make them: through the
 * database a new Convertor points at, without setting a Result first.
 */
class FamiliesTest {

    private String db;

    @BeforeEach
    void bundledDatabase() throws Exception {
        Families.reset();
        // No Result is set before the queries; only the database path is taken from the Convertor.
        db = new Convertor().getDeviceDataBase();
    }

    @Test
    void memoryRegionsAndDefinesOfADevice() throws Exception {
        LinkedHashMap<String, Vector<String>> regions = Families.getMemRegions("STM32F407VGTx", "EWARM", db);
        // The map keeps insertion order, so the database's region order FLASH, RAM, CCMRAM is
        // checked exactly.
        assertEquals(Arrays.asList("FLASH", "RAM", "CCMRAM"), Arrays.asList(regions.keySet().toArray()));
        // Each region maps to a vector of four strings, compared here in order.
        assertEquals(Arrays.asList("rx", "0x08000000", "1024", "true"), regions.get("FLASH"));
        assertTrue(Families.getReservedMemRegions("STM32F407VGTx", "EWARM", db).isEmpty());
        assertEquals(Arrays.asList("USE_HAL_DRIVER", "STM32F407xx"), Families.getDefaultDefines("STM32F407VGTx", db));
    }

    @Test
    void aDeviceIsFoundByFamilySubFamilyAndVariant() throws Exception {
        assertEquals("STM32G0", Families.getFamily("STM32G071RBIx"));
        assertEquals("STM32G071", Families.getSubFamily("STM32G071RBIx"));
        // STM32G071RB with the suffix list Tx,Ix matches STM32G071RBIx, and the call gives 1.
        assertEquals(1, Families.foundDevice("STM32G071RB", "Tx,Ix", "STM32G071RBIx"));
        // For this device under SW4STM32, the third entry of the RAM region is "36".
        assertEquals("36", Families.getMemRegions("STM32G071RBIx", "SW4STM32", db).get("RAM").get(2));
        assertEquals("Cortex-M0+", Families.getCPUFamiy("STM32G031K8Ux", db));
        assertEquals("SP", Families.getFPU("STM32F411RETx", db));
        assertEquals("None", Families.getFPU("STM32G031K8Ux", db));
    }

    @Test
    void anUnsupportedDeviceGivesNothingAndAWarning() throws Exception {
        assertTrue(Families.getMemRegions("STM32F405RGTx", "EWARM", db).isEmpty());
        assertTrue(Families.getReservedMemRegions("STM32F405RGTx", "EWARM", db).isEmpty());
        // A device with no regions still gets USE_HAL_DRIVER but no device define, and an unknown
        // family gets no defines at all.
        assertEquals(Arrays.asList("USE_HAL_DRIVER"), Families.getDefaultDefines("STM32F405RGTx", db));
        assertTrue(Families.getDefaultDefines("STM32X999ZZTx", db).isEmpty());
        // The warning is matched by its full text, including the device name.
        assertTrue(Families.result.getWarnings().contains(
                "Unable to return memories regions, the specified device STM32F405RGTx is not supported"));
    }
}
