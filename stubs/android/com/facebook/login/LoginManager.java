// Stands in for Facebook's LoginManager: no Facebook session is ever opened, so logging out does nothing.
package com.facebook.login;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
