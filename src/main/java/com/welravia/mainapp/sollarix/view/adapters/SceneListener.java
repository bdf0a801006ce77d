/*
 * Item selection passes an IotaItem, a name change the name String, and onClick nothing.
 */
package com.welravia.mainapp.sollarix.view.adapters;

import com.welravia.mainapp.sollarix.model.IotaItem;

public interface SceneListener {
    void onItemSelected(IotaItem item);
    void onNameChanged(String name);
    void onClick();
}
