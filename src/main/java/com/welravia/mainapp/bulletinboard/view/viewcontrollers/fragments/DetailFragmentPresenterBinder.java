/*
 * Tells the MVP library how to obtain and inject the presenter of a DetailFragment, which is typed
 * as BulletinBoardCommentEditorPresenter. getPresenterFields exposes one binding; providePresenter
 * delegates to the fragment's getPresenter, and bind casts the presenter it receives and stores it
 * in the fragment's presenter field.
 */
package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardCommentEditorPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class DetailFragmentPresenterBinder extends PresenterBinder<DetailFragment> {

    public class DetailPresenterBinding extends PresenterField<DetailFragment> {
        public DetailPresenterBinding() {
            // "presenter" matches the fragment field written in bind() below. The class argument must
            // match the cast there.
            super("presenter", PresenterType.LOCAL, null, BulletinBoardCommentEditorPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(DetailFragment objectToBind) {
            return objectToBind.getPresenter();
        }

        @Override
        public void bind(DetailFragment objectToBind, MvpPresenter presenter) {
            // A presenter of any other class fails this cast with ClassCastException.
            objectToBind.presenter = (BulletinBoardCommentEditorPresenter) presenter;
        }
    }

    @Override
    public List<PresenterField<DetailFragment>> getPresenterFields() {
        // Capacity 1 fits the single binding added; each call builds a new list and binding.
        List<PresenterField<DetailFragment>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new DetailPresenterBinding());
        return presenterBindings;
    }
}
