package com.obraren.sceneadsdk.event;

import com.mercury.sdk.bbh;

/**
 * Desc 事件分发相关
 *
 */

public class EventBusUtil {

    /**
     * Each call wraps the code in a fresh MessageEvent.
     */
    public static void setEvent(int what) {
        bbh.a().d(new MessageEvent(what));
    }

    public static void register(Object object) {
        bbh.a().a(object);
    }

    public static void unregister(Object object) {
        bbh.a().c(object);
    }
}
