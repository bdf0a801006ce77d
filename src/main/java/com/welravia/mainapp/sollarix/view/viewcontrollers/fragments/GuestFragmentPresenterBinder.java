package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.sollarix.presenter.SollarixGuestFragmentPresenter;

import java.util.ArrayList;
import java.util.List;

import e.a.a.d_2;
import e.a.a.h_2;

public class GuestFragmentPresenterBinder extends h_2<SollarixGuestFragment> {

    @Override
    public List<a<SollarixGuestFragment>> a() {
        List<a<SollarixGuestFragment>> presenters = new ArrayList<>(1);
        presenters.add(new GuestFragmentPresenterProvider());
        return presenters;
    }

    public class GuestFragmentPresenterProvider extends a<SollarixGuestFragment> {

        public GuestFragmentPresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, SollarixGuestFragmentPresenter.class);
        }

        @Override
        public d_2<?> b(SollarixGuestFragment delegateAdapter) {
            // The fragment's createPresenter builds the instance, so the fragment decides its
            // setup.
            return delegateAdapter.createPresenter();
        }

        @Override
        public void a(SollarixGuestFragment fragment, d_2 presenter) {
            // The cast must agree with SollarixGuestFragmentPresenter.class passed to super, or it
            // throws.
            fragment.presenter = (SollarixGuestFragmentPresenter) presenter;
        }
    }
}
