package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardPostingPresenter;

import e.a.a.d_2;
import e.a.a.h_2;

import java.util.ArrayList;
import java.util.List;

public class ItemFragmentPresenterBinder extends h_2<ItemFragment> {

    public class ItemPresenterBinding extends a<ItemFragment> {
        public ItemPresenterBinding() {
            // "presenter" matches the fragment field written in a() below. The class argument must
            // match the cast there.
            super("presenter", PresenterType.LOCAL, null, BulletinBoardPostingPresenter.class);
        }

        @Override
        public d_2<?> b(ItemFragment objectToBind) {
            // Reuses whatever the fragment's getPresenter() returns instead of constructing one
            // here.
            return objectToBind.getPresenter();
        }

        @Override
        public void a(ItemFragment objectToBind, d_2 presenter) {
            // Throws ClassCastException for any presenter that is not a
            // BulletinBoardPostingPresenter.
            objectToBind.presenter = (BulletinBoardPostingPresenter) presenter;
        }
    }

    @Override
    public List<a<ItemFragment>> a() {
        // Capacity 1 fits the single binding added below.
        List<a<ItemFragment>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new ItemPresenterBinding());
        return presenterBindings;
    }
}
