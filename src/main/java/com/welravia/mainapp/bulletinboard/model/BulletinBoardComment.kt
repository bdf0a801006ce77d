/*
 * Holds one bulletin-board comment as a Realm-stored object that Gson maps to and from JSON, using
 * the serialized names as keys. The fields marked Expose(serialize = false) (localId, PendingSync,
 * Local, LocalRef, LocalStatus) hold local bookkeeping and are meant to stay out of outgoing JSON.
 * The SessionStore members have no storage of their own and read existing fields instead. report
 * copies the server-named fields into a Sentry event, and a secondary constructor turns a
 * BulletinBoardComment2 into a local-only instance.
 */
package com.welravia.mainapp.bulletinboard.model

import com.welravia.mainapp.core.model.EventReporter
import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.sentry.event.EventBuilder
import java.util.Date
import java.util.UUID

/**
 * The class is open and every parameter has a default, which gives Realm the no-argument
 * constructor it needs. Each new instance gets a fresh random UUID as its localId.
 */
open class BulletinBoardComment(@field:Expose(serialize = false) var localId : String = UUID.randomUUID().toString(),
								@field:Expose(serialize = false) var PendingSync: Boolean = false,
								@field:Expose(serialize = false) open var Local: Boolean = false,
								@field:SerializedName("Id") var ServerID: String? = null,
								@field:SerializedName("Guid") open var Guid: String? = null,
								@field:Expose(serialize = false) var LocalRef: String? = null,
								@field:Expose(serialize = false) var LocalStatus: String? = null,
								@field:SerializedName("ApproveDate") var ApproveDate: Date? = null,
								@field:SerializedName("CategoryId") var CategoryId: String? = null,

								@field:SerializedName("ExpireDate") var ExpireDate: Date? = null,
								@field:SerializedName("IsApproved") var IsApproved: Boolean = false,
								@field:SerializedName("IsDeleted") var IsDeleted: Boolean = false,
								@field:SerializedName("IsMyPost") var IsMyPost: Boolean = false,
								@field:SerializedName("PostDate") var PostDate: Date? = null,
								@field:SerializedName("PosterName") var PosterName: String? = null,
								@field:SerializedName("RelatedWebLink") var RelatedWebLink: String? = null,
								@field:SerializedName("ReplyEmail") var ReplyEmail: String? = null,
								@field:SerializedName("Subject") var Subject: String? = null,
								@field:SerializedName("Text") var Text: String? = null,
								@field:SerializedName("PostingId") var PostingId: String? = null) : RealmObject(), SessionStore, EventReporter{

	// Reads and writes go straight to localId, so assigning a sessionToken changes the comment's
	// local identity.
	override var sessionToken : String
		get() = localId
		set(value) { localId = value }

	// Returns ServerID, which stays null until a server Id is set.
	override val userName : String?
		get() = ServerID

	// Mirrors PendingSync and has no separate flag.
	override val isLoggedIn : Boolean
		get() = PendingSync


	// Builds a local-only copy that keeps the same localId, so both objects share one identity,
	// and sets Local to true. ServerID, Guid, CategoryId and LocalRef are not copied and stay
	// null. PendingSync stays false.
	constructor(comment : BulletinBoardComment2) : this (localId = comment.localId, Local = true,
		PostDate = comment.createdDate,
		IsApproved = comment.isApproved,
		IsMyPost = true,
		PosterName = comment.authorName,
		Subject = comment.title,
		Text = comment.text,
		PostingId = comment.postingId)

	// Adds every server-named field as an extra under its JSON key, with ServerID under "Id" and
	// null values passed as they are. localId, PendingSync, Local, LocalRef and LocalStatus are
	// not added.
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
		eventBuilder.withExtra("RelatedWebLink", RelatedWebLink)
		eventBuilder.withExtra("ReplyEmail", ReplyEmail)
		eventBuilder.withExtra("Subject", Subject)
		eventBuilder.withExtra("Text", Text)
		eventBuilder.withExtra("PostingId", PostingId)
		eventBuilder.withExtra("Guid", Guid)
	}
}
