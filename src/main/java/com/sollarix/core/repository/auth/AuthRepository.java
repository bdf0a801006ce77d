package com.sollarix.core.repository.auth;

import androidx.lifecycle.LiveData;
import com.sollarix.core.livedata.api.Resource;

/**
 * Signing in (password, OAuth code, e-mailed code), the session's token refresh and logout.
 */
public interface AuthRepository {
    LiveData<Resource<Boolean>> auth(String username, String password);

    LiveData<Boolean> authVerify(String emailAddress, String code);

    LiveData<Resource<Boolean>> authWithToken(String authCode, String clientId, String redirectUri, String clientSecret);

    LiveData<Resource<Boolean>> getAccountHasPassword(String emailAddress, String code);

    LiveData<Boolean> isLoggedIn();

    void logout();

    boolean refreshAuth();

    LiveData<Boolean> sendPasswordResetEmail(String emailAddress);

    LiveData<Boolean> sendWelcomeEmail(String emailAddress);

    LiveData<Resource<Boolean>> setPassword(String emailAddress, String code, String newPassword);

    /**
     * Told once logout has cleared every stored table, preference and cached value.
     */
    interface OnLogoutListener {
        void onLogoutProcessed();
    }
}
