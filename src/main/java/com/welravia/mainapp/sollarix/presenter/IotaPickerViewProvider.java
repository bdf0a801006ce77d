package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaPickerView;

/**
 * Supplies a new IotaPickerView on each call to a().
 */
public class IotaPickerViewProvider extends e.a.a.k_2 {
    public IotaPickerViewProvider() {
        super();
    }

    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        return new IotaPickerView();
    }
}
