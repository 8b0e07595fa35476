/*
 * Checks AgentUtil's time conversions: a time of day as the number HHmmss, date-time text to and
 * from epoch milliseconds, and a compact day-hour-minute number.
 */
package com.skt.o2o.agentlibV3.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/** The time forms that the agent's site windows, cache times and log records are kept in. */
public class AgentUtilTest {

    @Test
    public void timesOfDayDatesAndCompactTimesKeepTheirForms() {
        // 09:30:00 gives the digits 093000, so 93000; text that does not parse gives -1.
        assertEquals(93000, AgentUtil.parseTime("09:30:00", "HH:mm:ss"));
        assertEquals(-1, AgentUtil.parseTime("half past nine", "HH:mm:ss"));
        long logged = AgentUtil.toTimestamp("2024-03-05 07:08:09");
        assertEquals("2024-03-05 07:08:10", AgentUtil.formatTime(logged + 1000, null));
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(logged);
        // Day 05 at 07:08 gives 050708, so 50708.
        assertEquals(50708, AgentUtil.toCompactTime(time.getTimeInMillis()));
        assertEquals(logged, AgentUtil.parseTimeMillis("2024-03-05 07:08:09"));
    }
}
