/*
 * Wraps a single integer message code, fixed at construction, for subscribers to read back.
 */
package com.obraren.sceneadsdk.event;

/**
 * 全局消息, sent by EventBusUtil.setEvent.
 */
public class MessageEvent {

    private final int what;

    public MessageEvent(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
