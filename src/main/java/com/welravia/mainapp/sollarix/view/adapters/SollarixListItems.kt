/*
 * Holds the row types and DiffUtil callbacks for three lists: the routine scene picker, the
 * routine list and the guests list. Each callback first matches rows by identity, an id or a
 * section title. It then compares only the fields the rows display, so a change to any other field
 * leaves the row as it was.
 */
package com.welravia.mainapp.sollarix.view.adapters

import androidx.recyclerview.widget.DiffUtil
import com.welravia.mainapp.sollarix.model.SollarixGuest
import com.welravia.mainapp.sollarix.model.SollarixRoutine
import com.welravia.mainapp.sollarix.model.SollarixScene

/** A row of the routine's scene picker. */
sealed class ListItem

/**
 * A single object, so the scene picker's header row is always the same item with the same
 * contents.
 */
object SectionHeaderItem : ListItem()

/**
 * isSelected is mutable. Toggling it on an instance that is also in the submitted list leaves the
 * old and new rows equal, so the diff sees a change only if a new item is built.
 */
class RoutineScenesSceneItem(val scene: SollarixScene, var isSelected: Boolean) : ListItem()

class SceneDiffCallback : DiffUtil.ItemCallback<ListItem>() {
    override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = when (oldItem) {
        is SectionHeaderItem -> newItem is SectionHeaderItem
        is RoutineScenesSceneItem -> newItem is RoutineScenesSceneItem && oldItem.scene.id == newItem.scene.id
    }

    /**
     * A scene row rebinds when its name or its selection changes; a header row never rebinds.
     */
    override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = when (oldItem) {
        is SectionHeaderItem -> true
        is RoutineScenesSceneItem -> newItem is RoutineScenesSceneItem && oldItem.scene.name == newItem.scene.name &&
                oldItem.isSelected == newItem.isSelected
    }

    /** A change of the selection alone rebinds just the checkbox. */
    override fun getChangePayload(oldItem: ListItem, newItem: ListItem): Any? =
        if (oldItem is RoutineScenesSceneItem && newItem is RoutineScenesSceneItem &&
            oldItem.scene.name == newItem.scene.name) "checkbox_payload" else null
}

/**
 * Routines match by id. Two routines without a trigger compare equal on that field, since both
 * summaries are null.
 */
class RoutineDiffCallback : DiffUtil.ItemCallback<SollarixRoutine>() {
    override fun areItemsTheSame(oldItem: SollarixRoutine, newItem: SollarixRoutine) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: SollarixRoutine, newItem: SollarixRoutine) =
        oldItem.name == newItem.name && oldItem.description == newItem.description &&
                oldItem.isActive == newItem.isActive && oldItem.trigger?.summary == newItem.trigger?.summary
}

/** A row of the guests list. */
sealed class SollarixListItem

class SollarixGuestsSectionItem(val title: String) : SollarixListItem()

class SollarixGuestItem(val guest: SollarixGuest) : SollarixListItem()

/**
 * Section rows match by title and never need rebinding. Guest rows match by id and rebind when the
 * first name, last name or active flag changes.
 */
class SollarixGuestDiffCallback : DiffUtil.ItemCallback<SollarixListItem>() {
    override fun areItemsTheSame(oldItem: SollarixListItem, newItem: SollarixListItem): Boolean = when (oldItem) {
        is SollarixGuestsSectionItem -> newItem is SollarixGuestsSectionItem && oldItem.title == newItem.title
        is SollarixGuestItem -> newItem is SollarixGuestItem && oldItem.guest.id == newItem.guest.id
    }

    override fun areContentsTheSame(oldItem: SollarixListItem, newItem: SollarixListItem): Boolean = when (oldItem) {
        is SollarixGuestsSectionItem -> true
        is SollarixGuestItem -> newItem is SollarixGuestItem && oldItem.guest.firstName == newItem.guest.firstName &&
                oldItem.guest.lastName == newItem.guest.lastName && oldItem.guest.isActive == newItem.guest.isActive
    }
}
