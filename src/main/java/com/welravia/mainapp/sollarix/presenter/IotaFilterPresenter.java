/*
 * Drives a toolbar view from the repository's trigger-availability check. When the first view
 * attaches, it observes the returned LiveData with this presenter as lifecycle owner and maps each
 * result status onto the view's loading and active flags. showMotionTrigger and
 * showTimeRangeTrigger are independent of that check and each ask the view to open a new trigger
 * of the matching kind.
 */
package com.welravia.mainapp.sollarix.presenter;

import com.welravia.mainapp.core.presenter.BasePresenter;
import com.welravia.mainapp.sollarix.model.IotaResult;
import com.welravia.mainapp.sollarix.model.SollarixRepository;
import com.welravia.mainapp.sollarix.model.SollarixResult;
import com.welravia.mainapp.sollarix.model.MotionTrigger;
import com.welravia.mainapp.sollarix.model.TimeRangeTrigger;
import com.welravia.mainapp.sollarix.view.IotaToolbarView;

public final class IotaFilterPresenter extends BasePresenter<IotaToolbarView> {
    public IotaFilterPresenter() {
        super();
    }

    @Override
    protected void onFirstViewAttach() {
        super.onFirstViewAttach();
        SollarixRepository.INSTANCE.checkTriggersAvailability().observe(this, new androidx.lifecycle.Observer() {
            @Override
            public final void onChanged(Object o) {
                SollarixResult result = (SollarixResult) o;
                switch (result.getStatus()) {
                    case SUCCESS:
                        IotaFilterPresenter.this.getViewState().setLoading(false);
                        IotaToolbarView view = IotaFilterPresenter.this.getViewState();
                        IotaResult iotaResult = (IotaResult) result.getData();
                        // A SUCCESS with a null payload turns both options off, the same as ERROR;
                        // setActive takes the motion flag first and the door flag second.
                        boolean enabled = iotaResult != null ? iotaResult.isMotionAvailable() : false;
                        view.setActive(enabled, iotaResult != null ? iotaResult.isDoorAvailable() : false);
                        break;
                    case LOADING:
                        IotaFilterPresenter.this.getViewState().setLoading(true);
                        break;
                    // On failure the spinner is cleared and both options are switched off rather
                    // than left at earlier values.
                    case ERROR:
                        IotaFilterPresenter.this.getViewState().setLoading(false);
                        IotaFilterPresenter.this.getViewState().setActive(false, false);
                        break;
                    // Any other status leaves the view unchanged.
                    default:
                        break;
                }
            }
        });
    }

    public final void showMotionTrigger() {
        this.getViewState().showTrigger(new MotionTrigger());
    }

    public final void showTimeRangeTrigger() {
        this.getViewState().showTrigger(new TimeRangeTrigger());
    }
}
