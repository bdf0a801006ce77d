package com.welravia.mainapp.core.presenter

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.arellomobile.mvp.MvpPresenter
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MvpView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Presenter that is also a LifecycleOwner, so its lifecycle follows the view's first attach and
 * the presenter's destruction, not an Android component.
 */
open class BasePresenter<View : MvpView> : MvpPresenter<View>(), LifecycleOwner {

    override fun getLifecycle(): LifecycleRegistry = lifecycleRegistry

    private val lifecycleRegistry: LifecycleRegistry by lazy { LifecycleRegistry(this) }
    private val disposables = CompositeDisposable()

    protected fun addDisposables(vararg d: Disposable) {
        this.disposables.addAll(*d)
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
        // Any disposable added after this point is disposed straight away.
        disposables.dispose()
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // Observers receive ON_CREATE, then ON_START.
        lifecycleRegistry.markState(Lifecycle.State.CREATED)
        lifecycleRegistry.markState(Lifecycle.State.STARTED)
    }
}
