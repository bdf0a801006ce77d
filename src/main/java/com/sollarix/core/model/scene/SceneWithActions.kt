/*
 * Pairs a Scene with actions assigned after construction; equals and hashCode are overridden to
 * include actions, which the generated ones would skip.
 */
package com.sollarix.core.model.scene

import com.sollarix.core.model.action.SceneAction

data class SceneWithActions(
    val scene: Scene,
) {
    /**
     * Both this and the other object's actions must be set before equals or hashCode, or reading
     * them throws.
     */
    lateinit var actions: List<SceneAction>

    override fun toString(): String {
        // Prints only the scene, so reading actions here is never needed.
        return "SceneWithActions(scene=$scene)"
    }

    override fun equals(other: Any?): Boolean {
        return if (other is SceneWithActions) {
            scene == other.scene && actions == other.actions
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int {
        var result = scene.hashCode()
        result = 31 * result + actions.hashCode()
        return result
    }
}
