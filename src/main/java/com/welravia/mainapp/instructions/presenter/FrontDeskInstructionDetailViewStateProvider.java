package com.welravia.mainapp.instructions.presenter;

import com.welravia.mainapp.frontdesk.view.FrontDeskInstructionDetailViewState;

import e.a.a.k_2;

public class FrontDeskInstructionDetailViewStateProvider extends k_2 {
    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        // Builds a new view state per call, and no instance is reused.
        return new FrontDeskInstructionDetailViewState();
    }
}
