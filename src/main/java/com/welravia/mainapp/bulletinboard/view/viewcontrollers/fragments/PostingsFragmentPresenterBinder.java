package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardPostingsPresenter;

import e.a.a.d_2;
import e.a.a.h_2;

import java.util.ArrayList;
import java.util.List;

public class PostingsFragmentPresenterBinder extends h_2<BulletinBoardPostingsFragment> {

    public class PostingsPresenterBinding extends a<BulletinBoardPostingsFragment> {
        public PostingsPresenterBinding() {
            // Unlike the siblings, this binding uses WEAK with the class name as tag. The tag
            // differs from the field name "presenter".
            super("BulletinBoardPostingsPresenter", PresenterType.WEAK, null, BulletinBoardPostingsPresenter.class);
        }

        @Override
        public d_2<?> b(BulletinBoardPostingsFragment objectToBind) {
            // Ignores the fragment and constructs a new presenter with no arguments on every call.
            return new BulletinBoardPostingsPresenter();
        }

        @Override
        public void a(BulletinBoardPostingsFragment objectToBind, d_2 presenter) {
            // Throws ClassCastException for any presenter that is not a
            // BulletinBoardPostingsPresenter.
            objectToBind.presenter = (BulletinBoardPostingsPresenter) presenter;
        }
    }

    @Override
    public List<a<BulletinBoardPostingsFragment>> a() {
        // Capacity 1 fits the single binding added below.
        List<a<BulletinBoardPostingsFragment>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new PostingsPresenterBinding());
        return presenterBindings;
    }
}
