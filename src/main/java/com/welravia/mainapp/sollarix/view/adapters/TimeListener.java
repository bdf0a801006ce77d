/*
 * Time arrives as a long millis value; trigger selection passes an IdentifiedItem.
 */
package com.welravia.mainapp.sollarix.view.adapters;

import com.welravia.mainapp.sollarix.model.IdentifiedItem;

public interface TimeListener {
    void onTimeSet(long millis);

    void onTriggerSelected(IdentifiedItem identifiedItem);
}
