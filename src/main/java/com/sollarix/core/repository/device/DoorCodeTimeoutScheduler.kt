/*
 * Fired from the main-thread handler, it moves the DAO-reading timeout check onto the disk
 * executor.
 */
package com.sollarix.core.repository.device

internal class DoorCodeTimeoutScheduler(val mapper: DoorCodeUpdateSwitchMapper) : Runnable {

    override fun run() {
        mapper.repo.executorProvider.diskIO().execute(DoorCodeTimeoutCheck(this))
    }
}
