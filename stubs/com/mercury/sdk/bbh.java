package com.mercury.sdk;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the outside ad SDK's obfuscated event-bus holder: hands every call on to
 * org.greenrobot EventBus's default bus.
 */
public class bbh {

    private static final bbh INSTANCE = new bbh();

    /** The bus. */
    public static bbh a() {
        return INSTANCE;
    }

    /** Register. */
    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** Unregister. */
    public void c(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /** Post. */
    public void d(Object event) {
        EventBus.getDefault().post(event);
    }
}
