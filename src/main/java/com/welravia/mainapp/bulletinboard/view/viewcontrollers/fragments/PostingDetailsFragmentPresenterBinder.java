/*
 * Tells the MVP library how to obtain and inject the presenter of a
 * BulletinBoardPostingDetailsFragment. getPresenterFields exposes one binding; the library gets a
 * presenter from providePresenter and hands it to bind, which casts it to
 * BulletinBoardPostingDetailsPresenter and stores it in the fragment's presenter field.
 */
package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardPostingDetailsPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class PostingDetailsFragmentPresenterBinder extends PresenterBinder<BulletinBoardPostingDetailsFragment> {

    public class PostingDetailsPresenterBinding extends PresenterField<BulletinBoardPostingDetailsFragment> {
        public PostingDetailsPresenterBinding() {
            // "presenter" matches the fragment field written in bind() below. The class argument must
            // match the cast there.
            super("presenter", PresenterType.LOCAL, null, BulletinBoardPostingDetailsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(BulletinBoardPostingDetailsFragment objectToBind) {
            // Unlike the other binders that delegate to the fragment, this one calls
            // createPresenter rather than getPresenter, so the fragment decides how the presenter
            // is built.
            return objectToBind.createPresenter();
        }

        @Override
        public void bind(BulletinBoardPostingDetailsFragment objectToBind, MvpPresenter presenter) {
            // A presenter of any other class fails this cast with ClassCastException.
            objectToBind.presenter = (BulletinBoardPostingDetailsPresenter) presenter;
        }
    }

    @Override
    public List<PresenterField<BulletinBoardPostingDetailsFragment>> getPresenterFields() {
        // Capacity 1 fits the single binding added; each call builds a new list and binding.
        List<PresenterField<BulletinBoardPostingDetailsFragment>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new PostingDetailsPresenterBinding());
        return presenterBindings;
    }
}
