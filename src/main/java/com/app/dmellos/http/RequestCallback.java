package com.app.dmellos.http;

public interface RequestCallback {

    void onLoginSuccess(String response);

    void onLoginFailure(String error);
}
