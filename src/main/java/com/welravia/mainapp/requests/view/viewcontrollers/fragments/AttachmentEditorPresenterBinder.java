/*
 * Wires an AttachmentPresenter into AttachmentEditorFragment for Moxy. getPresenterFields lists
 * one field descriptor. Moxy asks that descriptor for a presenter through providePresenter, which
 * leaves creation to the fragment's createPresenterFromArgs. It then calls bind to store the
 * result in the fragment's presenter field.
 */
package com.welravia.mainapp.requests.view.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.requests.presenter.AttachmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class AttachmentEditorPresenterBinder extends PresenterBinder<AttachmentEditorFragment> {
    @Override public List<PresenterField<AttachmentEditorFragment>> getPresenterFields() {
        List<PresenterField<AttachmentEditorFragment>> list = new ArrayList<>(1);
        list.add(new PresenterFieldBinder());
        return list;
    }

    public class PresenterFieldBinder extends PresenterField<AttachmentEditorFragment> {
        public PresenterFieldBinder() {
            // LOCAL ties the presenter to this fragment's own delegate. The declared
            // AttachmentPresenter class agrees with the cast in bind, which would throw
            // ClassCastException on any other presenter type.
            super("presenter", PresenterType.LOCAL, null, AttachmentPresenter.class);
        }

        @Override public void bind(AttachmentEditorFragment fragment, MvpPresenter presenter) {
            fragment.presenter = (AttachmentPresenter) presenter;
        }

        @Override public MvpPresenter<?> providePresenter(AttachmentEditorFragment fragment) {
            return fragment.createPresenterFromArgs();
        }
    }
}
