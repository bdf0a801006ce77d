/*
 * Gives Room DAOs insert-or-update helpers: rows are first inserted with conflicts ignored, and
 * only the rows Room reports as skipped are then updated.
 */
package com.sollarix.core.data

import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Transaction
import androidx.room.Update

abstract class BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insert(obj: T): Long

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    @Transaction
    abstract fun insertAll(objList: List<T>): List<Long>

    @Update
    abstract fun update(obj: T)

    @Update
    @Transaction
    abstract fun updateAll(objList: List<T>)

    @Transaction
    open fun upsert(obj: T) {
        // Room's IGNORE strategy returns -1 for a row it skipped on conflict, so only an existing
        // row is updated.
        if (insert(obj) == -1L) {
            update(obj)
        }
    }

    @Transaction
    open fun upsertAll(objList: List<T>) {
        val insertResult = insertAll(objList)
        val updateList = ArrayList<T>()
        // Insert results line up with objList by index; results [5, -1] update only objList[1].
        for (i in insertResult.indices) {
            if (insertResult[i] == -1L) {
                updateList.add(objList[i])
            }
        }
        if (updateList.isNotEmpty()) {
            updateAll(updateList)
        }
    }
}
