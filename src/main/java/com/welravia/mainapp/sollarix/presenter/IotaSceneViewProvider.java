package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.sollarix.view.IotaSceneView;

/**
 * Supplies a new IotaSceneView on each call to a().
 */
public class IotaSceneViewProvider extends e.a.a.k_2 {
    public IotaSceneViewProvider() {
        super();
    }

    @Override
    public e.a.a.l.a<? extends e.a.a.g_2> a() {
        return new IotaSceneView();
    }
}
