package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardCommentsPresenter;

import e.a.a.d_2;
import e.a.a.h_2;

import java.util.ArrayList;
import java.util.List;

public class CommentsFragmentPresenterBinder extends h_2<CommentsFragment> {

    public class CommentsPresenterBinding extends a<CommentsFragment> {
        public CommentsPresenterBinding() {
            // "presenter" matches the fragment field written in a() below. The class argument must
            // match the cast there.
            super("presenter", PresenterType.LOCAL, null, BulletinBoardCommentsPresenter.class);
        }

        @Override
        public d_2<?> b(CommentsFragment objectToBind) {
            // Reuses whatever the fragment's getPresenter() returns instead of constructing one
            // here.
            return objectToBind.getPresenter();
        }

        @Override
        public void a(CommentsFragment objectToBind, d_2 presenter) {
            // Throws ClassCastException for any presenter that is not a
            // BulletinBoardCommentsPresenter.
            objectToBind.presenter = (BulletinBoardCommentsPresenter) presenter;
        }
    }

    @Override
    public List<a<CommentsFragment>> a() {
        // Capacity 1 fits the single binding added below.
        List<a<CommentsFragment>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new CommentsPresenterBinding());
        return presenterBindings;
    }
}
