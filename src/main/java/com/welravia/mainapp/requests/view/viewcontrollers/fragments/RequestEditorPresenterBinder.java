/*
 * Connects NewActivityLogFragment to a CommentPresenter through Moxy. The one listed field is
 * LOCAL under the tag "presenter". Moxy calls providePresenter, which leaves construction to the
 * fragment's createPresenter, and then hands the result to bind.
 */
package com.welravia.mainapp.requests.view.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.requests.presenter.CommentPresenter;

import java.util.ArrayList;
import java.util.List;

public class RequestEditorPresenterBinder extends PresenterBinder<NewActivityLogFragment> {

    @Override public List<PresenterField<NewActivityLogFragment>> getPresenterFields() {
        List<PresenterField<NewActivityLogFragment>> list = new ArrayList<>(1);
        list.add(new PresenterFieldBinder());
        return list;
    }

    public class PresenterFieldBinder extends PresenterField<NewActivityLogFragment> {
        public PresenterFieldBinder() {
            super("presenter", PresenterType.LOCAL, null, CommentPresenter.class);
        }

        @Override public MvpPresenter<?> providePresenter(NewActivityLogFragment fragment) {
            return fragment.createPresenter();
        }

        @Override public void bind(NewActivityLogFragment fragment, MvpPresenter presenter) {
            // Assigns straight into the fragment's presenter field, so that field must stay
            // reachable from this package; the cast assumes createPresenter returned a
            // CommentPresenter.
            fragment.presenter = (CommentPresenter) presenter;
        }
    }
}
