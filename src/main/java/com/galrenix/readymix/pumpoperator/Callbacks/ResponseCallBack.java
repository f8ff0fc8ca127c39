/*
 * Generic single-method callback that hands one value of type T back to its caller.
 */
package com.galrenix.readymix.pumpoperator.Callbacks;

public interface ResponseCallBack<T> {
    void ResponseCallBack(T data);
}
