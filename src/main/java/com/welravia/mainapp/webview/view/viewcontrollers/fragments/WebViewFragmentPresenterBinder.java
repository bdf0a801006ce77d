/*
 * Describes WebViewFragment's single presenter field to the MVP framework. The framework gets the
 * field list from getPresenterFields, calls providePresenter to obtain a presenter from the
 * fragment's createPresenter, and then calls bind to store it in the fragment's presenter field.
 */
package com.welravia.mainapp.webview.view.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.webview.presenter.WebViewPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds WebViewFragment's presenter field, as the binders beside the other screens do.
 */
public class WebViewFragmentPresenterBinder extends PresenterBinder<WebViewFragment> {
    @Override
    public List<PresenterField<WebViewFragment>> getPresenterFields() {
        List<PresenterField<WebViewFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterProvider());
        return presenters;
    }

    public class PresenterProvider extends PresenterField<WebViewFragment> {
        public PresenterProvider() {
            // Names the field presenter, with LOCAL scope and no tag, so the presenter belongs to
            // this fragment rather than being shared globally.
            super("presenter", PresenterType.LOCAL, null, WebViewPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(WebViewFragment delegated) {
            return delegated.createPresenter();
        }

        @Override
        public void bind(WebViewFragment delegated, MvpPresenter presenter) {
            // A direct field write, so the fragment's presenter field must be reachable from this
            // package.
            delegated.presenter = (WebViewPresenter) presenter;
        }
    }
}
