package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.sollarix.presenter.SollarixSceneDetailsPresenter;

import java.util.ArrayList;
import java.util.List;

import e.a.a.d_2;
import e.a.a.h_2;

public class SceneDetailsPresenterBinder extends h_2<SollarixSceneDetailsFragment> {
    @Override
    public List<a<SollarixSceneDetailsFragment>> a() {
        List<a<SollarixSceneDetailsFragment>> presenters = new ArrayList<>(1);
        presenters.add(new SceneDetailsPresenterProvider());
        return presenters;
    }

    public class SceneDetailsPresenterProvider extends a<SollarixSceneDetailsFragment> {

        public SceneDetailsPresenterProvider() {
            super("presenter", PresenterType.LOCAL, null, SollarixSceneDetailsPresenter.class);
        }

        @Override
        public d_2<?> b(SollarixSceneDetailsFragment delegateAdapter) {
            // The fragment's createPresenter builds the instance, so the fragment controls its
            // setup.
            return delegateAdapter.createPresenter();
        }

        @Override
        public void a(SollarixSceneDetailsFragment fragment, d_2 presenter) {
            // Cast must agree with SollarixSceneDetailsPresenter.class passed to super, or it throws.
            fragment.presenter = (SollarixSceneDetailsPresenter) presenter;
        }
    }
}
