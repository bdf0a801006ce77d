/*
 * Callbacks extending PhoneNumbersListener. They cover logout requests, selection state for an
 * Android View, feedback clicks, push toggles, and edited cell, home and work phone, email and
 * emergency-contact text.
 */
package com.welravia.mainapp.profile.view.adapters;

import android.view.View;

import com.welravia.mainapp.profile.view.PhoneNumbersListener;

public interface ProfileListAdapterView extends PhoneNumbersListener {

    void requestLogout();

    void setItemSelected(View itemView, boolean isSelected);

    void onCellPhoneChanged(String cellPhone);

    void onEmailChanged(String email);

    void onFeedbackClick();

    void onEmergencyContactInfoChanged(String emergencyContactInfo);

    void onPushNotificationsToggled(boolean enabled);

    void onHomePhoneChanged(String homePhone);

    void onWorkPhoneChanged(String workPhone);

}
