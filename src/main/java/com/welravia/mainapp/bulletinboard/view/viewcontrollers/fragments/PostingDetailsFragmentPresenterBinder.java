package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.a;
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardPostingDetailsPresenter;

import e.a.a.d_2;
import e.a.a.h_2;

import java.util.ArrayList;
import java.util.List;

public class PostingDetailsFragmentPresenterBinder extends h_2<BulletinBoardPostingDetailsFragment> {

    public class PostingDetailsPresenterBinding extends a<BulletinBoardPostingDetailsFragment> {
        public PostingDetailsPresenterBinding() {
            // "presenter" matches the fragment field written in a() below. The class argument must
            // match the cast there.
            super("presenter", PresenterType.LOCAL, null, BulletinBoardPostingDetailsPresenter.class);
        }

        @Override
        public d_2<?> b(BulletinBoardPostingDetailsFragment objectToBind) {
            // Unlike the sibling binders, this one asks the fragment's createPresenter() rather
            // than getPresenter().
            return objectToBind.createPresenter();
        }

        @Override
        public void a(BulletinBoardPostingDetailsFragment objectToBind, d_2 presenter) {
            // Throws ClassCastException for any presenter that is not a
            // BulletinBoardPostingDetailsPresenter.
            objectToBind.presenter = (BulletinBoardPostingDetailsPresenter) presenter;
        }
    }

    @Override
    public List<a<BulletinBoardPostingDetailsFragment>> a() {
        // Capacity 1 fits the single binding added below.
        List<a<BulletinBoardPostingDetailsFragment>> presenterBindings = new ArrayList<>(1);
        presenterBindings.add(new PostingDetailsPresenterBinding());
        return presenterBindings;
    }
}
