/*
 * Long press passes only the IotaItem; a check change also passes a checked flag.
 */
package com.welravia.mainapp.sollarix.view.adapters;

import com.welravia.mainapp.sollarix.model.IotaItem;

public interface ItemSelectionListener {
    void onItemLongPressed(IotaItem item);

    void onItemChecked(IotaItem item, boolean checked);
}
