/*
 * Checks OrderListEntity.getCarApplyLocales on trips parsed from JSON by JsonUtil. Given null, it
 * returns only the stored waypoints. Given an order, it returns the full route: start, waypoints,
 * end. names flattens each stop into name, latitude, comma, longitude and semicolon, so a whole
 * list compares as one string.
 */
package com.belmebex.cnt.gwc.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belmebex.cnt.gwc.driver.entity.OrderListEntity;
import com.belmebex.cnt.gwc.driver.entity.OrderListEntity.CarApplyLocalesBean;
import com.belmebex.cnt.gwc.driver.utils.JsonUtil;

import org.junit.Test;

import java.util.List;

public class OrderListEntityTest {

    private static String names(List<CarApplyLocalesBean> list) {
        StringBuilder sb = new StringBuilder();
        for (CarApplyLocalesBean b : list) sb.append(b.getLocaleName()).append(b.getLatitude()).append(',').append(b.getLongitude()).append(';');
        return sb.toString();
    }

    @Test
    public void stopsWithAndWithoutTheOrder() {
        OrderListEntity trip = JsonUtil.jsonToObject(OrderListEntity.class, "{\"startLocale\":\"S\",\"startLatitude\":31.1,"
                + "\"startLongitude\":117.1,\"endLocale\":\"E\",\"endLatitude\":31.9,\"endLongitude\":117.9,\"carApplyLocales\":"
                + "[{\"localeName\":\"A\",\"latitude\":31.2,\"longitude\":117.2},{\"localeName\":\"B\",\"latitude\":31.3,\"longitude\":117.3}]}");
        // With null only the two stored waypoints A and B come back.
        assertEquals("A31.2,117.2;B31.3,117.3;", names(trip.getCarApplyLocales(null)));
        // Passing the trip itself wraps the waypoints with its start S and end E, taken from the
        // start and end fields.
        assertEquals("S31.1,117.1;A31.2,117.2;B31.3,117.3;E31.9,117.9;", names(trip.getCarApplyLocales(trip)));
        // building the full route leaves the stored stops alone
        assertEquals(2, trip.getCarApplyLocales(null).size());
        // The same list object comes back each time, which shows the full route built above was
        // not added into it.
        assertSame(trip.getCarApplyLocales(null), trip.getCarApplyLocales(null));

        // A trip with no coordinates and no waypoint array.
        OrderListEntity bare = JsonUtil.jsonToObject(OrderListEntity.class, "{\"startLocale\":\"S\",\"endLocale\":\"E\"}");
        assertTrue(bare.getCarApplyLocales(null).isEmpty());
        // Missing coordinates come out as 0.0, and the missing array gives an empty list rather
        // than null.
        assertEquals("S0.0,0.0;E0.0,0.0;", names(bare.getCarApplyLocales(bare)));
    }
}
