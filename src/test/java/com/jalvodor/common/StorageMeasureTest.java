/*
 * Tests StorageMeasure, which works in 1024-based units. getAbbreviation picks the largest unit
 * that fits and rounds to the given number of decimals. The to* methods give BigDecimal values
 * with a scale and an optional rounding mode.
 */
package com.jalvodor.common;

import static com.jalvodor.common.StorageMeasure.*;
import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.junit.Test;

public class StorageMeasureTest {
    @Test
    public void abbreviatesSizes() {
        assertEquals("512", getAbbreviation(512, 1));
        // 5000000 / 1048576 is about 4.77, which prints as 4.8M with one decimal.
        assertEquals("4.8M", getAbbreviation(5000000, 1));
    }

    @Test
    public void abbreviationRules() {
        // Negative sizes are not abbreviated.
        assertEquals("-5000", getAbbreviation(-5000, 1));
        // 1025 bytes is about 1.001K, yet it prints as 2K with no decimals, so the figure rounds
        // up.
        assertEquals("2K", getAbbreviation(1025, 0));
        assertEquals("1M", getAbbreviation(MB, 0));
        // Long.MAX_VALUE is just under 8 EB, and it prints as 8.0E.
        assertEquals("8.0E", getAbbreviation(Long.MAX_VALUE, 1));
        // The last given suffix caps the unit; a single suffix prints the plain value.
        assertEquals("5120KiB", getAbbreviation(5 * MB, 0, "B", "KiB"));
        assertEquals("5000B", getAbbreviation(5000, 1, "B"));
        // A null suffix prints only the number: 2048 / 1024 = 2.
        assertEquals("2", getAbbreviation(2048, 0, "B", null));
    }

    @Test
    public void convertsUnits() {
        // 1085 / 1024 is about 1.0596, which is 1.1 with the default rounding but 1.0 with DOWN.
        assertEquals(new BigDecimal("1.1"), toKilobyte(1085, 1));
        assertEquals(new BigDecimal("1.0"), toKilobyte(1085, 1, RoundingMode.DOWN));
        // 2.5 GB at scale 0 with HALF_EVEN rounds to the even neighbour, 2.
        assertEquals(new BigDecimal("2"), toGigabyte(GB * 5 / 2, 0, RoundingMode.HALF_EVEN));
        assertEquals(new BigDecimal("1024"), toTerabyte(PB, 0));
        // UNNECESSARY passes only because the division is exact; a remainder would make it throw.
        assertEquals(new BigDecimal("1024"), toPetabyte(EB, 0, RoundingMode.UNNECESSARY));
        assertEquals(new BigDecimal("8"), toExabyte(Long.MAX_VALUE, 0));
        assertEquals(new BigDecimal("1.5"), toTerabyte(TB * 3 / 2, 1, RoundingMode.UNNECESSARY));
        assertEquals(new BigDecimal("1.5"), toExabyte(EB * 3 / 2, 1, RoundingMode.UNNECESSARY));
    }
}
