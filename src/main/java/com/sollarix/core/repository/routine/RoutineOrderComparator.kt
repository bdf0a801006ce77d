/*
 * Compares routines by looking up each id's string form in the position map and passing the two
 * positions to the given Int? comparator. That comparator must accept null for ids missing from
 * the map, and any element that is not a Routine throws ClassCastException.
 */
package com.sollarix.core.repository.routine

import com.sollarix.core.model.routine.Routine

import java.util.Comparator

class RoutineOrderComparator<T>(private val comparator: Comparator<Int?>,
                                private val positions: Map<String, Int?>
): Comparator<T> {

    // Orders routines by the position stored for their id
    override fun compare(o1: T, o2: T): Int = comparator.compare(positions[(o1 as Routine).id.toString()],
            positions[(o2 as Routine).id.toString()])
}
