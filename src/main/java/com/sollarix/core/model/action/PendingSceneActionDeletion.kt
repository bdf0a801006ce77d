package com.sollarix.core.model.action

/**
 * Marks a scene's device action for removal; only actionId may be null.
 */
data class PendingSceneActionDeletion(val actionId: Long?,
                                      val deviceId: Long,
                                      val sceneId: Long)
