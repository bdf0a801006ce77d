/*
 * Registers one presenter field for RepairRequestsFragment with Moxy. Here providePresenter
 * constructs RepairRequestsPresenter directly, reading nothing from the fragment. bind then
 * assigns that presenter to the fragment's presenter field.
 */
package com.welravia.mainapp.requests.view.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.requests.presenter.RepairRequestsPresenter;

import java.util.ArrayList;
import java.util.List;

public class RepairRequestsPresenterBinder extends PresenterBinder<RepairRequestsFragment> {
    @Override public List<PresenterField<RepairRequestsFragment>> getPresenterFields() {
        List<PresenterField<RepairRequestsFragment>> list = new ArrayList<>(1);
        list.add(new PresenterFieldBinder());
        return list;
    }

    public class PresenterFieldBinder extends PresenterField<RepairRequestsFragment> {
        public PresenterFieldBinder() {
            // WEAK scope with the fixed tag "RepairRequestsPresenter" lets views bound under that
            // same tag share one instance while any of them holds it, instead of each fragment
            // getting its own.
            super("RepairRequestsPresenter", PresenterType.WEAK, null, RepairRequestsPresenter.class);
        }

        @Override public void bind(RepairRequestsFragment fragment, MvpPresenter presenter) {
            fragment.presenter = (RepairRequestsPresenter) presenter;
        }

        @Override public MvpPresenter<?> providePresenter(RepairRequestsFragment fragment) {
            return new RepairRequestsPresenter();
        }
    }
}
