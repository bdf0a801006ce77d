/*
 * Pairs a routine with its triggers, feature-type triggers and actions, which are assigned after
 * construction. All three lists must be set before equals, hashCode or any read, because reading
 * an unset lateinit property throws; copy() returns an instance whose lists are unset again.
 */
package com.sollarix.core.model.routine

import com.sollarix.core.model.action.RoutineAction
import com.sollarix.core.model.trigger.FeatureTypeTrigger
import com.sollarix.core.model.trigger.RoutineTrigger

data class RoutineWithTriggersAndActions(
    val routine: Routine
) {
    lateinit var triggers: List<RoutineTrigger>

    lateinit var featureTypeTriggers: List<FeatureTypeTrigger>

    lateinit var actions: List<RoutineAction>

    // Equality and hash also cover the attached actions and triggers, not only the routine.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so an instance of a subclass never equals this
        // one.
        if (javaClass != other?.javaClass) return false

        other as RoutineWithTriggersAndActions

        if (routine != other.routine) return false
        if (actions != other.actions) return false
        if (triggers != other.triggers) return false
        if (featureTypeTriggers != other.featureTypeTriggers) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the same four values that equals compares, so equal objects get equal hashes.
        var result = routine.hashCode()
        result = 31 * result + actions.hashCode()
        result = 31 * result + triggers.hashCode()
        result = 31 * result + featureTypeTriggers.hashCode()
        return result
    }
}
