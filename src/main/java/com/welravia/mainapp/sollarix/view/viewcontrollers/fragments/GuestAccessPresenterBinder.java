package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.sollarix.presenter.SollarixGuestAccessPresenter;

import java.util.ArrayList;
import java.util.List;

import e.a.a.d_2;
import e.a.a.h_2;

public class GuestAccessPresenterBinder extends h_2<SollarixGuestAccessFragment> {

    @Override
    public List<a<SollarixGuestAccessFragment>> a() {
        List<a<SollarixGuestAccessFragment>> presenters = new ArrayList<>(1);
        presenters.add(new GuestAccessPresenterProvider());
        return presenters;
    }

    public class GuestAccessPresenterProvider extends a<SollarixGuestAccessFragment> {

        public GuestAccessPresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, SollarixGuestAccessPresenter.class);
        }

        @Override
        public d_2<?> b(SollarixGuestAccessFragment delegateAdapter) {
            // Construction goes through the fragment's createPresenter, so the fragment controls
            // its setup.
            return delegateAdapter.createPresenter();
        }

        @Override
        public void a(SollarixGuestAccessFragment fragment, d_2 presenter) {
            // Throws ClassCastException unless the presenter is the SollarixGuestAccessPresenter
            // named in the constructor.
            fragment.presenter = (SollarixGuestAccessPresenter) presenter;
        }
    }
}
