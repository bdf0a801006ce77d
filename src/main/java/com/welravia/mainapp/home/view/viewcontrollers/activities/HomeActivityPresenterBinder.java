/*
 * Hands Moxy the single presenter field of HomeActivity: getPresenterFields lists one
 * PresenterProvider, which builds a HomePresenter when asked and then stores it in the activity's
 * presenter field.
 */
package com.welravia.mainapp.home.view.viewcontrollers.activities;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.home.presenter.HomePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds HomeActivity's presenter field, as the binders beside the other screens do.
 */
public class HomeActivityPresenterBinder extends PresenterBinder<HomeActivity> {
    @Override
    public List<PresenterField<HomeActivity>> getPresenterFields() {
        List<PresenterField<HomeActivity>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterProvider());
        return presenters;
    }

    public class PresenterProvider extends PresenterField<HomeActivity> {
        public PresenterProvider() {
            // Passes the field name, LOCAL scope, no tag and the presenter class; the name is the
            // activity field that bind writes.
            super("presenter", PresenterType.LOCAL, null, HomePresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(HomeActivity delegated) {
            return new HomePresenter();
        }

        @Override
        public void bind(HomeActivity delegated, MvpPresenter presenter) {
            // The presenter arrives typed as MvpPresenter and is cast back to the HomePresenter
            // that providePresenter creates.
            delegated.presenter = (HomePresenter) presenter;
        }
    }
}
