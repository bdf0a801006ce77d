/*
 * Callbacks for instruction items: a click passes the clicked View and its FrontDeskInstruction2,
 * while selection and long click pass only the item.
 */
package com.welravia.mainapp.instructions.view.adapters;

import android.view.View;

import com.welravia.mainapp.instructions.model.FrontDeskInstruction2;

public interface InstructionItemListener {

    void onItemClick(View view, FrontDeskInstruction2 instruction);
    void onItemSelected(FrontDeskInstruction2 instruction);

    void onItemLongClick(FrontDeskInstruction2 instruction);
}
