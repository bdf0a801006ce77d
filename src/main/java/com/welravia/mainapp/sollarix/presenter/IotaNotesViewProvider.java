package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaNotesView;

/**
 * Supplies a new IotaNotesView on each call to a().
 */
public class IotaNotesViewProvider extends e.a.a.k_2 {
    public IotaNotesViewProvider() {
        super();
    }

    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        return new IotaNotesView();
    }
}
