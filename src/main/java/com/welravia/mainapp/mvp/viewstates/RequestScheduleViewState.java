package com.welravia.mainapp.mvp.viewstates;

import com.welravia.mainapp.core.view.base.CoreViewFactory;

/**
 * The view state of the repair request confirmation (ConfirmationActions), under the name its
 * provider uses.
 */
public class RequestScheduleViewState extends CoreViewFactory {
}
