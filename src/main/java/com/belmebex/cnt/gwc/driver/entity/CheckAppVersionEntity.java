/*
 * Holds the payload of the app-version check, filled from JSON by BaseUtils.checkAppVersion, which
 * reads only the mandatory field.
 */
package com.belmebex.cnt.gwc.driver.entity;

public class CheckAppVersionEntity {

    private String currentVersion;
    private String lowestVersion;
    private String loadUrl;
    private String updateInfo;
    /**
     * BaseUtils.checkAppVersion acts only on a non-zero value and then tests for 1 separately.
     */
    private int mandatory;

    public int getMandatory() {
        return mandatory;
    }

    public void setMandatory(int mandatory) {
        this.mandatory = mandatory;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public String getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(String updateInfo) {
        this.updateInfo = updateInfo;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }

    public String getLowestVersion() {
        return lowestVersion;
    }

    public void setLowestVersion(String lowestVersion) {
        this.lowestVersion = lowestVersion;
    }
}
