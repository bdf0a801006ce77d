/*
 * Edits a scene, which is new when sceneId is null and otherwise loaded from the repository,
 * keeping the working copy in sollarixScene. Name edits, accessory removals and accessories
 * arriving by local broadcast all change that copy, show it again and recompute the save state,
 * which needs a non-blank name and at least one accessory. Saving picks create or update by
 * sceneId and closes the view only on a true result.
 */
package com.welravia.mainapp.sollarix.presenter

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BroadcastPresenter
import com.welravia.mainapp.core.utils.first
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.sollarix.model.IotaItem
import com.welravia.mainapp.sollarix.model.SollarixRepository
import com.welravia.mainapp.sollarix.model.SollarixResult
import com.welravia.mainapp.sollarix.model.SollarixScene
import com.welravia.mainapp.sollarix.view.SollarixSceneDetailsView
import com.welravia.mainapp.sollarix.view.adapters.SceneListener

class SollarixSceneDetailsPresenter(private val sceneId: Long?) :
    BroadcastPresenter<SollarixSceneDetailsView>(), SceneListener {

    /**
     * Set in onFirstViewAttach, directly for a new scene or on the repository emission; reading it
     * before then throws UninitializedPropertyAccessException.
     */
    private lateinit var sollarixScene: SollarixScene

    /**
     * handleBroadcast checks for this same action before it reads the picked accessories.
     */
    override fun getIntentFilter(): IntentFilter = IntentFilter("com.welravia.clancyquay.sollarix_accessories_picked")

    private fun refreshSaveEnabled() {
        viewState.setSaveEnabled(sollarixScene.name.isNotBlank() && sollarixScene.accessories.isNotEmpty())
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.setLoading(true)
        viewState.setTitle((if (sceneId == null) R.string.sollarix_new_scene else R.string.sollarix_edit_scene).getString())
        if (sceneId != null) {
            // Save stays off until the existing scene has loaded.
            viewState.setSaveEnabled(false)
            SollarixRepository.getScene2(sceneId).first().observe(this, Observer {
                // A null result falls back to an empty scene that is edited but never shown;
                // saving it still goes through updateScene, because sceneId is not null.
                sollarixScene = it ?: SollarixScene()
                it?.let { scene -> viewState.showScene(scene) }
                refreshSaveEnabled()
                viewState.setLoading(false)
            })
        } else {
            val scn = SollarixScene()
            viewState.showScene(scn)
            sollarixScene = scn
            refreshSaveEnabled()
            viewState.setLoading(false)
        }
    }

    override fun onNameChanged(sceneName: String) {
        sollarixScene.name = sceneName
        refreshSaveEnabled()
    }

    override fun onClick() {
        // The view receives the current accessory ids as a LongArray.
        viewState.setAccessoryIds(sollarixScene.accessories.map { it.id }.toLongArray())
    }

    override fun onItemSelected(accessory: IotaItem) {
        // Removes every entry with this id, including duplicates left by repeated picks.
        sollarixScene.accessories.removeAll { it.id == accessory.id }
        viewState.showScene(sollarixScene)
        refreshSaveEnabled()
    }

    fun onSaveClicked() {
        viewState.showProgress(R.string.login_progress_dialog_message.getString())
        val liveData: LiveData<SollarixResult<Boolean>>
        if (sceneId == null) {
            liveData = SollarixRepository.createScene(sollarixScene)
        } else {
            liveData = SollarixRepository.updateScene(sollarixScene)
        }

        liveData.observe(this, Observer {
            viewState.hideProgress()

            // Only a data value of true closes the view; any other emission, including one with
            // null data, shows its error or error_unknown. Progress is hidden on each emission.
            if (it.data == true) {
                viewState.close()
            } else {
                viewState.showError(it.error ?: R.string.error_unknown.getString())
            }
        })
    }

    override fun handleBroadcast(context: Context, intent: Intent?) {
        if (intent?.action == "com.welravia.clancyquay.sollarix_accessories_picked") {
            // Picked accessories are appended as given, with no duplicate check; the !! throws if
            // the extra is missing.
            sollarixScene.accessories.addAll(intent.getParcelableArrayListExtra<IotaItem>("key_selected_accessories")!!)
            viewState.showScene(sollarixScene)
            refreshSaveEnabled()
        }
    }
}
