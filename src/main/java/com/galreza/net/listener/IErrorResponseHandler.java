/*
 * Callback that receives an error message of type T and may throw.
 */
package com.galreza.net.listener;

public interface IErrorResponseHandler<T> {

    void error(T errMsg) throws Exception;
}
