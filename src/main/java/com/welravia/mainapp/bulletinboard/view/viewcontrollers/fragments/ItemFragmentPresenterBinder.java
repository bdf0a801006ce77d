/*
 * Tells the MVP library how to obtain and inject the presenter of an ItemFragment.
 * getPresenterFields exposes one binding; providePresenter delegates to the fragment's own
 * getPresenter, and bind casts the presenter it receives to BulletinBoardPostingPresenter and
 * stores it in the fragment's presenter field.
 */
package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardPostingPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class ItemFragmentPresenterBinder extends PresenterBinder<ItemFragment> {

    public class ItemPresenterBinding extends PresenterField<ItemFragment> {
        public ItemPresenterBinding() {
            // "presenter" matches the fragment field written in bind() below. The class argument must
            // match the cast there.
            super("presenter", PresenterType.LOCAL, null, BulletinBoardPostingPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(ItemFragment objectToBind) {
            return objectToBind.getPresenter();
        }

        @Override
        public void bind(ItemFragment objectToBind, MvpPresenter presenter) {
            // A presenter of any other class fails this cast with ClassCastException.
            objectToBind.presenter = (BulletinBoardPostingPresenter) presenter;
        }
    }

    @Override
    public List<PresenterField<ItemFragment>> getPresenterFields() {
        // Capacity 1 fits the single binding added; each call builds a new list and binding.
        List<PresenterField<ItemFragment>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new ItemPresenterBinding());
        return presenterBindings;
    }
}
