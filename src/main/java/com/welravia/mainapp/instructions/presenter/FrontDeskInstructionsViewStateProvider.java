/*
 * Supplies the view state for a presenter; each getViewState call builds a new
 * FrontDeskInstructionsViewState rather than returning a cached one.
 */
package com.welravia.mainapp.instructions.presenter;

import com.welravia.mainapp.frontdesk.view.FrontDeskInstructionsViewState;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class FrontDeskInstructionsViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new FrontDeskInstructionsViewState();
    }
}
