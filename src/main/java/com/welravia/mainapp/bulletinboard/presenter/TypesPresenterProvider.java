package com.welravia.mainapp.bulletinboard.presenter;

import com.welravia.mainapp.mvp.states.TypesPresenterFactory;

import e.a.a.g_2;
import e.a.a.k_2;
import e.a.a.l.a;

public class TypesPresenterProvider extends k_2 {
    @Override
    public a<? extends g_2> a() {
        // Each call builds a fresh factory, and no instance is kept here.
        return new TypesPresenterFactory();
    }
}
