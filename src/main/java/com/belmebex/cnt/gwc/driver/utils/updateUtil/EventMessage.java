package com.belmebex.cnt.gwc.driver.utils.updateUtil;

/**
 * EventBus message of the update flow: 17 leave the app, 18 download state.
 */
public class EventMessage {

    private int messageType;
    private boolean downLoading;

    public EventMessage(int messageType, boolean downLoading) {
        this.messageType = messageType;
        this.downLoading = downLoading;
    }

    public int getMessageType() {
        return messageType;
    }

    public boolean isDownLoading() {
        return downLoading;
    }
}
