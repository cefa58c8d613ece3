// Stand-in for the Umeng push SDK's UMessage (com.umeng.message.entity): a pushed message.
package com.umeng.message.entity;

public class UMessage {
    public String title;
    public String text;
}
