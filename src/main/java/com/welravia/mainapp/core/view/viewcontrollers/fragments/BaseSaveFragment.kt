package com.welravia.mainapp.core.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.interfaces.BaseView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

abstract class BaseSaveFragment<T : BaseView> : BaseFragment<T>() {

    private val saveSubject = PublishSubject.create<Unit>()
    private var saveDisposable: Disposable? = null

    open fun onSubmit() {
        //Stub, just here for overriding
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_item_save -> {
                // Taps go through the subject instead of calling onSubmit, so a quick burst
                // becomes one save.
                saveSubject.onNext(Unit)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        // onSubmit runs one second after the last tap. Taps at 0s and 0.5s give one submit at
        // about 1.5s. It runs on the main thread, where the fragments change their views.
        saveDisposable = saveSubject
                .debounce(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { onSubmit() }
    }

    override fun onPause() {
        super.onPause()
        // A tap still waiting when the fragment pauses never submits. PublishSubject does not
        // replay, so taps made while paused are lost.
        saveDisposable?.dispose()
    }
}
