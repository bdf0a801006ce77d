/*
 * Observes the unit's scenes, keeping the last list that came with data, and redraws on every
 * emission. The redraw includes the ids of scenes being run. runScene marks a scene as running
 * until its activation source emits, then redraws again. Opening a scene or a new one is passed
 * straight to the view.
 */
package com.welravia.mainapp.sollarix.presenter

import androidx.lifecycle.Observer
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.sollarix.model.SollarixRepository
import com.welravia.mainapp.sollarix.model.SollarixScene
import com.welravia.mainapp.sollarix.model.SollarixStatus
import com.welravia.mainapp.sollarix.view.ScenesScreen

/**
 * The scenes of the current unit: runs a scene, opens one, or starts a new one.
 */
class SollarixScenesPresenter : BasePresenter<ScenesScreen>() {

    private var scenes = mutableListOf<SollarixScene>()
    /**
     * Ids whose activation has not emitted yet. show passes copies of both collections, so later
     * changes here do not reach lists the view holds.
     */
    private val runningIds = mutableSetOf<Long>()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        viewState.showError(false, null)
        viewState.setLoading(true)
        SollarixRepository.getScenes().observe(this, Observer { result ->
            result.data?.let { scenes = it.toMutableList() }
            show()
            when (result.status) {
                // The loading state shows only when there is nothing to list yet, so a reload over
                // known scenes stays quiet.
                SollarixStatus.LOADING -> viewState.setLoading(scenes.isEmpty())
                SollarixStatus.ERROR -> {
                    viewState.setLoading(false)
                    // The full error shows only when no scenes are known; otherwise only the
                    // message is passed.
                    viewState.showError(scenes.isEmpty(),
                        result.error.letIfNotBlank { it } ?: R.string.error_unknown.getString())
                }
                SollarixStatus.SUCCESS -> {
                    viewState.setLoading(false)
                    viewState.showError(false, null)
                    viewState.showEmptyList(scenes.isEmpty(), R.string.sollarix_tab_scenes.getString(), null)
                }
            }
        })
    }

    private fun show() {
        viewState.showScenes(scenes.toMutableList(), runningIds.toMutableSet())
    }

    /** A new scene opens as the scene with no id. */
    fun addNewScene() {
        viewState.onSceneClicked(-1L)
    }

    fun onSceneClicked(sceneId: Long) {
        viewState.onSceneClicked(sceneId)
    }

    fun runScene(sceneId: Long) {
        runningIds.add(sceneId)
        show()
        SollarixRepository.activateScene(sceneId).observe(this, Observer {
            // The mark is cleared on the first emission, whatever its status.
            runningIds.remove(sceneId)
            show()
        })
    }
}
