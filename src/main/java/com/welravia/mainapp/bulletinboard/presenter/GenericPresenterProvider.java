package com.welravia.mainapp.bulletinboard.presenter;

import e.a.a.f_2;
import e.a.a.g_2;
import e.a.a.k_2;
import e.a.a.l.a;

public class GenericPresenterProvider extends k_2 {
    @Override
    public a<? extends g_2> a() {
        // Each call returns a fresh instance, and nothing is kept between calls.
        return new f_2();
    }
}
