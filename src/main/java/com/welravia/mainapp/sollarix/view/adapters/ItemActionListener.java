/*
 * A tap passes the IotaItem; the other five callbacks carry no arguments.
 */
package com.welravia.mainapp.sollarix.view.adapters;

import com.welravia.mainapp.sollarix.model.IotaItem;

public interface ItemActionListener {
    void onItemTapped(IotaItem item);
    void onHide();
    void onShow();
    void onExpand();
    void onRefresh();
    void onDismiss();
}
