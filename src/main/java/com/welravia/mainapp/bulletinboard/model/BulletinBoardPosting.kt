/*
 * Holds one bulletin-board posting as a Realm-stored object that Gson maps to JSON, together with
 * lists of its photos and comments. Photos is serialized under "Photos", while Comments is marked
 * Expose(serialize = false) and is meant to stay out of outgoing JSON. Sync state is kept in
 * PendingSync and Local on the posting and in Local on each comment, and isSynced combines the
 * three. clearLists deletes the listed photo and comment objects, and report sends the server
 * fields plus a photo count to Sentry.
 */
package com.welravia.mainapp.bulletinboard.model

import com.welravia.mainapp.core.model.EventReporter
import com.welravia.mainapp.core.model.PhotoItem
import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.sentry.event.EventBuilder
import java.util.Date
import java.util.UUID

/**
 * ServerID defaults to "-1" here rather than null. Photos starts as an empty list, while Comments
 * starts as null.
 */
open class BulletinBoardPosting(@field:Expose(serialize = false) var localId : String = UUID.randomUUID().toString(),
								@field:Expose(serialize = false) var PendingSync : Boolean = false,
								@field:Expose(serialize = false) open var Local : Boolean = false,
								@field:SerializedName("Id") var ServerID : String? = "-1",
								@field:SerializedName("Guid") open var Guid : String? = null,
								@field:Expose(serialize = false) var LocalRef : String? = null,
								@field:Expose(serialize = false) var Comments : RealmList<BulletinBoardComment>? = null,
								@field:SerializedName("ApproveDate") var ApproveDate : Date? = null,
								@field:SerializedName("CategoryId") var CategoryId : String? = null,
								@field:SerializedName("ExpireDate") var ExpireDate : Date? = null,
								@field:SerializedName("IsApproved") var IsApproved : Boolean = false,
								@field:SerializedName("IsDeleted") var IsDeleted : Boolean = false,
								@field:SerializedName("IsMyPost") var IsMyPost : Boolean = false,
								@field:SerializedName("Photos") var Photos : RealmList<PhotoItem>? = RealmList(),
								@field:SerializedName("PostDate") var PostDate : Date? = null,
								@field:SerializedName("PosterName") var PosterName : String? = null,
								@field:SerializedName("Price") var Price : String? = null,
								@field:SerializedName("RelatedWebLink") var RelatedWebLink : String? = null,
								@field:SerializedName("ReplyEmail") var ReplyEmail : String? = null,
								@field:SerializedName("Subject") var Subject : String? = null,
								@field:SerializedName("Text") var Text : String? = null,
								@field:SerializedName("IsSubscribedToNotifications") var IsSubscribedToNotifications : Boolean = false,
								@field:SerializedName("IsUnitNumberVisible") var IsUnitNumberVisible : Boolean = false) : RealmObject(), SessionStore, EventReporter{

	// Backed by localId, so setting it replaces the posting's local identity.
	override var sessionToken : String
		get() = localId
		set(value) { localId = value }

	// Returns ServerID, which is "-1" for a posting built with the defaults.
	override val userName : String?
		get() = ServerID

	override val isLoggedIn : Boolean
		get() = PendingSync


	// Copies a BulletinBoardPosting2 into a local-only posting that keeps the same localId.
	// LocalRef takes the category's localId, or null when there is no category. ServerID stays
	// "-1", Guid and CategoryId stay null, Photos is a new empty list and Comments is null, so no
	// photos or comments carry over.
	constructor(bulletinBoardPosting : BulletinBoardPosting2) : this (localId = bulletinBoardPosting.localId, PendingSync = false, Local = true,
		LocalRef = bulletinBoardPosting.category?.localId,
		ApproveDate = bulletinBoardPosting.approveDate,
		ExpireDate = bulletinBoardPosting.expireDate,
		IsApproved = bulletinBoardPosting.isApproved,
		IsDeleted = bulletinBoardPosting.isDeleted,
		IsMyPost = bulletinBoardPosting.isMyPost,
		PostDate = bulletinBoardPosting.postDate,
		PosterName = bulletinBoardPosting.posterName,
		Price = bulletinBoardPosting.price,
		RelatedWebLink = bulletinBoardPosting.relatedWebLink,
		ReplyEmail = bulletinBoardPosting.replyEmail,
		Subject = bulletinBoardPosting.subject,
		Text = bulletinBoardPosting.text,
		IsSubscribedToNotifications = bulletinBoardPosting.isSubscribedToNotifications,
		IsUnitNumberVisible = bulletinBoardPosting.isUnitNumberVisible)

	// deleteAllFromRealm removes the photo and comment objects themselves from the Realm, not just
	// the links, and Realm requires it to run inside a write transaction. A null list is skipped.
	fun clearLists(){
		Photos?.deleteAllFromRealm()
		Comments?.deleteAllFromRealm()
	}

	// True when the posting is neither pending sync nor local and none of its comments is local
	fun isSynced() : Boolean {
		// With Comments null, the ?. call yields null, and null != true counts as no local
		// comments. For example, PendingSync=false and Local=false with one comment whose
		// Local=true gives false.
		return !PendingSync && !Local && Comments?.any { it.Local } != true
	}

	override fun report(eventBuilder : EventBuilder) {
		eventBuilder.withExtra("Id", ServerID)
		eventBuilder.withExtra("ApproveDate", ApproveDate)
		eventBuilder.withExtra("CategoryId", CategoryId)
		eventBuilder.withExtra("ExpireDate", ExpireDate)
		eventBuilder.withExtra("IsApproved", IsApproved)
		eventBuilder.withExtra("IsDeleted", IsDeleted)
		eventBuilder.withExtra("IsMyPost", IsMyPost)
		eventBuilder.withExtra("PostDate", PostDate)
		eventBuilder.withExtra("PosterName", PosterName)
		eventBuilder.withExtra("Price", Price)
		eventBuilder.withExtra("RelatedWebLink", RelatedWebLink)
		eventBuilder.withExtra("ReplyEmail", ReplyEmail)
		eventBuilder.withExtra("Subject", Subject)
		eventBuilder.withExtra("Text", Text)
		eventBuilder.withExtra("IsSubscribedToNotifications", IsSubscribedToNotifications)
		eventBuilder.withExtra("IsUnitNumberVisible", IsUnitNumberVisible)
		// Reports 0 when Photos is null; comments are not reported at all.
		eventBuilder.withExtra("Photos.Count", Photos?.size ?: 0)
		eventBuilder.withExtra("Guid", Guid)
	}
}
