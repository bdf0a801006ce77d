package com.welravia.mainapp.core.utils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * LiveData which only passes on the first value set on it; later values are ignored.
 */
final class SingleEventLiveData<T> extends androidx.lifecycle.MediatorLiveData<T> {

    private AtomicBoolean pending = new AtomicBoolean(true);

    public SingleEventLiveData() {
    }

    @Override
    public void setValue(T t) {
        // compareAndSet lets exactly one call through, even across threads. pending never returns
        // to true.
        if (pending.compareAndSet(true, false)) {
            super.setValue(t);
        }
    }
}
