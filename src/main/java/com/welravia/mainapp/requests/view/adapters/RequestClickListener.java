/*
 * Callback pair: one method takes the clicked View, the other a RequestAttachment2 item.
 */
package com.welravia.mainapp.requests.view.adapters;

import android.view.View;

import com.welravia.mainapp.requests.model.RequestAttachment2;

public interface RequestClickListener {
    void onClick(View view);
    void onRequestSelected(RequestAttachment2 attachment);
}
