/*
 * Profile screen view contract, extending ProfileMvpView. It covers mode changes, occupant
 * details, pickers keyed by a number id, logout confirmation text, title, push-notification
 * section state, validation messages and closing. ProfileViewMulticaster implements every call.
 */
package com.welravia.mainapp.profile.view;

import com.welravia.mainapp.profile.model.ProfilePickerType;
import com.welravia.mainapp.profile.presenter.ProfileMode;
import com.welravia.mainapp.unitlookup.model.Occupant;

public interface ProfileView extends ProfileMvpView {

    void updateMode(ProfileMode mode);

    void updateProfileInfo(Occupant occupant, ProfileMode mode, boolean showAllPhones, boolean photoEditable);

    void openPicker(String numberId, ProfilePickerType pickerType);

    void showLogoutConfirmationDialog(String title, String message, String logout);

    void showTitle(String title);

    void updatePushNotificationsSettings(boolean pushSectionVisible, boolean pushNotificationsOn);

    void showValidationMessage(String message);

    void close();
}
