package com.belmebex.cnt.gwc.driver.entity;

/**
 * The logged-in driver, as the server returns it and as it is stored in the local table.
 */
public class UserEntity {

    private String userId;
    private String trueName;
    private String mobile;
    private String fleetId;
    private String fleetName;
    private String tel;
    private String token;

    public String getUserId() {
        return userId;
    }

    public String getTrueName() {
        return trueName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFleetId() {
        return fleetId;
    }

    public String getFleetName() {
        return fleetName;
    }

    public String getTel() {
        return tel;
    }

    public String getToken() {
        return token;
    }
}
