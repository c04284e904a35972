/*
 * Tests Moment, a time of day in hours, minutes and seconds. parse takes one to three
 * colon-separated numbers and fills missing trailing parts with zero. toString pads each field to
 * two digits. Invalid text and out-of-range fields throw IllegalArgumentException.
 */
package com.jalvodor.common;

import static org.junit.Assert.*;

import org.junit.Test;

public class MomentTest {
    @Test
    public void parsesAndPrints() {
        assertEquals("07:05:03", Moment.parse("7:5:3").toString());
        // The largest valid time survives a round trip through toString and parse.
        assertEquals("23:59:59", Moment.parse(new Moment(23, 59, 59).toString()).toString());
    }

    @Test
    public void missingPartsDefaultToZero() {
        assertEquals("07:00:00", Moment.parse("7").toString());
        assertEquals("07:00:00", Moment.parse("7:").toString());
        assertEquals("07:30:00", Moment.parse("07:30").toString());
    }

    @Test
    public void rejectsInvalidText() {
        // Rejected inputs: null and empty text, hour 24, a negative, non-digits, minute or second
        // 60, four parts and an empty leading part. An empty trailing part, as in "7:", is
        // accepted.
        String[] bad = {null, "", "24", "-1", "a", "7:60", "7:0:60", "7:x", "1:2:3:4", ":5"};
        for (String s : bad) {
            try {
                Moment.parse(s);
                fail(s);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void rejectsOutOfRangeFields() {
        assertThrows(IllegalArgumentException.class, () -> new Moment(24, 0, 0));
        assertThrows(IllegalArgumentException.class, () -> new Moment(0, 0, 60));
        Moment m = new Moment();
        // The failed setter leaves the moment unchanged, as the next line shows.
        assertThrows(IllegalArgumentException.class, () -> m.setSecond(60));
        assertEquals("00:00:00", m.toString());
    }
}
