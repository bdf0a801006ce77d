/*
 * Tells the MVP library how to create and inject the single presenter of
 * BottomNavigationMenuFragment. getPresenterFields returns one PresenterField: its
 * providePresenter builds a new BottomNavigationMenuPresenter, and its bind writes the instance
 * the library hands back into the fragment's presenter field.
 */
package com.welravia.mainapp.home.view.viewcontrollers.fragments;

import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.home.presenter.BottomNavigationMenuPresenter;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationMenuPresenterBinder extends PresenterBinder<BottomNavigationMenuFragment> {
    @Override
    public List<PresenterField<BottomNavigationMenuFragment>> getPresenterFields() {
        List<PresenterField<BottomNavigationMenuFragment>> presenterBinders = new ArrayList<>(1);
        presenterBinders.add(new BottomNavigationMenuPresenterProvider());
        return presenterBinders;
    }

    public class BottomNavigationMenuPresenterProvider extends PresenterField<BottomNavigationMenuFragment> {
        public BottomNavigationMenuPresenterProvider() {
            // With a LOCAL type, tag "presenter" and a null factory argument, the library keeps
            // this presenter for this fragment instance instead of sharing it by tag.
            super("presenter", PresenterType.LOCAL, null, BottomNavigationMenuPresenter.class);
        }

        @Override
        public MvpPresenter<?> providePresenter(BottomNavigationMenuFragment delegateP) {
            return new BottomNavigationMenuPresenter();
        }

        @Override
        public void bind(BottomNavigationMenuFragment delegateP, MvpPresenter presenter) {
            // The fragment's presenter field is assigned directly from this class, so it cannot be
            // private. Any presenter that is not a BottomNavigationMenuPresenter makes the cast
            // throw ClassCastException.
            delegateP.presenter = (BottomNavigationMenuPresenter) presenter;
        }
    }
}
