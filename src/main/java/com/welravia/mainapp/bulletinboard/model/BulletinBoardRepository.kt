/*
 * Keeps the bulletin board in the device's Realm database and hands it to the screens as streams
 * of screen-side objects. Reads go through observe, which re-reads types, categories, postings and
 * comments each time the stored-postings query emits, and maps them to BulletinBoardType and
 * BulletinBoardPosting2. Writes run in a transaction, mark the record PendingSync and then start
 * pushUpdates, which sends pending postings before pending comments so a comment can take its
 * posting's server id. fetchBulletinBoard downloads everything and saveBulletinBoard replaces the
 * stored copy while keeping pending records.
 */
package com.welravia.mainapp.bulletinboard.model

import com.welravia.mainapp.core.model.BaseRepository
import com.welravia.mainapp.core.model.BulletinBoardState
import com.welravia.mainapp.core.model.Photo
import com.welravia.mainapp.core.model.PhotoItem
import com.welravia.mainapp.core.utils.convertImageToByteArray
import com.welravia.mainapp.network.api.ApiClientProvider
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import io.realm.RealmList
import io.realm.Sort
import java.util.Date

/**
 * The bulletin board: types, categories, postings and comments as stored on the device, the
 * download that refreshes them and the upload of what was written here.
 */
object BulletinBoardRepository : BaseRepository() {

    /**
     * Returns the object itself, so every caller shares the one repository.
     */
    val instance: BulletinBoardRepository
        get() = this

    // ---- reading ----

    private fun Realm.categories(): List<BulletinBoardCategory> =
            where(BulletinBoardCategory::class.java).findAll().toList()

    private fun Realm.types(): List<BulletinBoardType> {
        val categories = categories()
        // Types come in ascending sortOrder, and each gets the categories whose typeId equals its
        // remoteId. A type with a null remoteId gets only categories whose typeId is also null.
        return where(BulletinBoardCategoryType::class.java).sort("sortOrder", Sort.ASCENDING).findAll()
                .map { type -> BulletinBoardType(type, categories.filter { it.typeId == type.remoteId }) }
    }

    /**
     * ServerID "-1" is treated as no server id, as remoteId in toPosting shows. A comment belongs
     * to the posting when its PostingId matches the posting's server id or, before the server has
     * answered, its localId. Comments come oldest first.
     */
    private fun Realm.comments(posting: BulletinBoardPosting): List<BulletinBoardComment2> =
            where(BulletinBoardComment::class.java).findAll()
                    .filter { (posting.ServerID != "-1" && it.PostingId == posting.ServerID) || it.PostingId == posting.localId }
                    .sortedBy { it.PostDate }
                    .map(::toComment)

    private fun Realm.toPosting(posting: BulletinBoardPosting, categories: List<BulletinBoardCategory>): BulletinBoardPosting2 {
        // The category is found by server id first, then by the posting's LocalRef against
        // category localIds. With neither match, category and instructions stay null.
        val category = categories.firstOrNull { it.id == posting.CategoryId }
                ?: categories.firstOrNull { it.localId == posting.LocalRef }
        return BulletinBoardPosting2(
                localId = posting.localId,
                remoteId = posting.ServerID?.takeIf { it != "-1" },
                category = category,
                title = posting.Subject,
                description = posting.Text,
                price = posting.Price,
                link = posting.RelatedWebLink,
                replyEmail = posting.ReplyEmail,
                posterName = posting.PosterName,
                instructions = category?.instructions,
                photos = posting.Photos?.map(::Photo)?.toMutableList() ?: mutableListOf(),
                startDate = posting.PostDate,
                endDate = posting.ExpireDate,
                allowReplies = posting.IsSubscribedToNotifications,
                isPosterVisible = posting.IsUnitNumberVisible,
                isOwnPosting = posting.IsMyPost,
                isApproved = posting.IsApproved,
                isDeleted = posting.IsDeleted,
                approveDate = posting.ApproveDate,
                isPosted = !posting.Local,
                comments = comments(posting))
    }

    /**
     * isPending is the inverse of IsApproved, so an approved comment is never pending.
     * unitInformation keeps its default.
     */
    private fun toComment(comment: BulletinBoardComment) = BulletinBoardComment2(
            localId = comment.localId,
            createdDate = comment.PostDate,
            occupantName = comment.PosterName,
            body = comment.Text,
            postingId = comment.PostingId,
            isPending = !comment.IsApproved,
            title = comment.Subject)

    /**
     * Newest PostDate first. Categories are read once and shared by every posting's lookup.
     */
    private fun Realm.postings(): List<BulletinBoardPosting2> {
        val categories = categories()
        return where(BulletinBoardPosting::class.java).sort("PostDate", Sort.DESCENDING).findAll()
                .map { toPosting(it, categories) }
    }

    /**
     * Calls read against the whole Realm on each emission, so callers get freshly mapped objects
     * rather than the query's own rows. The filter drops the not-yet-loaded first result of
     * findAllAsync.
     */
    private fun <T> observe(read: (Realm) -> T): Flowable<T> = observeRealm { realm ->
        realm.where(BulletinBoardPosting::class.java).findAllAsync().asFlowable()
                .filter { it.isLoaded }
                .map { read(realm) }
    }

    fun observeCategoryTypes(): Flowable<List<BulletinBoardType>> = observe { it.types() }

    fun getTypes(): Flowable<List<BulletinBoardType>> = observeCategoryTypes()

    /**
     * Emits the matching type on each change. When no type has this id, that change emits nothing
     * and no error is raised.
     */
    fun getType(typeId: String): Flowable<BulletinBoardType> =
            observeCategoryTypes().concatMap { types -> Flowable.fromIterable(types.filter { it.id == typeId }) }

    /** The postings that show now: not deleted and not ended. */
    fun observePostings(): Flowable<List<BulletinBoardPosting2>> = observe { realm -> realm.postings().filter { it.isActive } }

    /** The postings that show now in these categories; no ids means every category. */
    fun observePostingsFor(vararg categoryIds: String): Flowable<List<BulletinBoardPosting2>> =
            observePostings().map { postings ->
                if (categoryIds.isEmpty()) postings else postings.filter { it.category?.id in categoryIds }
            }

    /**
     * Unlike observePostings this does not filter on isActive, so an ended or deleted posting can
     * still be opened by its localId.
     */
    fun getPosting(id: String?): Flowable<BulletinBoardPosting2> =
            observe { it.postings() }.concatMap { postings -> Flowable.fromIterable(postings.filter { it.id == id }) }

    /** The posting with its comments, again after each change. */
    fun getComments(postingId: String): Flowable<BulletinBoardPosting2> = getPosting(postingId)

    /**
     * take(1) completes after the first matching posting. Until one matches, it emits nothing.
     */
    fun fetchPosting(id: String): Observable<BulletinBoardPosting2> = getPosting(id).take(1).toObservable()

    fun fetchType(typeId: String): Observable<BulletinBoardType> = getType(typeId).take(1).toObservable()

    /**
     * Reads once when subscribed and closes the Realm. The list holds zero or one category, so an
     * unknown id completes empty.
     */
    fun fetchCategory(id: String?): Observable<BulletinBoardCategory> = Observable.fromCallable {
        Realm.getDefaultInstance().use { realm -> listOfNotNull(realm.categories().firstOrNull { it.id == id }) }
    }.concatMap { Observable.fromIterable(it) }

    // ---- writing ----

    private fun write(block: (Realm) -> Unit) {
        // The transaction commits before pushUpdates starts, so the push sees the new PendingSync
        // flags. The push runs on the io scheduler and its result and errors are dropped; records
        // it fails to send stay pending.
        Realm.getDefaultInstance().use { realm -> realm.executeTransaction { block(it) } }
        pushUpdates().subscribeOn(Schedulers.io()).subscribe({}, {})
    }

    /**
     * Copies the edited fields onto a managed record, so it must run inside a transaction.
     */
    private fun BulletinBoardPosting.apply(posting: BulletinBoardPosting2, realm: Realm) {
        Subject = posting.title
        Text = posting.description
        Price = posting.price
        RelatedWebLink = posting.link
        ReplyEmail = posting.replyEmail
        PosterName = posting.posterName
        PostDate = posting.startDate
        ExpireDate = posting.endDate
        IsSubscribedToNotifications = posting.allowReplies
        IsUnitNumberVisible = posting.isPosterVisible
        CategoryId = posting.category?.id
        // Photos match by localId. With stored A, B and edited A, C: kept is A, added is a new
        // managed C with imageUrl taken from its url, and the list becomes A, C.
        val kept = Photos?.filter { item -> posting.photos?.any { it.localId == item.localId } == true } ?: emptyList()
        val added = posting.photos?.filter { photo -> kept.none { it.localId == photo.localId } }
                ?.map { photo -> realm.copyToRealm(PhotoItem(photo).apply { imageUrl = photo.url }) } ?: emptyList()
        Photos = RealmList<PhotoItem>().apply { addAll(kept); addAll(added) }
        // This flag is what pushUpdates selects on.
        PendingSync = true
    }

    /** Stores a new posting and sends it. */
    fun createPosting(posting: BulletinBoardPosting2) = write { realm ->
        realm.copyToRealm(BulletinBoardPosting(posting)).apply(posting, realm)
    }

    /** Stores the changes of a posting and sends them. */
    fun updatePosting(posting: BulletinBoardPosting2) = write { realm ->
        realm.where(BulletinBoardPosting::class.java).equalTo("localId", posting.localId).findFirst()?.apply(posting, realm)
    }

    /**
     * Same as updatePosting, so a posting with no stored record is not created.
     */
    fun savePosting(posting: BulletinBoardPosting2) = updatePosting(posting)

    /** Stores a new comment and sends it. */
    fun saveComment(comment: BulletinBoardComment2) = write { realm ->
        realm.copyToRealm(BulletinBoardComment(comment)).PendingSync = true
    }

    /**
     * Sends the postings and comments written on the device: a new one is created on the server,
     * a changed one updated. Each one stays pending until the server takes it.
     */
    fun pushUpdates(): Single<Int> = Single.fromCallable { synchronized(this) {
        // Synchronizing on the repository lets only one push run at a time within the process, so
        // two pushes do not send the same pending record twice.
        Realm.getDefaultInstance().use { realm ->
            var sent = 0
            // toList copies the query result, so clearing PendingSync inside the loop does not
            // change what is iterated.
            realm.where(BulletinBoardPosting::class.java).equalTo("PendingSync", true).findAll().toList().forEach { posting ->
                val isNew = posting.Local
                // An unmanaged copy is sent, so the image bytes read below change only what goes
                // to the server, not the stored photo.
                val body = realm.copyFromRealm(posting)
                body.Photos?.forEach { photo ->
                    if (photo.image == null && photo.imageUrl?.startsWith("http") == false) {
                        // A photo with no bytes and a non-http imageUrl is read from that path
                        // into bytes. An http url, or a photo that already has bytes, is sent as
                        // it is.
                        photo.image = photo.imageUrl?.let(::convertImageToByteArray)
                    }
                }
                // A new posting counts as sent when the server returns an id, which is stored with
                // Local cleared. A changed posting counts as sent when the server answers true. A
                // call that throws ends the whole push with that error.
                val ok = if (isNew) {
                    ApiClientProvider.get().createBulletinBoardPosting(body).blockingGet()?.also { id ->
                        realm.executeTransaction { posting.ServerID = id; posting.Local = false }
                    } != null
                } else {
                    ApiClientProvider.get().updateBulletinBoardPosting(body).blockingGet() == true
                }
                // Only postings the server took leave the pending set; the others are tried again
                // on the next push.
                if (ok) {
                    realm.executeTransaction { posting.PendingSync = false }
                    sent++
                }
            }
            // Comments run after postings, so a comment on a posting created earlier in this same
            // push already sees that posting's server id.
            realm.where(BulletinBoardComment::class.java).equalTo("PendingSync", true).findAll().toList().forEach { comment ->
                val posting = realm.where(BulletinBoardPosting::class.java).equalTo("localId", comment.PostingId).findFirst()
                // A comment whose posting the server has not taken yet waits. A comment whose
                // PostingId matches no stored localId is sent with its PostingId unchanged.
                if (posting == null || !posting.Local) {
                    val body = realm.copyFromRealm(comment).apply { posting?.let { PostingId = it.ServerID } }
                    val id = ApiClientProvider.get().createBulletinBoardComment(body).blockingGet()
                    // From here on the comment stores the server's posting id, which comments()
                    // still matches against the posting's ServerID.
                    realm.executeTransaction {
                        comment.ServerID = id
                        comment.PostingId = body.PostingId
                        comment.Local = false
                        comment.PendingSync = false
                    }
                    sent++
                }
            }
            // The number of postings and comments the server took.
            sent
        }
    } }

    // ---- download ----

    /** Downloads types, categories, postings and comments. */
    fun fetchBulletinBoard(): Single<BulletinBoardState> {
        // zip waits for all four downloads and fails if any one of them fails.
        val api = ApiClientProvider.get()
        return Single.zip(api.getBulletinBoardCategoryTypes(), api.getBulletinBoardCategories(),
                api.getBulletinBoardPostings(), api.getBulletinBoardComments(),
                io.reactivex.functions.Function4 { types: List<BulletinBoardCategoryType>, categories: List<BulletinBoardCategory>,
                                                   postings: List<BulletinBoardPosting>, comments: List<BulletinBoardComment> ->
                    BulletinBoardState(types, categories, postings, comments)
                })
    }

    /**
     * Replaces the stored bulletin board with the downloaded one, inside the caller's transaction;
     * what was written here and is not sent yet stays.
     */
    fun saveBulletinBoard(state: BulletinBoardState, realm: Realm) {
        // Types and categories are replaced wholesale; a null list leaves that table empty.
        realm.delete(BulletinBoardCategoryType::class.java)
        state.bulletins?.let { realm.copyToRealm(it) }
        realm.delete(BulletinBoardCategory::class.java)
        state.categories?.let { realm.copyToRealm(it) }

        // Stored postings are read before any change, and entries of recipients are matched to
        // them by ServerID.
        val stored = realm.where(BulletinBoardPosting::class.java).findAll().toList()
        state.recipients?.forEach { posting ->
            val old = stored.firstOrNull { it.ServerID == posting.ServerID }
            // A stored posting with unsent changes wins, and the downloaded one is skipped.
            if (old?.PendingSync == true) return@forEach
            // The downloaded copy takes the old localId, so screens and comments keyed by localId
            // still find it. The old record and its photos are removed before the copy is stored.
            old?.let { posting.localId = it.localId; it.Photos?.deleteAllFromRealm(); it.deleteFromRealm() }
            realm.copyToRealm(posting)
        }
        // Removes stored postings that came from the server, have nothing to send and are absent
        // from the download; isValid skips records already deleted above. When recipients is null,
        // none(...) gives null, null != false is true, and every such posting goes.
        stored.filter { old -> old.isValid && !old.Local && !old.PendingSync && state.recipients?.none { it.ServerID == old.ServerID } != false }
                .forEach { it.Photos?.deleteAllFromRealm(); it.deleteFromRealm() }

        // Sent comments are replaced by the downloaded ones; unsent comments stay.
        realm.where(BulletinBoardComment::class.java).equalTo("PendingSync", false).findAll().deleteAllFromRealm()
        state.attachments?.let { realm.copyToRealm(it) }
    }

    // ---- announcements ----

    fun fetchAnnouncements(): Single<List<Announcement2>> = ApiClientProvider.get().getScrollingAnnouncements()

    /**
     * Replaces every stored announcement, so it must run inside the caller's transaction.
     */
    fun saveAnnouncements(announcements: List<Announcement2>, realm: Realm) {
        realm.delete(Announcement2::class.java)
        realm.copyToRealm(announcements)
    }

    /** The announcements that show now. */
    fun observeAnnouncements(): Flowable<List<Announcement>> = observeRealm { realm ->
        realm.where(Announcement2::class.java).findAllAsync().asFlowable()
                .filter { it.isLoaded }
                .map { list -> list.filter { it.endDate?.after(Date()) != false }.map(::Announcement) }
    }
}
