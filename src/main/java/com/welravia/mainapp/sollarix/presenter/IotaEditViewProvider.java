package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaEditView;

/**
 * Supplies a new IotaEditView on each call to a().
 */
public class IotaEditViewProvider extends e.a.a.k_2 {
    public IotaEditViewProvider() {
        super();
    }

    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        return new IotaEditView();
    }
}
