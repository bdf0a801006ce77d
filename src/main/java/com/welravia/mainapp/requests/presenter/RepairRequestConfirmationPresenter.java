package com.welravia.mainapp.requests.presenter;

import com.welravia.clancyquay.R;
import com.welravia.mainapp.buildings.model.Building;
import com.welravia.mainapp.buildings.model.BuildingRepository;
import com.welravia.mainapp.core.presenter.CoreBasePresenter;
import com.welravia.mainapp.core.utils.UtilsKt;

import kotlin.text.StringsKt;

/**
 * Builds the text for the request confirmation screen: the standard string, plus the building's
 * own line when that line is on.
 */
public final class RepairRequestConfirmationPresenter extends CoreBasePresenter {

    @Override protected void onStart() {
        super.onStart();

        Building building = BuildingRepository.INSTANCE.getBuilding();
        String message;

        // When no building is loaded, only the standard text is shown.
        if (building != null) {
            message = null;
            // Append the building's own confirmation line when it is enabled and not blank
            if (building.isMaintRequestConfirmationMessageLineActive()) {
                String lineText = building.getMaintRequestConfirmationMessageLineText();
                if (lineText != null && !StringsKt.isBlank(lineText)) {
                    // Example: if the standard text is "Request sent" and the line is "Call the
                    // desk", the result is "Request sent", a blank line, then "Call the desk".
                    message = UtilsKt.getString(R.string.maint_request_confirmation_text) + "\n\n"
                            + building.getMaintRequestConfirmationMessageLineText();
                }
            }

            // Still null when the line is inactive, null or blank, so fall back to the standard
            // text alone.
            if (message == null) {
                message = UtilsKt.getString(R.string.maint_request_confirmation_text);
            }
        } else {
            message = UtilsKt.getString(R.string.maint_request_confirmation_text);
        }

        // The message is set before the snackbar. Both come from onStart, so they are refreshed each
        // time the presenter starts.
        getView().showConfirmation(message);
        getView().showSnackBar(R.string.confirmation_message_request);
    }

    /**
     * Accepting the confirmation only tells the view, which closes the screen.
     */
    @Override public void performAction() {
        getView().onConfirmed();
    }
}
