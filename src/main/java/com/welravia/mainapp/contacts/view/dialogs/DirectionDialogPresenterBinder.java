package com.welravia.mainapp.contacts.view.dialogs;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.contacts.presenter.DirectionPresenter;

import e.a.a.d_2;
import e.a.a.h_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the single DirectionPresenter field of DirectionDialogFragment.
 */
public class DirectionDialogPresenterBinder extends h_2<DirectionDialogFragment> {
    public class DirectionPresenterBinding extends PresenterField<DirectionDialogFragment> {
        public DirectionPresenterBinding() {
            super("presenter", PresenterType.LOCAL, null, DirectionPresenter.class);
        }

        @Override
        public d_2<?> b(DirectionDialogFragment directionDialogFragment) {
            // Built with no arguments; nothing from the dialog reaches the constructor.
            return new DirectionPresenter();
        }

        @Override
        public void a(DirectionDialogFragment directionDialogFragment, d_2 presenter) {
            // Direct field write, so presenter must stay non-private and of type
            // DirectionPresenter.
            directionDialogFragment.presenter = (DirectionPresenter) presenter;
        }
    }

    @Override
    public List<PresenterField<DirectionDialogFragment>> a() {
        // Capacity 1 matches the single binding added.
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new DirectionPresenterBinding());
        return arrayList;
    }
}
