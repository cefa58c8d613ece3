// Stand-in for the Baidu tracking cloud's Trace (com.baidu.trace): which service and entity to track.
package com.baidu.trace;

public class Trace {

    final long serviceId;
    final String entityName;

    public Trace(long serviceId, String entityName) {
        this.serviceId = serviceId;
        this.entityName = entityName;
    }
}
