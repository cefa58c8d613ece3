/*
 * Holds an order count and cost summary. The setters store values as given, while both cost
 * getters return them rounded half-up to two decimals.
 */
package com.belmebex.cnt.gwc.driver.entity;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class OrderFeeEntity {

    private int allCount;
    private int statusCount;
    private double allCost;
    private double statusCost;

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getStatusCount() {
        return statusCount;
    }

    public void setStatusCount(int statusCount) {
        this.statusCount = statusCount;
    }

    public double getAllCost() {
        // Rounds through a BigDecimal made from the stored double, so 1234.5678 becomes 1234.57;
        // the field itself never changes.
        return new BigDecimal(this.allCost).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public void setAllCost(double allCost) {
        this.allCost = allCost;
    }

    public double getStatusCost() {
        return new BigDecimal(this.statusCost).setScale(2, RoundingMode.HALF_UP).doubleValue();

    }

    public void setStatusCost(double statusCost) {
        this.statusCost = statusCost;
    }
}
