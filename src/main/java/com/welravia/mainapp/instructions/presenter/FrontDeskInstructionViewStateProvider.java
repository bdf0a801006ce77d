package com.welravia.mainapp.instructions.presenter;

import com.welravia.mainapp.core.view.base.CoreViewFactory;

import e.a.a.k_2;

public class FrontDeskInstructionViewStateProvider extends k_2 {
    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        // Builds a new object on every call, and nothing is cached here.
        return new CoreViewFactory();
    }
}
