package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardCategoriesPresenter;

import e.a.a.d_2;
import e.a.a.h_2;

import java.util.ArrayList;
import java.util.List;

public class CategoriesFragmentPresenterBinder extends h_2<CategoriesFragment> {

    public class CategoriesPresenterBinding extends a<CategoriesFragment> {
        public CategoriesPresenterBinding() {
            // "presenter" matches the fragment field written in a() below. The class argument must
            // match the cast there.
            super("presenter", PresenterType.LOCAL, null, BulletinBoardCategoriesPresenter.class);
        }

        @Override
        public d_2<?> b(CategoriesFragment objectToBind) {
            // Reuses whatever the fragment's getPresenter() returns instead of constructing one
            // here.
            return objectToBind.getPresenter();
        }

        @Override
        public void a(CategoriesFragment objectToBind, d_2 presenter) {
            // Throws ClassCastException for any presenter that is not a
            // BulletinBoardCategoriesPresenter.
            objectToBind.presenter = (BulletinBoardCategoriesPresenter) presenter;
        }
    }

    @Override
    public List<a<CategoriesFragment>> a() {
        // Capacity 1 fits the single binding added below.
        List<a<CategoriesFragment>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new CategoriesPresenterBinding());
        return presenterBindings;
    }
}
