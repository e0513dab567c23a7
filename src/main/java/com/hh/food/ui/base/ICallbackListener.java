/*
 * Receives a finished save's response object from the save success handlers.
 */
package com.hh.food.ui.base;

public interface ICallbackListener {

    void callback(Object retObj);
    
}
