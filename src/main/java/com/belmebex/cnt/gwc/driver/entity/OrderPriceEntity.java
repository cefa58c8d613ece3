/*
 * Carries a fare breakdown as plain fields: totals for price, distance and time, the unit prices,
 * and the base, time and distance cost parts. It implements Serializable so an instance can be put
 * into an Intent or Bundle. Unlike OrderFeeEntity, its getters return the stored doubles without
 * rounding.
 */
package com.belmebex.cnt.gwc.driver.entity;

import java.io.Serializable;

public class OrderPriceEntity implements Serializable {

    /**
     * Nothing in this class sums baseCost, timeCost and kilometresCost into price; each value is
     * stored exactly as set.
     */
    private double price;// 总费用
    private double allMile;//总里程
    private double minute;//总时间
    private double timePrice;//计时约车单价
    private double kilometresPrice;//计程约车单价 (每公里)
    private double baseCost;//基础造价
    private double timeCost;//时间造价
    private double kilometresCost;//公里造价

    private String gpsform;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getAllMile() {
        return allMile;
    }

    public void setAllMile(double allMile) {
        this.allMile = allMile;
    }

    public double getMinute() {
        return minute;
    }

    public void setMinute(double minute) {
        this.minute = minute;
    }

    public double getTimePrice() {
        return timePrice;
    }

    public void setTimePrice(double timePrice) {
        this.timePrice = timePrice;
    }

    public double getKilometresPrice() {
        return kilometresPrice;
    }

    public void setKilometresPrice(double kilometresPrice) {
        this.kilometresPrice = kilometresPrice;
    }

    public double getBaseCost() {
        return baseCost;
    }

    public void setBaseCost(double baseCost) {
        this.baseCost = baseCost;
    }

    public double getTimeCost() {
        return timeCost;
    }

    public void setTimeCost(double timeCost) {
        this.timeCost = timeCost;
    }

    public double getKilometresCost() {
        return kilometresCost;
    }

    public void setKilometresCost(double kilometresCost) {
        this.kilometresCost = kilometresCost;
    }

    public String getGpsform() {
        return gpsform;
    }

    public void setGpsform(String gpsform) {
        this.gpsform = gpsform;
    }
}
