package com.obraren.sceneadsdk.net;

/**
 * 通用请求回调, answered on the main thread.
 */
public interface ICommonRequestListener<T> {
    void onSuccess(T data);

    void onFail(String msg);
}
