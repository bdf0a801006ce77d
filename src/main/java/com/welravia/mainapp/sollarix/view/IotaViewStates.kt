package com.welravia.mainapp.sollarix.view

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.MvpViewState

// The view states that the Iota*ViewProvider classes create. None of them implements a screen's
// view, so a presenter gets none of them and BasePresenter forwards its calls to the attached
// views instead.

class IotaAlertView : MvpViewState<MvpView>()
class IotaCalendarView : MvpViewState<MvpView>()
class IotaChartView : MvpViewState<MvpView>()
class IotaDetailsView : MvpViewState<MvpView>()
class IotaEditView : MvpViewState<MvpView>()
class IotaFilterView : MvpViewState<MvpView>()
class IotaGroupView : MvpViewState<MvpView>()
class IotaHistoryView : MvpViewState<MvpView>()
class IotaLogView : MvpViewState<MvpView>()
class IotaNotesView : MvpViewState<MvpView>()
class IotaPickerView : MvpViewState<MvpView>()
class IotaPowerView : MvpViewState<MvpView>()
class IotaProfileView : MvpViewState<MvpView>()
class IotaSceneView : MvpViewState<MvpView>()
class IotaSchedulerView : MvpViewState<MvpView>()
class IotaSettingsView : MvpViewState<MvpView>()
class IotaStatusView : MvpViewState<MvpView>()
class IotaTimerView : MvpViewState<MvpView>()
