package com.welravia.mainapp.home.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.home.presenter.BottomNavigationMenuPresenter;

import e.a.a.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the single presenter of BottomNavigationMenuFragment; the list from a() holds one provider
 * per presenter field it fills.
 */
public class BottomNavigationMenuPresenterBinder extends h_2<BottomNavigationMenuFragment> {
    @Override
    public List<com.arellomobile.mvp.presenter.a<BottomNavigationMenuFragment>> a() {
        List<com.arellomobile.mvp.presenter.a<BottomNavigationMenuFragment>> presenterBinders = new ArrayList<>(1);
        presenterBinders.add(new BottomNavigationMenuPresenterProvider());
        return presenterBinders;
    }

    public class BottomNavigationMenuPresenterProvider extends com.arellomobile.mvp.presenter.a<BottomNavigationMenuFragment> {
        public BottomNavigationMenuPresenterProvider() {
            // Tag "presenter" with LOCAL type; the class given here must match the cast in
            // a(BottomNavigationMenuFragment, ...) or that cast throws.
            super("presenter", PresenterType.LOCAL, null, BottomNavigationMenuPresenter.class);
        }

        @Override
        public e.a.a.d_2<?> b(BottomNavigationMenuFragment delegateP) {
            // Builds a fresh presenter without reading anything from the fragment.
            return new BottomNavigationMenuPresenter();
        }

        @Override
        public void a(BottomNavigationMenuFragment delegateP, e.a.a.d_2 presenter) {
            delegateP.presenter = (BottomNavigationMenuPresenter) presenter;
        }
    }
}
