package com.belmebex.cnt.gwc.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belmebex.cnt.gwc.driver.utils.TimeUtil;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/** TimeUtil reads the clock itself: expectations come from java.time for the same day. */
public class TimeUtilTest {

    private static List<String> range(LocalDate first, LocalDate last) {
        return Arrays.asList(first + " 00:00:00", last + " 23:59:59");
    }

    private static LocalDate day(List<String> range, int i) {
        return LocalDate.parse(range.get(i).substring(0, 10));
    }

    @Test
    public void weekAndMonthRanges() {
        LocalDate today;
        List<List<String>> got;
        do { // retry if midnight passes in between
            today = LocalDate.now();
            got = Arrays.asList(TimeUtil.thisWeek(), TimeUtil.lastWeek(), TimeUtil.thisMonth(), TimeUtil.lastMonth());
        } while (!today.equals(LocalDate.now()));

        // Monday to Sunday around today (a Sunday ends its week); last week ends the day before
        List<String> week = got.get(0);
        LocalDate monday = day(week, 0);
        assertEquals(DayOfWeek.MONDAY, monday.getDayOfWeek());
        assertTrue(!today.isBefore(monday) && today.isBefore(monday.plusDays(7)));
        assertEquals(range(monday, monday.plusDays(6)), week);
        assertEquals(range(monday.minusDays(7), monday.minusDays(1)), got.get(1));

        // whole months; last month of January is December of the year before
        LocalDate first = today.withDayOfMonth(1);
        assertEquals(range(first, first.withDayOfMonth(first.lengthOfMonth())), got.get(2));
        LocalDate prev = today.minusMonths(1).withDayOfMonth(1);
        assertEquals(range(prev, prev.withDayOfMonth(prev.lengthOfMonth())), got.get(3));
    }
}
