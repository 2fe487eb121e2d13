/*
 * Wraps the default greenrobot EventBus so callers can register or unregister subscribers and post
 * integer-coded MessageEvent objects to them.
 */
package com.obraren.sceneadsdk.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Desc 事件分发相关
 *
 */

public class EventBusUtil {

    /**
     * Only subscribers registered before this call receive the event.
     */
    public static void setEvent(int what) {
        EventBus.getDefault().post(new MessageEvent(what));
    }

    public static void register(Object object) {
        EventBus.getDefault().register(object);
    }

    public static void unregister(Object object) {
        EventBus.getDefault().unregister(object);
    }
}
