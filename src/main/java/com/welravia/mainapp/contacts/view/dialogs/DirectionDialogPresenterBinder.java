/*
 * Supplies the presenter for DirectionDialogFragment to the MVP library. The single binding builds
 * a plain DirectionPresenter and stores it in the dialog's presenter field.
 */
package com.welravia.mainapp.contacts.view.dialogs;

import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.contacts.presenter.DirectionPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;

import java.util.ArrayList;
import java.util.List;

public class DirectionDialogPresenterBinder extends PresenterBinder<DirectionDialogFragment> {
    public class DirectionPresenterBinding extends PresenterField<DirectionDialogFragment> {
        public DirectionPresenterBinding() {
            // LOCAL type with tag "presenter" scopes the presenter to this dialog's delegate; no
            // presenter id is given.
            super("presenter", PresenterType.LOCAL, null, DirectionPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(DirectionDialogFragment directionDialogFragment) {
            // A new presenter with no constructor arguments; the dialog passed in is not read.
            return new DirectionPresenter();
        }

        @Override
        public void bind(DirectionDialogFragment directionDialogFragment, MvpPresenter presenter) {
            // The cast matches the DirectionPresenter created above, so it cannot fail for
            // instances from this binding.
            directionDialogFragment.presenter = (DirectionPresenter) presenter;
        }
    }

    @Override
    public List<PresenterField<DirectionDialogFragment>> getPresenterFields() {
        ArrayList arrayList = new ArrayList(1);
        arrayList.add(new DirectionPresenterBinding());
        return arrayList;
    }
}
