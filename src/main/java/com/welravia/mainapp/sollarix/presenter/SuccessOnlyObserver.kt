/*
 * Filters a scene result stream for a MediatorLiveData: only results whose status is SUCCESS are
 * copied into the mediator, so loading and error results never reach its observers.
 */
package com.welravia.mainapp.sollarix.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.welravia.mainapp.sollarix.model.SollarixResult
import com.welravia.mainapp.sollarix.model.SollarixScene
import com.welravia.mainapp.sollarix.model.SollarixStatus

class SuccessOnlyObserver(
    private val mediator: MediatorLiveData<SollarixResult<List<SollarixScene>>>,
    data: LiveData<SollarixResult<List<SollarixScene>>>
) :
    Observer<SollarixResult<List<SollarixScene>>> {
    override fun onChanged(t: SollarixResult<List<SollarixScene>>) {
        if (t.status == SollarixStatus.SUCCESS) {
            mediator.value = t
        }
    }

}
