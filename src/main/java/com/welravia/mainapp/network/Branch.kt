/*
 * Maps a name to a Branch by exact, case-sensitive match: three names get dedicated subclasses,
 * and any other name becomes a CustomBranch holding it.
 */
package com.welravia.mainapp.network

abstract class Branch(
    val branchName: String
) {
    companion object {
        fun fromName(name: String): Branch =
            when (name) {
                "main" -> MainBranch()
                "prelive" -> PreliveBranch()
                "webservices" -> WebservicesBranch()
                else -> CustomBranch(name)
            }
    }
}
