package com.welravia.mainapp.core.model;

public interface SessionStore {

    String getSessionToken();

    void setSessionToken(final String token);

    String getUserName();

    /**
     * Nothing here ties isLoggedIn() to the token; each implementation decides.
     */
    boolean isLoggedIn();
}
