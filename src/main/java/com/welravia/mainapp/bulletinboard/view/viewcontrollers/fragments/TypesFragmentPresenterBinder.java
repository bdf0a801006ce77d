/*
 * Tells the MVP library how to obtain and inject the presenter of a BulletinBoardTypesFragment.
 * getPresenterFields exposes one binding; providePresenter builds a new presenter directly, and
 * bind casts the presenter the library passes back and stores it in the fragment's presenter
 * field.
 */
package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.PresenterField;
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardTypesPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class TypesFragmentPresenterBinder extends PresenterBinder<BulletinBoardTypesFragment> {

    public class TypesPresenterBinding extends PresenterField<BulletinBoardTypesFragment> {
        public TypesPresenterBinding() {
            // "presenter" matches the fragment field written in bind() below. The class argument must
            // match the cast there.
            super("presenter", PresenterType.LOCAL, null, BulletinBoardTypesPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(BulletinBoardTypesFragment objectToBind) {
            // The fragment argument is ignored, so every presenter made here starts from the
            // no-argument constructor.
            return new BulletinBoardTypesPresenter();
        }

        @Override
        public void bind(BulletinBoardTypesFragment objectToBind, MvpPresenter presenter) {
            // A presenter of any other class fails this cast with ClassCastException.
            objectToBind.presenter = (BulletinBoardTypesPresenter) presenter;
        }
    }

    @Override
    public List<PresenterField<BulletinBoardTypesFragment>> getPresenterFields() {
        // Capacity 1 fits the single binding added; each call builds a new list and binding.
        List<PresenterField<BulletinBoardTypesFragment>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new TypesPresenterBinding());
        return presenterBindings;
    }
}
