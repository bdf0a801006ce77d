package com.welravia.mainapp.core.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.arellomobile.mvp.MoxyReflector
import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.MvpView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.lang.reflect.Proxy

/**
 * Presenter that is also a LifecycleOwner, so its lifecycle follows the view's first attach and
 * the presenter's destruction, not an Android component.
 */
open class BasePresenter<View : MvpView> : MvpPresenter<View>(), LifecycleOwner {

    override fun getLifecycle(): LifecycleRegistry = lifecycleRegistry

    val lifecycleRegistry: LifecycleRegistry by lazy { LifecycleRegistry(this) }
    private val disposables = CompositeDisposable()

    /** The view state, which replays its commands onto every attached view. */
    val view: View
        get() = viewState

    fun view(): View = viewState

    /**
     * Stands in for a view state when the app has none for this presenter's view: calls go
     * straight to the views attached now, and nothing is replayed later.
     */
    @Suppress("UNCHECKED_CAST")
    private val forwardingView: View by lazy {
        val type = MoxyReflector.viewTypeOf(javaClass) ?: MvpView::class.java
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            if (method.declaringClass == Any::class.java) {
                method.invoke(this, *(args ?: emptyArray()))
            } else {
                attachedViews.toList().forEach { method.invoke(it, *(args ?: emptyArray())) }
                defaultValue(method.returnType)
            }
        } as View
    }

    override fun getViewState(): View = super.getViewState() ?: forwardingView

    protected fun addDisposables(vararg d: Disposable) {
        this.disposables.addAll(*d)
    }

    protected fun addDisposable(d: Disposable) {
        this.disposables.add(d)
    }

    /** Runs once the presenter's lifecycle has started, on the first view attach. */
    protected open fun onStart() {
    }

    /** Runs when the presenter is destroyed, before its disposables are disposed. */
    protected open fun onLifecycleDestroyed() {
    }

    /** Detaches every view that is attached now. */
    fun detachView() {
        attachedViews.toList().forEach { detachView(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
        onLifecycleDestroyed()
        // Any disposable added after this point is disposed straight away.
        disposables.dispose()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Observers receive ON_CREATE, then ON_START.
        lifecycleRegistry.markState(Lifecycle.State.CREATED)
        lifecycleRegistry.markState(Lifecycle.State.STARTED)
        onStart()
    }
}

private fun defaultValue(type: Class<*>): Any? = when (type) {
    java.lang.Boolean.TYPE -> false
    Integer.TYPE -> 0
    java.lang.Long.TYPE -> 0L
    java.lang.Float.TYPE -> 0f
    java.lang.Double.TYPE -> 0.0
    else -> null
}
