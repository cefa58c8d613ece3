// Stand-in for the Baidu tracking cloud's LocRequest (com.baidu.trace.api.entity); only declared by the app.
package com.baidu.trace.api.entity;

public class LocRequest {
}
