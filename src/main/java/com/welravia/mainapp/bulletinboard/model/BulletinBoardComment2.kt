package com.welravia.mainapp.bulletinboard.model

import java.util.Date
import java.util.UUID

/** A comment on a posting as the screens see it; a pending one waits for the server or approval. */
data class BulletinBoardComment2(
        val localId: String = UUID.randomUUID().toString(),
        val createdDate: Date? = null,
        val occupantName: String? = null,
        val unitInformation: String? = null,
        val body: String? = null,
        val isCarbonCopy: Boolean = false,
        val postingId: String? = null,
        val isPending: Boolean = false,
        val title: String? = null
) {
    val text: String?
        get() = body

    val isApproved: Boolean
        get() = !isPending

    val authorName: String?
        get() = listOfNotNull(occupantName, unitInformation).joinToString(" ").ifBlank { null }
}
