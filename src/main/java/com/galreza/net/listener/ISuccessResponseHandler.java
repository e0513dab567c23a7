/*
 * Callback that receives a decoded response of type T and may throw.
 */
package com.galreza.net.listener;

public interface ISuccessResponseHandler<T> {

    void success(T retObj) throws Exception;
}
