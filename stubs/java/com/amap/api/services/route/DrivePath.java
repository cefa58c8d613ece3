// Stands in for the AMap SDK class com.amap.api.services.route.DrivePath.
package com.amap.api.services.route;

import java.util.List;

/** A drive path: its steps. */
public class DrivePath {
    private final List<DriveStep> steps;

    public DrivePath(List<DriveStep> steps) {
        this.steps = steps;
    }

    public List<DriveStep> getSteps() {
        return steps;
    }
}
