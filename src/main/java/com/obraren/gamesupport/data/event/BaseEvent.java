/*
 * Carries an immutable integer event code and an optional payload of any type; the one-argument
 * constructor leaves the payload null.
 */
package com.obraren.gamesupport.data.event;

/**
 * 事件基类: a code and an optional payload.
 */
public class BaseEvent<T> {

    private final int what;
    private final T data;

    public BaseEvent(int what) {
        this(what, null);
    }

    public BaseEvent(int what, T data) {
        this.what = what;
        this.data = data;
    }

    public int getWhat() {
        return what;
    }

    public T getData() {
        return data;
    }
}
