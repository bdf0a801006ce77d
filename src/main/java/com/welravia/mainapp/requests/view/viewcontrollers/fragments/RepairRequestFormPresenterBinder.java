/*
 * Supplies Moxy with the single presenter field of RepairRequestFormFragment. Moxy obtains the
 * presenter from providePresenter, which asks the fragment's createPresenterFromArgs to build it.
 * It then passes that presenter to bind, which casts it and assigns the fragment's presenter
 * field.
 */
package com.welravia.mainapp.requests.view.viewcontrollers.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.welravia.mainapp.requests.view.viewcontrollers.fragments.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.welravia.mainapp.requests.presenter.MaintenanceRequestPresenter;

import java.util.ArrayList;
import java.util.List;

public class RepairRequestFormPresenterBinder extends PresenterBinder<RepairRequestFormFragment> {
    @Override public List<PresenterField<RepairRequestFormFragment>> getPresenterFields() {
        List<PresenterField<RepairRequestFormFragment>> list = new ArrayList<>(1);
        list.add(new PresenterFieldBinder());
        return list;
    }

    public class PresenterFieldBinder extends PresenterField<RepairRequestFormFragment> {
        public PresenterFieldBinder() {
            // The field is tagged "presenter" with LOCAL scope, so it belongs to this fragment's
            // delegate. The class given here, MaintenanceRequestPresenter, is the one bind casts
            // to.
            super("presenter", PresenterType.LOCAL, null, MaintenanceRequestPresenter.class);
        }

        @Override public void bind(RepairRequestFormFragment fragment, MvpPresenter presenter) {
            fragment.presenter = (MaintenanceRequestPresenter) presenter;
        }

        @Override public MvpPresenter<?> providePresenter(RepairRequestFormFragment fragment) {
            return fragment.createPresenterFromArgs();
        }
    }
}
