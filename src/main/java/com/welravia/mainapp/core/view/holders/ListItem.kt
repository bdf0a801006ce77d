package com.welravia.mainapp.core.view.holders

/**
 * One row of a list, holding the object it shows.
 */
interface ListItem<out T> {
    val item: T
}
