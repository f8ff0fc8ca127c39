/*
 * Single-method contract that takes a URL string together with a raw ResponseCallBack.
 */
package com.galrenix.readymix.pumpoperator.Callbacks;

public interface ServiceCallBack {
    void CallBack(String url, ResponseCallBack callBack);
}
