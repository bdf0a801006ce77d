/*
 * Registers DashboardFragment's only presenter with the MVP library. It is a LOCAL presenter
 * tagged "presenter", built by the fragment's own createPresenter() and written back into the
 * fragment's presenter field by bind.
 */
package com.welravia.mainapp.home.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.home.presenter.DashboardPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import java.util.ArrayList;
import java.util.List;

public class DashboardPresenterBinder extends PresenterBinder<DashboardFragment> {
    @Override
    public List<PresenterField<DashboardFragment>> getPresenterFields() {
        List<PresenterField<DashboardFragment>> presenterBinders = new ArrayList<>(1);
        presenterBinders.add(new DashboardPresenterProvider());
        return presenterBinders;
    }

    public class DashboardPresenterProvider extends PresenterField<DashboardFragment> {
        public DashboardPresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, DashboardPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(DashboardFragment delegateP) {
            // Creation is handed to the fragment, so the fragment decides how the presenter is
            // built. bind casts whatever is returned to DashboardPresenter, so anything else
            // throws ClassCastException there.
            return delegateP.createPresenter();
        }

        @Override
        public void bind(DashboardFragment delegateP, MvpPresenter presenter) {
            delegateP.presenter = (DashboardPresenter) presenter;
        }
    }
}
