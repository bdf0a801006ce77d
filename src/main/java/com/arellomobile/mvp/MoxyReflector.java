/*
 * Works out by reflection, at run time, which presenter binders belong to a view class and which
 * view state serves a presenter, using three fixed lists of class names. On first use, binders()
 * and viewStateFactories() each build a map from those lists while holding the class lock, and
 * drop any name that cannot be loaded, has the wrong type or fails to construct.
 * getPresenterBinders walks a view's class chain and merges the registered binders with binders
 * built from @InjectPresenter fields, then caches the result per view class. getViewState uses
 * viewTypeOf to find the presenter's view interface through its generic superclasses, then picks a
 * view state class that implements it. All state is static, and no code here clears the caches.
 */
package com.arellomobile.mvp;

import com.arellomobile.mvp.presenter.InjectPresenter;
import com.arellomobile.mvp.presenter.PresenterField;
import com.arellomobile.mvp.presenter.PresenterType;
import com.arellomobile.mvp.presenter.ProvidePresenter;
import com.arellomobile.mvp.viewstate.MvpViewState;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The registry Moxy's MvpProcessor and MvpPresenter look up (the annotation processor would have
 * generated it; none runs in this build). It finds:
 * - the presenter binders of a view class: the app's PresenterBinder classes (keyed by the class
 *   each one binds), plus, for fields marked @InjectPresenter, a binder built from the annotations
 *   (the presenter comes from the class's @ProvidePresenter method of the field's type, else from
 *   the presenter's no-argument constructor);
 * - the view state of a presenter: the app's view state whose class implements the presenter's
 *   view interface, made by its ViewStateProvider when one exists.
 * The class names below are every binder, view state provider and view state of the app.
 */
public final class MoxyReflector {

    // ---- generated lists: begin ----
    private static final String[] BINDERS = {
            "com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments.CategoriesFragmentPresenterBinder",
            "com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments.CommentsFragmentPresenterBinder",
            "com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments.DetailFragmentPresenterBinder",
            "com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments.ItemFragmentPresenterBinder",
            "com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments.PostingDetailsFragmentPresenterBinder",
            "com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments.PostingsFragmentPresenterBinder",
            "com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments.TypesFragmentPresenterBinder",
            "com.welravia.mainapp.calendar.view.viewcontrollers.fragments.CalendarEventDetailsPresenterBinder",
            "com.welravia.mainapp.calendar.view.viewcontrollers.fragments.CalendarEventsPresenterBinder",
            "com.welravia.mainapp.contacts.view.dialogs.DirectionDialogPresenterBinder",
            "com.welravia.mainapp.contacts.view.viewcontrollers.activities.BuildingContactDetailsPresenterBinder",
            "com.welravia.mainapp.contacts.view.viewcontrollers.fragments.BuildingContactsPresenterBinder",
            "com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivityPresenterBinder",
            "com.welravia.mainapp.home.view.viewcontrollers.fragments.BottomNavigationMenuPresenterBinder",
            "com.welravia.mainapp.home.view.viewcontrollers.fragments.DashboardPresenterBinder",
            "com.welravia.mainapp.home.view.viewcontrollers.fragments.HomeFragmentPresenterBinder",
            "com.welravia.mainapp.instructions.view.viewcontrollers.fragments.FrontDeskInstructionFragmentBinder",
            "com.welravia.mainapp.instructions.view.viewcontrollers.fragments.FrontDeskInstructionTypesFragmentBinder",
            "com.welravia.mainapp.instructions.view.viewcontrollers.fragments.FrontDeskInstructionsFragmentBinder",
            "com.welravia.mainapp.login.view.viewcontrollers.fragments.BuildingSelectionFragmentPresenterBinder",
            "com.welravia.mainapp.login.view.viewcontrollers.fragments.LoginFragmentPresenterBinder",
            "com.welravia.mainapp.login.view.viewcontrollers.fragments.ResetPasswordFragmentPresenterBinder",
            "com.welravia.mainapp.login.view.viewcontrollers.fragments.ResetPasswordSaveNewPasswordFragmentPresenterBinder",
            "com.welravia.mainapp.login.view.viewcontrollers.fragments.ResetPasswordStatusFragmentPresenterBinder",
            "com.welravia.mainapp.profile.view.viewcontrollers.fragments.ChangePasswordPresenterBinder",
            "com.welravia.mainapp.profile.view.viewcontrollers.fragments.NotificationSettingsPresenterBinder",
            "com.welravia.mainapp.profile.view.viewcontrollers.fragments.ProfilePickerPresenterBinder",
            "com.welravia.mainapp.profile.view.viewcontrollers.fragments.ProfilePresenterBinder",
            "com.welravia.mainapp.profile.view.viewcontrollers.fragments.SendUserFeedbackPresenterBinder",
            "com.welravia.mainapp.requests.view.viewcontrollers.fragments.AttachmentEditorPresenterBinder",
            "com.welravia.mainapp.requests.view.viewcontrollers.fragments.RepairRequestFormPresenterBinder",
            "com.welravia.mainapp.requests.view.viewcontrollers.fragments.RepairRequestsPresenterBinder",
            "com.welravia.mainapp.requests.view.viewcontrollers.fragments.RequestAttachmentPresenterBinder",
            "com.welravia.mainapp.requests.view.viewcontrollers.fragments.RequestEditorPresenterBinder",
            "com.welravia.mainapp.requests.view.viewcontrollers.fragments.RequestFormPresenterBinder",
            "com.welravia.mainapp.requests.view.viewcontrollers.fragments.RequestsPresenterBinder",
            "com.welravia.mainapp.servicesandoffers.view.offers.viewcontrollers.fragments.LocalOfferDetailsPresenterBinder",
            "com.welravia.mainapp.servicesandoffers.view.offers.viewcontrollers.fragments.LocalOfferProviderInfoPresenterBinder",
            "com.welravia.mainapp.servicesandoffers.view.offers.viewcontrollers.fragments.LocalOffersPresenterBinder",
            "com.welravia.mainapp.servicesandoffers.view.providers.viewcontrollers.fragments.ProviderInfoPresenterBinder",
            "com.welravia.mainapp.servicesandoffers.view.providers.viewcontrollers.fragments.ProvidersPresenterBinder",
            "com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.activities.ServicesActivityPresenterBinder",
            "com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments.NewRequestNotePresenterBinder",
            "com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments.OpenRequestsPresenterBinder",
            "com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments.RequestInfoPresenterBinder",
            "com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments.RequestNotesPresenterBinder",
            "com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments.RequestProviderInfoPresenterBinder",
            "com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments.RequestsFragmentPresenterBinder",
            "com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments.ServiceDetailsPresenterBinder",
            "com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments.ServiceFormDetailsProviderInfoPresenterBinder",
            "com.welravia.mainapp.servicesandoffers.view.services.viewcontrollers.fragments.ServiceFormPresenterBinder",
            "com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.AccessoriesPresenterBinder",
            "com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.AutomationPresenterBinder",
            "com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.ControlPresenterBinder",
            "com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.GuestAccessPresenterBinder",
            "com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.GuestFragmentPresenterBinder",
            "com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.GuestsPresenterBinder",
            "com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.HomePresenterBinder",
            "com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.ProvidedPresenterBinder",
            "com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.RoutineDescriptionPresenterBinder",
            "com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.RoutineDetailsPresenterBinder",
            "com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.RoutinesPresenterBinder",
            "com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SceneDetailsPresenterBinder",
            "com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.ScenesPresenterBinder",
            "com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SchedulePresenterBinder",
            "com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.TabsPresenterBinder",
            "com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.ThermostatPresenterBinder",
            "com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.TimeTriggerPresenterBinder",
            "com.welravia.mainapp.webview.view.viewcontrollers.fragments.WebViewFragmentPresenterBinder",
    };
    /**
     * Each class named here that implements ViewStateProvider is constructed once and asked for
     * one sample view state; the runtime class of that sample becomes the provider's key. Names
     * that do not resolve to a ViewStateProvider are skipped.
     */
    private static final String[] VIEW_STATE_PROVIDERS = {
            "com.welravia.mainapp.bulletinboard.presenter.CategoriesPresenterProvider",
            "com.welravia.mainapp.bulletinboard.presenter.CommentsPresenterProvider",
            "com.welravia.mainapp.bulletinboard.presenter.DetailsPresenterProvider",
            "com.welravia.mainapp.bulletinboard.presenter.GenericPresenterProvider",
            "com.welravia.mainapp.bulletinboard.presenter.PhotosPresenterProvider",
            "com.welravia.mainapp.bulletinboard.presenter.PostingsPresenterProvider",
            "com.welravia.mainapp.bulletinboard.presenter.TypesPresenterProvider",
            "com.welravia.mainapp.core.presenter.MainPresenterBinder",
            "com.welravia.mainapp.instructions.presenter.FrontDeskInstructionDetailViewStateProvider",
            "com.welravia.mainapp.instructions.presenter.FrontDeskInstructionTypesViewStateProvider",
            "com.welravia.mainapp.instructions.presenter.FrontDeskInstructionViewStateProvider",
            "com.welravia.mainapp.instructions.presenter.FrontDeskInstructionsViewStateProvider",
            "com.welravia.mainapp.requests.presenter.RequestAttachmentPresenterProvider",
            "com.welravia.mainapp.requests.presenter.RequestDetailsPresenterProvider",
            "com.welravia.mainapp.requests.presenter.RequestEditorPresenterProvider",
            "com.welravia.mainapp.requests.presenter.RequestFormPresenterProvider",
            "com.welravia.mainapp.requests.presenter.RequestHistoryPresenterProvider",
            "com.welravia.mainapp.requests.presenter.RequestSchedulePresenterProvider",
            "com.welravia.mainapp.requests.presenter.RequestStatusPresenterProvider",
            "com.welravia.mainapp.requests.presenter.RequestsListPresenterProvider",
            "com.welravia.mainapp.sollarix.presenter.IotaAlertViewProvider",
            "com.welravia.mainapp.sollarix.presenter.IotaCalendarViewProvider",
            "com.welravia.mainapp.sollarix.presenter.IotaChartViewProvider",
            "com.welravia.mainapp.sollarix.presenter.IotaDetailsViewProvider",
            "com.welravia.mainapp.sollarix.presenter.IotaEditViewProvider",
            "com.welravia.mainapp.sollarix.presenter.IotaFilterViewProvider",
            "com.welravia.mainapp.sollarix.presenter.IotaGroupViewProvider",
            "com.welravia.mainapp.sollarix.presenter.IotaHistoryViewProvider",
            "com.welravia.mainapp.sollarix.presenter.IotaLogViewProvider",
            "com.welravia.mainapp.sollarix.presenter.IotaNotesViewProvider",
            "com.welravia.mainapp.sollarix.presenter.IotaPickerViewProvider",
            "com.welravia.mainapp.sollarix.presenter.IotaPowerViewProvider",
            "com.welravia.mainapp.sollarix.presenter.IotaProfileViewProvider",
            "com.welravia.mainapp.sollarix.presenter.IotaSceneViewProvider",
            "com.welravia.mainapp.sollarix.presenter.IotaSchedulerViewProvider",
            "com.welravia.mainapp.sollarix.presenter.IotaSettingsViewProvider",
            "com.welravia.mainapp.sollarix.presenter.IotaStatusViewProvider",
            "com.welravia.mainapp.sollarix.presenter.IotaTimerViewProvider",
    };
    /**
     * Each concrete MvpViewState subclass named here that no provider already covers gets a
     * provider that calls its no-argument constructor. Any other name is skipped.
     */
    private static final String[] VIEW_STATES = {
            "com.welravia.mainapp.activitylog.view.LogActivityViewState",
            "com.welravia.mainapp.activitylog.view.PhotoCaptionViewState",
            "com.welravia.mainapp.activitylog.view.RequestListViewState",
            "com.welravia.mainapp.activitylog.view.SubcategoryPickerViewState",
            "com.welravia.mainapp.activitylog.view.ValidationViewState",
            "com.welravia.mainapp.calendar.view.CalendarEventDetailsViewState",
            "com.welravia.mainapp.calendar.view.CalendarEventsViewState",
            "com.welravia.mainapp.core.view.base.CoreViewFactory",
            "com.welravia.mainapp.core.view.mvp.MainViewState",
            "com.welravia.mainapp.core.view.states.RequestAttachmentViewState",
            "com.welravia.mainapp.mvp.states.CommandViewState",
            "com.welravia.mainapp.mvp.viewstates.RequestFormViewState",
            "com.welravia.mainapp.mvp.viewstates.RequestStatusPresenterImpl",
            "com.welravia.mainapp.profile.view.ChangePasswordViewMulticaster",
            "com.welravia.mainapp.profile.view.ChangePasswordViewState",
            "com.welravia.mainapp.profile.view.LoginAndPasswordViewState",
            "com.welravia.mainapp.profile.view.PhoneNumberViewState",
            "com.welravia.mainapp.profile.view.PickerViewState",
            "com.welravia.mainapp.profile.view.ProfileViewMulticaster",
            "com.welravia.mainapp.sollarix.view.IotaAlertView",
            "com.welravia.mainapp.sollarix.view.IotaCalendarView",
            "com.welravia.mainapp.sollarix.view.IotaChartView",
            "com.welravia.mainapp.sollarix.view.IotaDetailsView",
            "com.welravia.mainapp.sollarix.view.IotaEditView",
            "com.welravia.mainapp.sollarix.view.IotaFilterView",
            "com.welravia.mainapp.sollarix.view.IotaGroupView",
            "com.welravia.mainapp.sollarix.view.IotaHistoryView",
            "com.welravia.mainapp.sollarix.view.IotaLogView",
            "com.welravia.mainapp.sollarix.view.IotaNotesView",
            "com.welravia.mainapp.sollarix.view.IotaPickerView",
            "com.welravia.mainapp.sollarix.view.IotaPowerView",
            "com.welravia.mainapp.sollarix.view.IotaProfileView",
            "com.welravia.mainapp.sollarix.view.IotaSceneView",
            "com.welravia.mainapp.sollarix.view.IotaSchedulerView",
            "com.welravia.mainapp.sollarix.view.IotaSettingsView",
            "com.welravia.mainapp.sollarix.view.IotaStatusView",
            "com.welravia.mainapp.sollarix.view.IotaTimerView",
    };
    // ---- generated lists: end ----

    private static Map<Class<?>, List<Object>> binders;
    /**
     * Built lazily by viewStateFactories() and keyed by view state class. Its insertion order
     * matters: getViewState falls back to the first matching entry, and the provider entries are
     * inserted before the plain view state entries.
     */
    private static Map<Class<?>, ViewStateProvider> viewStateFactories;
    /**
     * Per-view cache of getPresenterBinders results. A stored null means the view was already
     * searched and has no binders, which is why the lookup uses containsKey rather than get.
     */
    private static final Map<Class<?>, List<Object>> bindersByView = new HashMap<>();

    /**
     * All members are static; this constructor keeps no state.
     */
    public MoxyReflector() {
    }

    /**
     * Returns the class for a listed name, or null when it cannot be loaded, so each listed name
     * is optional.
     */
    private static Class<?> load(String name) {
        try {
            // Passing false leaves static initializers unrun, so only the classes that pass the
            // type checks and are then instantiated get initialized.
            return Class.forName(name, false, MoxyReflector.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            // A LinkageError, such as a class that references a missing dependency, is treated
            // like a missing class so that one bad entry cannot stop the whole list from loading.
            return null;
        }
    }

    /**
     * Synchronized, so two threads that arrive before the map exists cannot both build it.
     */
    private static synchronized Map<Class<?>, List<Object>> binders() {
        if (binders == null) {
            binders = new HashMap<>();
            // Binders are added in list order, so when several binders target the same view class
            // they keep that order in the result.
            for (String name : BINDERS) {
                Class<?> binderClass = load(name);
                // Only concrete PresenterBinder subclasses can be instantiated and bound, so any
                // other name is dropped here.
                if (binderClass == null || !PresenterBinder.class.isAssignableFrom(binderClass)
                        || Modifier.isAbstract(binderClass.getModifiers())) continue;
                // The view class the binder serves. Example: FooBinder extends
                // PresenterBinder<FooFragment> yields FooFragment. When no plain class argument is
                // found, the binder has no key and is skipped.
                Class<?> target = firstTypeArgument(binderClass);
                if (target == null) continue;
                try {
                    // A missing, non-public or throwing no-argument constructor ends in a
                    // ReflectiveOperationException, which silently drops this one binder.
                    Object binder = binderClass.getDeclaredConstructor().newInstance();
                    List<Object> list = binders.get(target);
                    // One view class can have several registered binders, so values are lists that
                    // are created on first use.
                    if (list == null) binders.put(target, list = new ArrayList<>());
                    list.add(binder);
                } catch (ReflectiveOperationException ignored) {
                }
            }
        }
        return binders;
    }

    /**
     * Builds the view state class to provider map once, in two passes: first the providers, then
     * the plain view state classes that no provider covers.
     */
    private static synchronized Map<Class<?>, ViewStateProvider> viewStateFactories() {
        if (viewStateFactories == null) {
            // LinkedHashMap keeps insertion order, which getViewState relies on when it picks a
            // fallback.
            viewStateFactories = new LinkedHashMap<>();
            for (String name : VIEW_STATE_PROVIDERS) {
                Class<?> providerClass = load(name);
                // A name that is missing or is not a ViewStateProvider contributes nothing.
                if (providerClass == null || !ViewStateProvider.class.isAssignableFrom(providerClass)) continue;
                try {
                    ViewStateProvider provider = (ViewStateProvider) providerClass.getDeclaredConstructor().newInstance();
                    // The provider is asked for one view state only to learn its runtime class.
                    // This sample is discarded, and later requests call getViewState again.
                    MvpViewState<?> sample = provider.getViewState();
                    // A null sample leaves the provider unregistered. When two providers yield the
                    // same class, the earlier one in the list keeps the key.
                    if (sample != null && !viewStateFactories.containsKey(sample.getClass())) {
                        viewStateFactories.put(sample.getClass(), provider);
                    }
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                }
            }
            // The second pass only fills gaps. A class already produced by a provider keeps that
            // provider.
            for (String name : VIEW_STATES) {
                final Class<?> stateClass = load(name);
                // An abstract class, or one that is not an MvpViewState, cannot serve as a view
                // state, so it is skipped.
                if (stateClass == null || !MvpViewState.class.isAssignableFrom(stateClass)
                        || Modifier.isAbstract(stateClass.getModifiers())
                        || viewStateFactories.containsKey(stateClass)) continue;
                // The anonymous provider builds a fresh instance on every call. The class is
                // captured as a final local because the inner class needs it.
                viewStateFactories.put(stateClass, new ViewStateProvider() {
                    @Override
                    public MvpViewState getViewState() {
                        try {
                            // Requires an accessible no-argument constructor. This is only tried
                            // when a view state is requested, not while the map is built.
                            return (MvpViewState) stateClass.getDeclaredConstructor().newInstance();
                        } catch (ReflectiveOperationException e) {
                            // Failure is reported at request time as an unchecked exception that
                            // wraps the reflective cause.
                            throw new IllegalStateException(e);
                        }
                    }
                });
            }
        }
        return viewStateFactories;
    }

    /** The binders of this view class and its superclasses, or null when it has none. */
    public static synchronized List<Object> getPresenterBinders(Class<?> delegated) {
        // Cached answers, including a cached null, return without walking the class chain again.
        if (bindersByView.containsKey(delegated)) return bindersByView.get(delegated);
        List<Object> result = new ArrayList<>();
        // Walks from the view class up to, but not including, Object. The view's own binders come
        // first, then those of each superclass in turn.
        for (Class<?> c = delegated; c != null && c != Object.class; c = c.getSuperclass()) {
            // Binders registered in the binder list for exactly this class, not for its subclasses
            // or superclasses.
            List<Object> registered = binders().get(c);
            if (registered != null) result.addAll(registered);
            // Reads only the fields declared by c. Inherited fields are handled when the loop
            // reaches the superclass that declares them.
            PresenterBinder<?> annotated = annotatedBinder(c);
            // When a registered binder already covers one of these field names, the annotated
            // binder for this class is left out in full, so the same field is not bound twice.
            if (annotated != null && !hasBinderFor(registered, annotated)) result.add(annotated);
        }
        // An empty result is stored and returned as null, matching this method's documented
        // contract.
        List<Object> value = result.isEmpty() ? null : result;
        // The cache never expires, so binders added to the lists after this first lookup are not
        // seen for this view.
        bindersByView.put(delegated, value);
        return value;
    }

    /**
     * One instance per strategy class, shared by every caller.
     */
    private static final Map<Class<?>, Object> strategies = new HashMap<>();

    /** The one instance of a view command's state strategy (Moxy's ViewCommands asks for it; strategies keep no state). */
    public static synchronized Object getStrategy(Class<?> strategyClass) {
        // The lookup and insert run under the class lock, so concurrent callers get the same
        // instance.
        Object strategy = strategies.get(strategyClass);
        if (strategy == null) {
            try {
                // The no-argument constructor runs only on the first request for a class; later
                // requests reuse the stored object.
                strategies.put(strategyClass, strategy = strategyClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                // Nothing is cached on failure, so the next request for the same class tries
                // again.
                return null;
            }
        }
        return strategy;
    }

    /** A new view state for this presenter class, or null when the app has none for its view. */
    public static Object getViewState(Class<?> presenterClass) {
        // Unlike the other public lookups, this method is not synchronized; it relies on
        // viewStateFactories() holding the lock while it builds the map.
        Class<?> view = viewTypeOf(presenterClass);
        if (view == null) return null;
        ViewStateProvider chosen = null;
        // Entries are visited in insertion order: providers from the provider list first, then the
        // plain view states.
        for (Map.Entry<Class<?>, ViewStateProvider> entry : viewStateFactories().entrySet()) {
            Class<?> stateClass = entry.getKey();
            // Only view state classes that implement the view interface, directly or through a
            // subinterface or superclass, are considered.
            if (!view.isAssignableFrom(stateClass)) continue;
            // The first match is kept as a fallback in case no class implements the view interface
            // directly.
            if (chosen == null) chosen = entry.getValue();
            // getInterfaces lists only the interfaces the state class itself declares. Example:
            // for view V, entry S1 implements W extends V and entry S2 implements V; S1 becomes
            // the fallback, but S2 is returned because it names V directly.
            for (Class<?> direct : stateClass.getInterfaces()) {
                if (direct == view) return entry.getValue().getViewState();
            }
        }
        // A null result means no listed view state implements the presenter's view.
        return chosen == null ? null : chosen.getViewState();
    }

    /** The view interface a presenter class is declared for (the argument of MvpPresenter). */
    public static Class<?> viewTypeOf(Class<?> presenterClass) {
        // Maps each type variable met on the way up to the type it is bound to, so that a variable
        // passed on through an intermediate generic class resolves to the real view type.
        Map<TypeVariable<?>, Type> bindings = new HashMap<>();
        // Starts from the raw presenter class and climbs through generic superclasses until it
        // reaches MvpPresenter.
        Type type = presenterClass;
        while (type != null) {
            Class<?> raw;
            // A parameterized supertype such as Base<MyView> pairs each type parameter of Base
            // with its argument.
            if (type instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) type;
                raw = (Class<?>) p.getRawType();
                TypeVariable<?>[] variables = raw.getTypeParameters();
                Type[] arguments = p.getActualTypeArguments();
                // Pairs parameters with arguments by position and stops at the shorter of the two
                // arrays.
                for (int i = 0; i < variables.length && i < arguments.length; i++) {
                    Type argument = arguments[i];
                    // An argument that is itself a variable bound lower in the chain is replaced
                    // by that binding. Example: P extends Base<MyView>, Base<V> extends
                    // MvpPresenter<V>. First V of Base maps to MyView; then MvpPresenter's
                    // parameter receives Base's V, which resolves to MyView.
                    if (argument instanceof TypeVariable && bindings.containsKey(argument)) {
                        argument = bindings.get(argument);
                    }
                    // A variable with no binding is stored as itself; toClass later falls back to
                    // its first bound.
                    bindings.put(variables[i], argument);
                }
            } else if (type instanceof Class) {
                raw = (Class<?>) type;
            } else {
                // A supertype that is neither a class nor a parameterized type cannot be walked,
                // so there is no answer.
                return null;
            }
            // Reaching MvpPresenter ends the walk, and its first type parameter holds the view
            // type.
            if (raw == MvpPresenter.class) {
                // When presenterClass is MvpPresenter itself, or extends it without type
                // arguments, there is no binding, and toClass(null) returns null.
                return toClass(bindings.get(raw.getTypeParameters()[0]));
            }
            // An interface or Object has no generic superclass, so the loop ends with null for
            // classes that never reach MvpPresenter.
            type = raw.getGenericSuperclass();
        }
        // The class chain ended without passing through MvpPresenter.
        return null;
    }

    /**
     * Reduces a resolved type to a Class. Any kind of type not handled below yields null.
     */
    private static Class<?> toClass(Type type) {
        if (type instanceof Class) return (Class<?>) type;
        // A parameterized view type such as ListView<Item> becomes its raw class ListView.
        if (type instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) type).getRawType();
        // An unresolved variable, such as T in P<T extends MyView> extends MvpPresenter<T> queried
        // with P.class, resolves through its first bound to MyView.
        if (type instanceof TypeVariable) {
            Type[] bounds = ((TypeVariable<?>) type).getBounds();
            // Recursion handles a bound that is itself a variable or a parameterized type.
            return bounds.length > 0 ? toClass(bounds[0]) : null;
        }
        return null;
    }

    /**
     * Returns the first plain-class type argument found while climbing the superclass chain, or
     * null when none exists.
     */
    private static Class<?> firstTypeArgument(Class<?> c) {
        for (Type t = c.getGenericSuperclass(); t != null; ) {
            if (t instanceof ParameterizedType) {
                // Only the first type argument is read; for PresenterBinder subclasses this is the
                // bound view class.
                Type argument = ((ParameterizedType) t).getActualTypeArguments()[0];
                // An argument that is a type variable or a parameterized type is not accepted; the
                // search moves on to the next superclass.
                if (argument instanceof Class) return (Class<?>) argument;
                // Continues from the raw class of the parameterized supertype, so a generic
                // intermediate binder class is climbed past.
                t = ((Class<?>) ((ParameterizedType) t).getRawType()).getGenericSuperclass();
            } else if (t instanceof Class) {
                t = ((Class<?>) t).getGenericSuperclass();
            } else {
                // A supertype that is neither a class nor a parameterized type stops the search.
                return null;
            }
        }
        return null;
    }

    /**
     * Reports whether any registered binder already handles a field of the annotated binder, by
     * comparing names with tags.
     */
    private static boolean hasBinderFor(List<Object> registered, PresenterBinder<?> annotated) {
        if (registered == null) return false;
        for (Object binder : registered) {
            // Registered entries are assumed to be PresenterBinders, which binders() guarantees by
            // checking each class before instantiating it.
            for (Object field : ((PresenterBinder<?>) binder).getPresenterFields()) {
                for (Object own : annotated.getPresenterFields()) {
                    // Each field's tag, as reported for a null argument, is compared with the
                    // annotated field's Java name. This matches when the tag defaults to the field
                    // name. One match is enough to return true.
                    if (((ReflectivePresenterField) own).field.getName()
                            .equals(((PresenterField<?>) field).getTag(null))) return true;
                }
            }
        }
        return false;
    }

    /** A binder for the fields of exactly this class that carry @InjectPresenter. */
    private static PresenterBinder<?> annotatedBinder(Class<?> c) {
        // Builds the field list once per call; the returned binder hands out this same list every
        // time.
        final List<PresenterField<Object>> fields = new ArrayList<>();
        // Declared fields include private ones but not inherited ones; getPresenterBinders covers
        // superclasses by calling this for each class in the chain.
        for (Field field : c.getDeclaredFields()) {
            InjectPresenter inject = field.getAnnotation(InjectPresenter.class);
            if (inject == null) continue;
            // The field is made accessible here so that bind can assign it even when it is
            // private.
            field.setAccessible(true);
            // The provider method is looked up now, once, and stored with the field for later
            // providePresenter calls.
            fields.add(new ReflectivePresenterField(field, inject, providerMethod(c, field.getType())));
        }
        // Null tells getPresenterBinders that this class contributes no annotated binder.
        if (fields.isEmpty()) return null;
        // An anonymous binder that only exposes the reflective fields; binding and creation happen
        // in each ReflectivePresenterField.
        return new PresenterBinder<Object>() {
            @Override
            public List<PresenterField<Object>> getPresenterFields() {
                return fields;
            }
        };
    }

    private static Method providerMethod(Class<?> c, Class<?> presenterType) {
        // Stops before Object, which declares no @ProvidePresenter methods.
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Method method : k.getDeclaredMethods()) {
                // Accepts only methods without parameters whose return type is related to the
                // field type in either direction. A return type narrower than the field (a
                // subclass) or wider (such as MvpPresenter) both count.
                if (method.getAnnotation(ProvidePresenter.class) != null && method.getParameterTypes().length == 0
                        && (presenterType.isAssignableFrom(method.getReturnType())
                        || method.getReturnType().isAssignableFrom(presenterType))) {
                    // Lets private provider methods be called through invoke.
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    /**
     * A PresenterField backed by a real Java field: it carries the annotation's settings and
     * reaches the field and the provider by reflection.
     */
    private static final class ReflectivePresenterField extends PresenterField<Object> {
        /**
         * Package-visible so that hasBinderFor can compare the field name against registered tags.
         */
        final Field field;
        private final Method provider;

        @SuppressWarnings("unchecked")
        ReflectivePresenterField(Field field, InjectPresenter inject, Method provider) {
            // An empty tag falls back to the field name, an empty presenterId becomes null, and
            // the field's declared type is passed on as the presenter class.
            super(inject.tag().isEmpty() ? field.getName() : inject.tag(),
                    inject.type(),
                    inject.presenterId().isEmpty() ? null : inject.presenterId(),
                    (Class<? extends MvpPresenter<?>>) field.getType());
            // Both values are kept for bind and providePresenter; provider may be null.
            this.field = field;
            this.provider = provider;
        }

        @Override
        public void bind(Object container, MvpPresenter presenter) {
            try {
                // Assigns the presenter to this field of the view object; the field was made
                // accessible in annotatedBinder.
                field.set(container, presenter);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public MvpPresenter<?> providePresenter(Object container) {
            try {
                // The provider is called on the view object itself, so the provider method can use
                // the view's state.
                if (provider != null) return (MvpPresenter<?>) provider.invoke(container);
                // Without a provider, the field's declared type is constructed through its
                // no-argument constructor. An abstract field type, or one without such a
                // constructor, ends in the exception below.
                return (MvpPresenter<?>) field.getType().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                // Reflective failures, including an exception thrown inside the provider method,
                // are rethrown unchecked with the cause attached.
                throw new IllegalStateException(e);
            }
        }
    }
}
