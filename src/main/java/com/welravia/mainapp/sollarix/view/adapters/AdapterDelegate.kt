/*
 * Defines the row types of the routine details list, each with a key that serves as its identity.
 * Also defines the diff rules that decide, on each submitted list, which rows are matched, rebound
 * or left alone.
 */
package com.welravia.mainapp.sollarix.view.adapters

import androidx.recyclerview.widget.DiffUtil
import com.welravia.mainapp.sollarix.model.IotaItem
import com.welravia.mainapp.sollarix.model.IotaPayload
import com.welravia.mainapp.sollarix.model.SollarixScene

/**
 * A row of the routine details list.
 */
sealed class AdapterDelegate(val key: Any? = null)

class SectionItem(val text: String) : AdapterDelegate(text)

class RoutineTriggerItem(val payload: IotaPayload) : AdapterDelegate(payload)

class RoutineAccessoryItem(val iotaItem: IotaItem) : AdapterDelegate(iotaItem.id)

class RoutineSceneItem(val scene: SollarixScene) : AdapterDelegate(scene.id)

/** The "add accessories" row under a routine's accessories. */
object AdapterDelegate_NoOp : AdapterDelegate(null)

/**
 * Two rows are the same item only if they share a class and the same key. The exception is trigger
 * rows: any trigger row matches any other, so a new trigger replaces the old one in place. Two
 * no-op rows match because both keys are null.
 */
class DiffCallback : DiffUtil.ItemCallback<AdapterDelegate>() {
    override fun areItemsTheSame(oldItem: AdapterDelegate, newItem: AdapterDelegate): Boolean =
        oldItem.javaClass == newItem.javaClass && (oldItem.key == newItem.key || oldItem is RoutineTriggerItem ||
                (oldItem is ChooseButtonItem && oldItem.type == (newItem as ChooseButtonItem).type))

    /**
     * Only called for pairs that areItemsTheSame accepted, so both have the same class and the
     * casts on newItem hold. An accessory row rebinds only when its kind changes.
     */
    override fun areContentsTheSame(oldItem: AdapterDelegate, newItem: AdapterDelegate): Boolean = when (oldItem) {
        is RoutineTriggerItem -> oldItem.payload.summary == (newItem as RoutineTriggerItem).payload.summary
        is RoutineAccessoryItem -> oldItem.iotaItem.getKind() == (newItem as RoutineAccessoryItem).iotaItem.getKind()
        is RoutineSceneItem -> oldItem.scene.name == (newItem as RoutineSceneItem).scene.name
        else -> oldItem.key == newItem.key
    }
}
