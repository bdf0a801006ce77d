package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardTypesPresenter;

import e.a.a.d_2;
import e.a.a.h_2;

import java.util.ArrayList;
import java.util.List;

public class TypesFragmentPresenterBinder extends h_2<BulletinBoardTypesFragment> {

    public class TypesPresenterBinding extends a<BulletinBoardTypesFragment> {
        public TypesPresenterBinding() {
            // "presenter" matches the fragment field written in a() below. The class argument must
            // match the cast there.
            super("presenter", PresenterType.LOCAL, null, BulletinBoardTypesPresenter.class);
        }

        @Override
        public d_2<?> b(BulletinBoardTypesFragment objectToBind) {
            // Ignores the fragment and constructs a new presenter with no arguments on every call.
            return new BulletinBoardTypesPresenter();
        }

        @Override
        public void a(BulletinBoardTypesFragment objectToBind, d_2 presenter) {
            // Throws ClassCastException for any presenter that is not a
            // BulletinBoardTypesPresenter.
            objectToBind.presenter = (BulletinBoardTypesPresenter) presenter;
        }
    }

    @Override
    public List<a<BulletinBoardTypesFragment>> a() {
        // Capacity 1 fits the single binding added below.
        List<a<BulletinBoardTypesFragment>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new TypesPresenterBinding());
        return presenterBindings;
    }
}
