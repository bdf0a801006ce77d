/*
 * Hands Moxy the single presenter field of BuildingSelectionFragment: getPresenterFields lists one
 * PresenterProvider, which builds a BuildingsPresenter with no arguments and then stores it in the
 * fragment's presenter field.
 */
package com.welravia.mainapp.login.view.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.login.presenter.BuildingsPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds BuildingSelectionFragment's presenter field, as the binders beside the other screens do.
 */
public class BuildingSelectionFragmentPresenterBinder extends PresenterBinder<BuildingSelectionFragment> {
    @Override
    public List<PresenterField<BuildingSelectionFragment>> getPresenterFields() {
        List<PresenterField<BuildingSelectionFragment>> presenters = new ArrayList<>(1);
        presenters.add(new PresenterProvider());
        return presenters;
    }

    public class PresenterProvider extends PresenterField<BuildingSelectionFragment> {
        public PresenterProvider() {
            // Passes the field name, LOCAL scope, no tag and the presenter class; the name is the
            // fragment field that bind assigns.
            super("presenter", PresenterType.LOCAL, null, BuildingsPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(BuildingSelectionFragment delegated) {
            return new BuildingsPresenter();
        }

        @Override
        public void bind(BuildingSelectionFragment delegated, MvpPresenter presenter) {
            // The presenter arrives typed as MvpPresenter and is cast to the BuildingsPresenter
            // that providePresenter makes.
            delegated.presenter = (BuildingsPresenter) presenter;
        }
    }
}
