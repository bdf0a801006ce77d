/*
 * Attaches a NewRequestNotePresenter to a NewRequestNoteFragment for the Moxy MVP library: the
 * single binding from getPresenterFields has providePresenter call the fragment's createPresenter
 * and has bind store the result in the fragment's presenter field.
 */
package com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.servicesandoffers.presenter.services.NewRequestNotePresenter;

import java.util.ArrayList;
import java.util.List;

public class NewRequestNotePresenterBinder extends PresenterBinder<NewRequestNoteFragment> {
    @Override
    public List<PresenterField<NewRequestNoteFragment>> getPresenterFields() {
        // Sized for the single binding added below.
        List<PresenterField<NewRequestNoteFragment>> presenterBindings = new ArrayList<>(1);

        presenterBindings.add(new PresenterBinding());

        return (presenterBindings);
    }

    public class PresenterBinding extends PresenterField<NewRequestNoteFragment> {

        public PresenterBinding() {
            // LOCAL scope keeps the presenter per view instance with no shared id. The tag names
            // the bound field.
            super("presenter", PresenterType.LOCAL, null, NewRequestNotePresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(NewRequestNoteFragment target) {
            return target.createPresenter();
        }

        @Override
        public void bind(NewRequestNoteFragment target, MvpPresenter presenter) {
            target.presenter = (NewRequestNotePresenter) presenter;
        }
    }
}
