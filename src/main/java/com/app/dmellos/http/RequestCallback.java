/*
 * Callback contract reporting a request's outcome as a response or an error string.
 */
package com.app.dmellos.http;

public interface RequestCallback {

    void onSuccess(String response);

    void onFailure(String error);
}
