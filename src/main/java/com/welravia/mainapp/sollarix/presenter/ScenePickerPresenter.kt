/*
 * Loads the scene list, lets the user pick one through value callbacks, and on confirm broadcasts
 * the chosen scene inside the app before closing. The scenes and the selection are held here and
 * pushed to the view together by render(), so every change redraws both.
 */
package com.welravia.mainapp.sollarix.presenter

import android.content.Intent
import androidx.lifecycle.MediatorLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.first
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.sollarix.model.SollarixRepository
import com.welravia.mainapp.sollarix.model.SollarixResult
import com.welravia.mainapp.sollarix.model.SollarixScene
import com.welravia.mainapp.sollarix.view.SceneListView
import com.welravia.mainapp.sollarix.view.adapters.ValueListener

class ScenePickerPresenter : BasePresenter<SceneListView>(), ValueListener {

    private var scenes = emptyList<SollarixScene>()
    private var selectedScene: SollarixScene? = null

    private fun render() {
        view.showScenes(scenes, selectedScene)
    }

    /**
     * A null item clears the selection, and confirm() then only closes the view.
     */
    override fun onValueChanged(item: SollarixScene?) {
        this.selectedScene = item
        render()
    }

    override fun onStart() {
        super.onStart()

        val scenes = SollarixRepository.getScenes()
        val successfulScenes = MediatorLiveData<SollarixResult<List<SollarixScene>>>()

        //  Only pass on results that loaded successfully
        successfulScenes.addSource(scenes, SuccessOnlyObserver(successfulScenes, scenes))

        successfulScenes.first().observe(this) {
            // A success result with no data shows an empty list.
            this.scenes = it.data ?: emptyList()
            render()
        }
    }

    fun confirm() {
        // With no scene selected nothing is broadcast, but the view still finishes.
        selectedScene?.let {
            val intent = Intent("com.welravia.clancyquay.sollarix_scene_picked")

            intent.putExtra("key_selected_scene", it)
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent)
        }

        view.finish()
    }
}
