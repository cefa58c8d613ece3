// Stand-in for the Baidu tracking cloud's PushMessage (com.baidu.trace.model); carries nothing here.
package com.baidu.trace.model;

public class PushMessage {
}
