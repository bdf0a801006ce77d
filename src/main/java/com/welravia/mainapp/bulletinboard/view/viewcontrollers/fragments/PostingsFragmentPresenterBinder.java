/*
 * Tells the MVP library how to obtain and inject the presenter of a BulletinBoardPostingsFragment.
 * getPresenterFields exposes one binding; providePresenter builds the presenter itself, and bind
 * casts what the library passes back and stores it in the fragment's presenter field.
 */
package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardPostingsPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class PostingsFragmentPresenterBinder extends PresenterBinder<BulletinBoardPostingsFragment> {

    public class PostingsPresenterBinding extends PresenterField<BulletinBoardPostingsFragment> {
        public PostingsPresenterBinding() {
            // Unlike the sibling binders, this passes the presenter's class name as the first
            // argument and PresenterType.WEAK instead of LOCAL.
            super("BulletinBoardPostingsPresenter", PresenterType.WEAK, null, BulletinBoardPostingsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(BulletinBoardPostingsFragment objectToBind) {
            // The fragment is not consulted, so nothing it holds shapes the new presenter.
            return new BulletinBoardPostingsPresenter();
        }

        @Override
        public void bind(BulletinBoardPostingsFragment objectToBind, MvpPresenter presenter) {
            // A presenter of any other class fails this cast with ClassCastException.
            objectToBind.presenter = (BulletinBoardPostingsPresenter) presenter;
        }
    }

    @Override
    public List<PresenterField<BulletinBoardPostingsFragment>> getPresenterFields() {
        // Capacity 1 fits the single binding added; each call builds a new list and binding.
        List<PresenterField<BulletinBoardPostingsFragment>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new PostingsPresenterBinding());
        return presenterBindings;
    }
}
