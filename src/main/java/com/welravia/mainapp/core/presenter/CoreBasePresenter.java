package com.welravia.mainapp.core.presenter;

import com.welravia.mainapp.core.view.interfaces.ConfirmationActions;

/**
 * Subclasses supply the action; the view type is fixed to ConfirmationActions.
 */
public abstract class CoreBasePresenter extends BasePresenter<ConfirmationActions> {

    public abstract void performAction();

    /** The user accepted the confirmation, with the button or with back. */
    public void onConfirmationAccepted() {
        performAction();
    }
}
