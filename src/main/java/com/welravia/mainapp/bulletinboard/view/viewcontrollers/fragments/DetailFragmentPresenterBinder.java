package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardCommentEditorPresenter;

import e.a.a.d_2;
import e.a.a.h_2;

import java.util.ArrayList;
import java.util.List;

public class DetailFragmentPresenterBinder extends h_2<DetailFragment> {

    public class DetailPresenterBinding extends a<DetailFragment> {
        public DetailPresenterBinding() {
            // "presenter" matches the fragment field written in a() below. The class argument must
            // match the cast there.
            super("presenter", PresenterType.LOCAL, null, BulletinBoardCommentEditorPresenter.class);
        }

        @Override
        public d_2<?> b(DetailFragment objectToBind) {
            // Reuses whatever the fragment's getPresenter() returns instead of constructing one
            // here.
            return objectToBind.getPresenter();
        }

        @Override
        public void a(DetailFragment objectToBind, d_2 presenter) {
            // Throws ClassCastException for any presenter that is not a
            // BulletinBoardCommentEditorPresenter.
            objectToBind.presenter = (BulletinBoardCommentEditorPresenter) presenter;
        }
    }

    @Override
    public List<a<DetailFragment>> a() {
        // Capacity 1 fits the single binding added below.
        List<a<DetailFragment>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new DetailPresenterBinding());
        return presenterBindings;
    }
}
