/*
 * Fetches the rooms with their triggers once the first view attaches, caches them in sollarix, and
 * hands the view a freshly copied list together with the current selection.
 */
package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.core.presenter.BasePresenter;
import com.welravia.mainapp.core.utils.LiveDataUtilsKt;
import com.welravia.mainapp.sollarix.model.IotaSummary;
import com.welravia.mainapp.sollarix.model.SollarixRepository;
import com.welravia.mainapp.sollarix.view.IotaListView;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class IotaListPresenter extends BasePresenter<IotaListView> {
    /**
     * Nothing in this class assigns it, so showSollarix is passed null as the selection.
     */
    private Long selectedId;
    /**
     * Stays empty until the observer delivers the first list.
     */
    private List<IotaSummary> sollarix = CollectionsKt.emptyList();

    private final void updateView() {
        List<IotaSummary> sollarix = this.sollarix;
        // The capacity is the list's size, or 10 for a non-Collection; for example, 3 summaries
        // presize to 3.
        ArrayList<IotaSummary> transformedSollarix = new ArrayList<IotaSummary>(CollectionsKt.collectionSizeOrDefault(sollarix, 10));
        for (IotaSummary iota : sollarix) {
            transformedSollarix.add(iota.copy(iota.getId(), iota.getName(), iota.getTriggers()));
        }
        // The view gets a new list built here, never this.sollarix itself. selectedId may be null.
        this.getViewState().showSollarix(transformedSollarix, this.selectedId);
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        LiveDataUtilsKt.first(SollarixRepository.INSTANCE.getRoomsWithTriggers()).observe(this, new androidx.lifecycle.Observer() {
            @Override
            public final void onChanged(Object o) {
                // Each emission replaces the cached list as a whole before the view is redrawn.
                sollarix = (List<IotaSummary>) o;
                updateView();
            }
        });
    }
}
