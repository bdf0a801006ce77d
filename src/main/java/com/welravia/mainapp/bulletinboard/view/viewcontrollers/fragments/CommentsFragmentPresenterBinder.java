/*
 * Tells the MVP library how to obtain and inject the presenter of a CommentsFragment.
 * getPresenterFields exposes one binding; the library asks it for a presenter through
 * providePresenter, which delegates to the fragment's own getPresenter, and then passes the
 * presenter to bind, which casts it and stores it in the fragment's presenter field.
 */
package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardCommentsPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class CommentsFragmentPresenterBinder extends PresenterBinder<CommentsFragment> {

    public class CommentsPresenterBinding extends PresenterField<CommentsFragment> {
        public CommentsPresenterBinding() {
            // "presenter" matches the fragment field written in bind() below. The class argument must
            // match the cast there.
            super("presenter", PresenterType.LOCAL, null, BulletinBoardCommentsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(CommentsFragment objectToBind) {
            return objectToBind.getPresenter();
        }

        @Override
        public void bind(CommentsFragment objectToBind, MvpPresenter presenter) {
            // A presenter of any other class fails this cast with ClassCastException.
            objectToBind.presenter = (BulletinBoardCommentsPresenter) presenter;
        }
    }

    @Override
    public List<PresenterField<CommentsFragment>> getPresenterFields() {
        // Capacity 1 fits the single binding added; each call builds a new list and binding.
        List<PresenterField<CommentsFragment>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new CommentsPresenterBinding());
        return presenterBindings;
    }
}
