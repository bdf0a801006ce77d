package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaSettingsView;

/**
 * Supplies a new IotaSettingsView on each call to a().
 */
public class IotaSettingsViewProvider extends e.a.a.k_2 {
    public IotaSettingsViewProvider() {
        super();
    }

    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        return new IotaSettingsView();
    }
}
