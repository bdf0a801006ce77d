/*
 * Callback for when a FrontDeskInstructionType is chosen, receiving that type.
 */
package com.welravia.mainapp.instructions.view.adapters;

import com.welravia.mainapp.instructions.model.FrontDeskInstructionType;

public interface FrontDeskInstructionTypeListener {

    void onTypeSelected(FrontDeskInstructionType type);
}
