/*
 * Holds one posting the way the list, the details and the editor use it; the repository builds it
 * from a stored record and copies it back when saving. Most getters after the constructor are
 * second names that read a constructor field and keep no state, so changing a field changes every
 * name for it; lastSeen is the one that also writes. Equality, and so list diffing, covers every
 * constructor field, comments and photos included.
 */
package com.welravia.mainapp.bulletinboard.model

import com.welravia.mainapp.core.model.Photo
import java.util.Date
import java.util.UUID

/**
 * A bulletin-board posting as the screens see it. id is the local id, remoteId the server's; the
 * posting shows from startDate until endDate.
 */
data class BulletinBoardPosting2(
        val localId: String = UUID.randomUUID().toString(),
        val remoteId: String? = null,
        val category: BulletinBoardCategory? = null,
        var title: String? = null,
        var description: String? = null,
        var price: String? = null,
        var link: String? = null,
        var replyEmail: String? = null,
        var posterName: String? = null,
        var instructions: String? = null,
        var photos: MutableList<Photo>? = mutableListOf(),
        var startDate: Date? = null,
        var endDate: Date? = null,
        var allowReplies: Boolean = false,
        var isPosterVisible: Boolean = false,
        val isOwnPosting: Boolean = false,
        val isApproved: Boolean = false,
        val isDeleted: Boolean = false,
        val approveDate: Date? = null,
        val isPosted: Boolean = false,
        val comments: List<BulletinBoardComment2> = emptyList()
) {
    /**
     * Always the device's id, never remoteId; getPosting matches on this.
     */
    val id: String
        get() = localId

    val relatedLink: String?
        get() = link
    val relatedWebLink: String?
        get() = link
    val email: String?
        get() = replyEmail
    val subject: String?
        get() = title
    val text: String?
        get() = description
    val postDate: Date?
        get() = startDate
    val expireDate: Date?
        get() = endDate
    val isMyPost: Boolean
        get() = isOwnPosting
    val isSubscribedToNotifications: Boolean
        get() = allowReplies
    /**
     * This and usesUnitNumberSuffix both read isPosterVisible, so the two cannot differ.
     */
    val isUnitNumberVisible: Boolean
        get() = isPosterVisible
    val usesUnitNumberSuffix: Boolean
        get() = isPosterVisible

    /** Marking a posting seen ends it: it shows no more. */
    var lastSeen: Date?
        get() = endDate
        set(value) { endDate = value }

    /**
     * A null endDate counts as active: endDate?.after(...) is null, and null != false is true. An
     * endDate one minute ago gives false and hides the posting.
     */
    val isActive: Boolean
        get() = !isDeleted && endDate?.after(Date()) != false
}
