/*
 * View contract for changing a password: email, keyboard, save button, error, progress indicator.
 */
package com.welravia.mainapp.profile.view;

public interface ChangePasswordView2 extends UserFeedbackView {
    void showEmail(String email);

    void hideKeyboard();

    void showSaveButton(boolean show);

    void showError(String error);

    void showProgressIndicator(boolean show);
}
