/*
 * Shows which trigger kinds are available on the main trigger screen and routes user actions to
 * the view. On first attach it turns loading on and observes the repository's availability check.
 * A SUCCESS with data sets the sensors, arriving-home and leaving-home flags, while a SUCCESS
 * without data or an ERROR falls through to an all-false state. The other methods each forward one
 * command: opening an arrive-home, time or on-time trigger, dismissing details, or closing the
 * screen.
 */
package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.core.presenter.BasePresenter;
import com.welravia.mainapp.sollarix.model.ArriveHomeTrigger;
import com.welravia.mainapp.sollarix.model.IotaResult;
import com.welravia.mainapp.sollarix.model.SollarixRepository;
import com.welravia.mainapp.sollarix.model.SollarixResult;
import com.welravia.mainapp.sollarix.model.OnTimeTrigger;
import com.welravia.mainapp.sollarix.model.TimeTrigger;
import com.welravia.mainapp.sollarix.view.IotaStateView;

public final class IotaMainPresenter extends BasePresenter<IotaStateView> {
    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        // Loading is set before the observer is registered, so the spinner is already showing
        // before any result arrives.
        this.getViewState().setLoading(true);
        SollarixRepository.INSTANCE.checkTriggersAvailability().observe(this, new androidx.lifecycle.Observer() {
            @Override
            public final void onChanged(Object o) {
                SollarixResult result = (SollarixResult) o;
                switch (result.getStatus()) {
                    case SUCCESS:
                        IotaMainPresenter.this.getViewState().setLoading(false);
                        IotaResult data = (IotaResult) result.getData();
                        if (data != null) {
                            // Sensors count as available when the door or the motion trigger is. The early
                            // return skips the fallback reset below.
                            IotaMainPresenter.this.getViewState().setState(data.isDoorAvailable() || data.isMotionAvailable(), data.isArrivingHomeAvailable(), data.isLeavingHomeAvailable());
                            return;
                        }

                        // A SUCCESS without data reaches the reset below, giving setState(false,
                        // false, false) with the spinner already off.
                        break;
                    case LOADING:
                        IotaMainPresenter.this.getViewState().setLoading(true);
                        // Returning here keeps the reset below from clearing flags set by an
                        // earlier result while a reload runs.
                        return;
                    case ERROR:
                        IotaMainPresenter.this.getViewState().setLoading(false);
                        break;
                    default:
                        // Unknown statuses leave the view as it is.
                        return;
                }
                IotaMainPresenter.this.getViewState().setState(false, false, false);
            }
        });
    }

    public final void showArriveHomeTrigger() {
        this.getViewState().showTrigger(new ArriveHomeTrigger());
    }

    public final void hideDetails() {
        this.getViewState().dismiss();
    }

    public final void showTimeTrigger() {
        this.getViewState().showTrigger(new TimeTrigger());
    }

    public final void closeScreen() {
        this.getViewState().close();
    }

    /**
     * This opens an OnTimeTrigger, which differs from the TimeTrigger that showTimeTrigger opens.
     */
    public final void showSchedule() {
        this.getViewState().showTrigger(new OnTimeTrigger());
    }
}
