/*
 * Mutable scene draft that defaults to the name "New scene", no photo and no actions.
 */
package com.sollarix.core.model.scene

import com.sollarix.core.model.action.PendingSceneAction

data class PendingScene(
    var name: String = "New scene",
    var backgroundPhoto: String? = null,
    var actions: List<PendingSceneAction> = emptyList(),
)
