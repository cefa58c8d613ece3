/*
 * Holds one trip as plain fields read through getters; the status is the only field with a setter.
 * The two list getters turn a null list into an empty one. getCarApplyLocales can also build a
 * trip's full ordered point list, start first and end last, from an order's own fields. The nested
 * beans are Serializable too, since every object reached from the trip must serialise for the
 * extra to work.
 */
package com.belmebex.cnt.gwc.driver.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One trip. Sent between screens as a Serializable extra and, to CostActivity, as JSON.
 */
public class OrderListEntity implements Serializable {

    private String carApplyNo;
    private String fleetId;
    private String userId;
    private String driverName;
    private String passengerName;
    private String plateNo;
    /** "30", "40", "50", "59", "60", "70", "80", "90"; "-1" cancelled. */
    private String statuesId;
    private String businessType;
    private String carType;
    private String privateOrPublic;
    /** Trip reason, or the cancel reason. */
    private String content;
    private String startLocale;
    private String endLocale;
    /**
     * Coordinates are primitive doubles, so a missing value reads as 0.0 rather than null.
     */
    private double startLatitude;
    private double startLongitude;
    private double endLatitude;
    private double endLongitude;
    /** Epoch milliseconds. */
    private long departureTime;
    /**
     * Planned figures sit beside the actual kilometres and cost; the cost parts below are stored
     * one by one and nothing here sums them.
     */
    private double budgetKilometres;
    private double budgetCost;
    private double kilometres;
    private double cost;
    private double baseCost;
    private double kilometresCost;
    private double timeCost;
    private double roadToll;
    private double tolls;
    private double parkingFees;
    private double hotelRates;
    private double otherTolls;
    private List<CarApplyPassengersBean> carApplyPassengers;
    /** The inner stops only, in order. */
    private List<CarApplyLocalesBean> carApplyLocales;

    public String getCarApplyNo() {
        return carApplyNo;
    }

    public String getFleetId() {
        return fleetId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getStatuesId() {
        return statuesId;
    }

    /**
     * Lets the status change locally, e.g. to "-1" after a cancel.
     */
    public void setStatuesId(String statuesId) {
        this.statuesId = statuesId;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCarType() {
        return carType;
    }

    public String getPrivateOrPublic() {
        return privateOrPublic;
    }

    public String getContent() {
        return content;
    }

    public String getStartLocale() {
        return startLocale;
    }

    public String getEndLocale() {
        return endLocale;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    public long getDepartureTime() {
        return departureTime;
    }

    public double getBudgetKilometres() {
        return budgetKilometres;
    }

    public double getBudgetCost() {
        return budgetCost;
    }

    public double getKilometres() {
        return kilometres;
    }

    public double getCost() {
        return cost;
    }

    public double getBaseCost() {
        return baseCost;
    }

    public double getKilometresCost() {
        return kilometresCost;
    }

    public double getTimeCost() {
        return timeCost;
    }

    public double getRoadToll() {
        return roadToll;
    }

    public double getTolls() {
        return tolls;
    }

    public double getParkingFees() {
        return parkingFees;
    }

    public double getHotelRates() {
        return hotelRates;
    }

    public double getOtherTolls() {
        return otherTolls;
    }

    public List<CarApplyPassengersBean> getCarApplyPassengers() {
        // A null list gives a fresh empty list on each call, so adding to it does not change this
        // entity; a non-null list is the stored one itself.
        return carApplyPassengers == null ? new ArrayList<CarApplyPassengersBean>() : carApplyPassengers;
    }

    /**
     * With null: the stored stops (never null). With an order: a new list of that order's start,
     * its stops and its end, so the first and last entries are the start and end points.
     */
    public List<CarApplyLocalesBean> getCarApplyLocales(OrderListEntity order) {
        // Reads the given order's fields, not this object's, so calling it on any instance with
        // order o builds o's points.
        if (order == null) {
            return carApplyLocales == null ? new ArrayList<CarApplyLocalesBean>() : carApplyLocales;
        }
        List<CarApplyLocalesBean> list = new ArrayList<>();
        // Start and end are new beans made from the flat fields on each call.
        list.add(new CarApplyLocalesBean(order.startLocale, order.startLatitude, order.startLongitude));
        // The stops come from the order's stored list through the null branch. Stops A and B give
        // start, A, B, end (four entries); no stops gives just start and end.
        list.addAll(order.getCarApplyLocales(null));
        list.add(new CarApplyLocalesBean(order.endLocale, order.endLatitude, order.endLongitude));
        return list;
    }

    public static class CarApplyPassengersBean implements Serializable {

        private String name;
        private String tel;

        public String getName() {
            return name;
        }

        public String getTel() {
            return tel;
        }
    }

    public static class CarApplyLocalesBean implements Serializable {

        private String localeName;
        private double latitude;
        private double longitude;

        /**
         * Lets getCarApplyLocales wrap the flat start and end fields as beans.
         */
        public CarApplyLocalesBean(String localeName, double latitude, double longitude) {
            this.localeName = localeName;
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String getLocaleName() {
            return localeName;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
