/*
 * Lists the calls a presenter makes on the repair request form: filling each field, showing or
 * hiding optional sections through a visible flag, enabling save, reporting errors, and opening
 * the category picker.
 */
package com.welravia.mainapp.activitylog.view;

import com.arellomobile.mvp.MvpView;
import com.welravia.mainapp.core.view.interfaces.BaseView;
import com.welravia.mainapp.requests.model.RepairRequest;
import com.welravia.mainapp.requests.model.RequestAttachment2;

import java.util.List;

/**
 * The repair request form: its fields, its save state, and the pickers and screens it opens.
 */
public interface RepairRequestView extends MvpView, BaseView {
    void setTitle(String title);
    void disableEditing();
    void showAccessError(String message);
    void showCategoryName(String name);
    void showInstructions(String instructions, String email);
    void showStatus(boolean visible, String status);
    void setSaveEnabled(boolean enabled);
    void onSaved();
    /**
     * Visibility and whether attachments may be added are separate flags, so a shown list can
     * still refuse new ones.
     */
    void showAttachments(boolean visible, List<RequestAttachment2> attachments, boolean canAdd);
    void showDescription(String description);
    void showPhone(String phone);
    void showEmail(String email);
    void showNotes(String notes);
    /**
     * Takes boxed values, so the flag may be null even while the section is visible.
     */
    void showPte(boolean visible, Boolean isTenantPaying);
    void showUrgency(boolean visible, Integer urgency);
    void openCategoryPicker(boolean isFromCategory, String categoryId);
    void showCategoryPickerCount(Integer status);
    void showAttachmentAdded(RequestAttachment2 attachment);
    void showConfirmation(RepairRequest request, boolean isNew);
    void showError(String message);
}
