/*
 * Declares the operations on the signed-in account, each result observed through LiveData wrapped
 * in a Resource, except markOnboardingCompleted, which returns nothing. Writes such as deleting a
 * client token, signing out everywhere, resetting the password, sending feedback and changing name
 * or phone yield a Resource of Boolean. Reads yield the account, the onboarding flag, all
 * residencies or the residency of one unit.
 */
package com.sollarix.core.repository.account;

import androidx.lifecycle.LiveData;
import com.sollarix.core.livedata.api.Resource;
import com.sollarix.core.model.account.Account;
import com.sollarix.core.model.residency.Residency;
import java.util.List;

/**
 * The signed-in account: profile, residencies, password, feedback and sessions.
 */
public interface AccountRepository {
    LiveData<Resource<Account>> getMyAccount(boolean refresh);

    void markOnboardingCompleted();

    LiveData<Resource<Boolean>> isOnboardingCompleted();

    LiveData<Resource<List<Residency>>> getAccountResidencies();

    LiveData<Resource<Residency>> getResidencyForUnit(long unitId);

    LiveData<Resource<Boolean>> deleteClientToken(String clientId);

    LiveData<Resource<Boolean>> signOutOfAllDevices();

    LiveData<Resource<Boolean>> resetPassword(String existingPassword, String newPassword);

    LiveData<Resource<Boolean>> sendFeedback(String message);

    LiveData<Resource<Boolean>> updateAccountName(long accountId, String firstName, String lastName);

    LiveData<Resource<Boolean>> updatePhoneNumber(long accountId, String phoneNumber);
}
