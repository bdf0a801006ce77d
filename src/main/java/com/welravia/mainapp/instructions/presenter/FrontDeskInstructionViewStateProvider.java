/*
 * Supplies a view state whose class is CoreViewFactory; each getViewState call returns a new
 * instance rather than reusing one.
 */
package com.welravia.mainapp.instructions.presenter;

import com.welravia.mainapp.core.view.base.CoreViewFactory;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class FrontDeskInstructionViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new CoreViewFactory();
    }
}
