/*
 * Sync states: running, failed, succeeded, or not yet known.
 */
package com.welravia.mainapp.core.model

enum class SyncStatus {
    IN_PROGRESS, FAILED, SUCCESS, UNKNOWN
}
