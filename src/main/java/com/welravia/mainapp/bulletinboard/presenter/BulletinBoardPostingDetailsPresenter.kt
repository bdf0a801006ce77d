/*
 * Drives a screen that creates or edits one bulletin-board posting. onStart loads either an
 * existing posting, when postingId is given, or a category from which a fresh posting is built,
 * then pushes every field to the view through bindPosting. The view's setter calls write into the
 * mutable posting; for existing postings each change re-checks whether it still equals the
 * snapshot in originalPosting to toggle save. submitPosting validates into a newline-separated
 * error string and either hands the posting to the repository or shows the errors.
 */
package com.welravia.mainapp.bulletinboard.presenter

import android.net.Uri
import android.util.Patterns
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.model.BulletinBoardCategory
import com.welravia.mainapp.bulletinboard.model.BulletinBoardPosting2
import com.welravia.mainapp.bulletinboard.model.BulletinBoardRepository
import com.welravia.mainapp.bulletinboard.model.PhotosUploading
import com.welravia.mainapp.contracts.bulletinboard.BulletinBoardPostingDetailsView
import com.welravia.mainapp.core.model.Photo
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.daysBetween
import com.welravia.mainapp.core.utils.copyUriToFilePath
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.getFormattedString
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.isValidEmailList
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * A non-null postingId selects edit mode; categoryId is only read when postingId is null.
 */
class BulletinBoardPostingDetailsPresenter(private val postingId: String?, private val categoryId: String?) : BasePresenter<BulletinBoardPostingDetailsView>() {

    /**
     * Assigned only inside onStart's success consumer, so any setter called before loading
     * finishes throws UninitializedPropertyAccessException.
     */
    private lateinit var posting: BulletinBoardPosting2
    /**
     * Snapshot compared with != (equals) against posting in updateSaveEnabled; in edit mode it is
     * replaced by a copy of the loaded posting.
     */
    private var originalPosting: BulletinBoardPosting2? = null

    private var canAddPhotos = false
    private var isPosterVisible = false
    /**
     * Holds the leading token of the last non-empty duration text, e.g. "7 days" gives "7".
     */
    var durationDays: String? = null
        private set

    /**
     * Computed once, on first use, from the occupant known at that moment; the format gets an
     * empty first argument and the occupancy full name, or "" if absent.
     */
    private val unitNumberSuffix: String by lazy {
        R.string.resident_name_with_unit.getFormattedString("", UnitLookupRepository.instance.currentOccupant?.occupancy?.fullName ?: "")
    }


    private fun bindPosting(posting: BulletinBoardPosting2) {
        val category = posting.category

        this.view.setCategory(category?.name)
        this.view.setTitle(posting.title)
        this.view.showPrice(true, posting.price)
        this.view.setVisibility(posting.isPosterVisible, posting.allowReplies)
        // When the category is null, toString on the null value yields the text "null".
        this.view.setMaxDurationDays(category?.maxDays.toString())
        this.view.setInstructions(category?.name?.let { R.string.maint_request_instructions.getFormattedString(it) }, category?.instructions)

        // Edit mode derives the duration from the stored dates and skips it if either date is
        // null; new postings show the category default instead.
        if (this.postingId != null) {
            val startDate = posting.startDate
            val endDate = posting.endDate
            if (startDate != null && endDate != null) {
                this.view.setDurationText(daysBetween(endDate, startDate))
            }
        } else {
            this.view.setDurationText(category?.defaultDuration.toString())
        }

        // A null occupant gives false here, because null == false is false, so photos need both
        // the category flag and a known non-read-only occupant.
        val isResidentNotReadOnly = category?.photosUploading == PhotosUploading.ALLOWED.value && UnitLookupRepository.instance.currentOccupant?.isReadOnly == false
        this.canAddPhotos = isResidentNotReadOnly

        // Must run after canAddPhotos is set, since the section's visibility and add button depend
        // on it.
        updatePhotoSection()

        this.view.setDescription(posting.description)
        this.view.setLink(posting.link)
        this.view.setReplyEmail(posting.replyEmail)
        // Passing false appends the unit suffix whenever the posting uses it.
        this.updatePosterName(false)
        this.view.setUsesUnitSuffix(posting.usesUnitNumberSuffix)
        this.view.setReplyOptions(category?.allowReplies ?: false, posting.allowReplies)
    }

    // The unit number suffix is appended to the shown name unless it is visible on its own.
    private fun updatePosterName(isUnitSuffixVisible: Boolean) {
        // Example: usesUnitNumberSuffix true and suffix not shown separately gives posterName +
        // unitNumberSuffix; in every other case the plain name is shown.
        if (!isUnitSuffixVisible && posting.usesUnitNumberSuffix) {
            this.view.setPosterName(posting.posterName + unitNumberSuffix)
        } else {
            this.view.setPosterName(posting.posterName)
        }
    }

    private fun updatePhotoSection() {
        val photos = posting.photos
        // An empty or null list with canAddPhotos false hides the section; any existing photo
        // keeps it visible.
        val isSectionVisible = (photos != null && photos.isNotEmpty()) || canAddPhotos
        view.setPhotoSection(isSectionVisible, photos ?: ArrayList(), canAddPhotos)
    }

    /**
     * Only edit mode toggles save; a new posting has save enabled once in onStart and it is never
     * changed here.
     */
    private fun updateSaveEnabled() {
        if (postingId != null) {
            this.view.setSaveEnabled(originalPosting != posting)
        }
    }

    /**
     * Returns "" when every check passes; each failed check adds its own message line, so several
     * errors can be shown together.
     */
    private fun validatePosting(): String {
        val errors = StringBuilder()

        posting.let {
            if (it.title.isNullOrBlank()) {
                errors.append(R.string.marketplace_val_title.getString()).append("\n")
            }
            if (it.description.isNullOrBlank()) {
                errors.append(R.string.marketplace_val_desc.getString()).append("\n")
            }

            val sDate = it.startDate
            val eDate = it.endDate
            if (sDate != null && eDate != null) {
                val maxDays = it.category?.maxDays

                // Example: maxDays 14 and a day count of 20 adds the too-long message with "14"
                // formatted in.
                if (maxDays != null && daysBetween(eDate, sDate).toInt() > maxDays) {
                    errors.append(R.string.marketplace_val_to_long_post_duration.getFormattedString(it.category?.maxDays.toString())).append("\n")
                }

                // Independent of the max check: a count of zero or less adds the too-short
                // message.
                if (daysBetween(eDate, sDate).toInt() <= 0) {
                    errors.append(R.string.marketplace_val_to_short_post_duration.getString()).append("\n")
                }
            }

            // Blank links and emails are skipped through letIfNotBlank; a link must match WEB_URL
            // and be at most 300 characters.
            it.link?.letIfNotBlank { if (!Patterns.WEB_URL.matcher(it).matches() || it.length > 300) errors.append(R.string.marketplace_val_invalid_link.getString()).append("\n") }
            it.replyEmail?.letIfNotBlank { if (!it.isValidEmailList()) errors.append(R.string.error_invalid_email.getString()).append("\n") }

            if (it.posterName.isNullOrBlank()) {
                // Last check, so no trailing newline is appended.
                errors.append(R.string.marketplace_val_posted_by.getString())
            }
        }

        return errors.toString()
    }

    fun addPhotoFromUri(uri: Uri) {
        // The URI is copied on the io scheduler and the resulting path is added on the main
        // thread; errors go to UploadErrorIgnorer, and the disposable is registered with the
        // presenter.
        val uploadFunc = copyUriToFilePath(uri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { addPhotoFromPath(it) }, UploadErrorIgnorer)
        addDisposables(uploadFunc)
    }

    fun removePhoto(photo: Photo) {
        // With a null photo list nothing is removed, but the view is still refreshed.
        posting.photos?.remove(photo)

        updatePhotoSection()
        updateSaveEnabled()
    }

    fun updateVisibility(isPosterVisible: Boolean, isUnitSuffixVisible: Boolean) {
        posting.isPosterVisible = isPosterVisible

        updatePosterName(isUnitSuffixVisible)
        updateSaveEnabled()
    }

    fun addPhotoFromPath(filePath: String) {
        val newPhoto = Photo(localFilePath = filePath)
        // With a null photo list the new photo is not stored, though the section and save state
        // are refreshed.
        posting.photos?.add(newPhoto)

        updatePhotoSection()
        updateSaveEnabled()
    }

    fun setAllowReplies(isChecked: Boolean) {
        posting.allowReplies = isChecked

        updateSaveEnabled()
    }

    fun setPosterName(posterName: String) {
        this.posting.posterName = posterName

        updateSaveEnabled()
    }

    fun submitPosting(isQuickAdd: Boolean) {
        val validationErrors = validatePosting()

        // Only an empty error string counts as valid.
        if (validationErrors.isEmpty()) {
            // isQuickAdd only affects the analytics event, not how the posting is saved.
            if (isQuickAdd) {
                getFirebaseAnalytics().logBlEvent("Quick_Add_Posting")
            }

            if (postingId != null) {
                BulletinBoardRepository.instance.updatePosting(posting)
            } else {
                BulletinBoardRepository.instance.createPosting(posting)
            }

            // The view closes right after the repository call; whatever that call returns is not
            // used here.
            view.close()
        } else {
            view.showErrors(validationErrors)
        }
    }


    fun setDurationDays(duration: String?) {
        // A null duration is ignored entirely, as is any duration when the posting has no start
        // date.
        if (duration == null) {
            return
        }

        val startDate = posting.startDate
        if (startDate != null) {
            if (duration.isNotEmpty()) {
                // Example: "7 days" stores "7" and sets endDate to start plus 7 days; a
                // non-numeric token such as "abc" falls back to 1 day.
                this.durationDays = duration.split(" ")[0]

                val calStartDate = Calendar.getInstance()
                calStartDate.time = startDate
                calStartDate.add(Calendar.DATE, this.durationDays?.toIntOrNull() ?: 1)
                posting.endDate = calStartDate.time

                updateSaveEnabled()
            } else {
                // Empty text makes the posting zero days long, leaves durationDays unchanged and
                // does not refresh save state.
                posting.endDate = startDate
            }
        }
    }

    /**
     * Only the displayed name changes, so save state is not re-checked.
     */
    fun setUnitSuffixVisible(isUnitSuffixVisible: Boolean) {
        updatePosterName(isUnitSuffixVisible)
    }

    fun setDescription(description: String?) {
        posting.description = description

        updateSaveEnabled()
    }

    fun setLink(link: String?) {
        posting.link = link

        updateSaveEnabled()
    }

    fun setTitle(title: String?) {
        posting.title = title

        updateSaveEnabled()
    }

    fun setInstructions(instructions : String?) {
        posting.instructions = instructions

        updateSaveEnabled()
    }

    fun setPrice(price: String?) {
        posting.price = price

        updateSaveEnabled()
    }

    fun setReplyEmail(replyEmail: String?) {
        posting.replyEmail = replyEmail

        updateSaveEnabled()
    }

    override fun onStart() {
        super.onStart()

        // Both branches fetch the type via the category's typeId, or "" when missing, and store
        // the type's posting in originalPosting; the edit branch emits the fetched posting, the
        // new branch the category.
        val postingObservable = if (this.postingId != null) {
            BulletinBoardRepository.instance.fetchPosting(this.postingId)
                    .flatMap { fetchedPosting ->
                        val category = fetchedPosting.category
                        val typeId = category?.typeId ?: ""
                        return@flatMap BulletinBoardRepository.instance.fetchType(typeId)
                                .map {
                                    this.originalPosting = it.posting
                                    fetchedPosting
                                }
                    }
        } else {
            BulletinBoardRepository.instance.fetchCategory(this.categoryId)
                    .flatMap { fetchedCategory ->
                        val typeId = fetchedCategory.typeId ?: ""
                        return@flatMap BulletinBoardRepository.instance.fetchType(typeId)
                                .map {
                                    this.originalPosting = it.posting
                                    fetchedCategory
                                }
                    }
        }

        val loadDisposable = postingObservable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<Any>
                {
                    // The stream is typed as Any, so the emitted item's runtime type decides edit
                    // versus create handling.
                    if (it is BulletinBoardPosting2) {
                        this.posting = it
                        // The photo list is copied so adding or removing photos on posting does
                        // not also change the snapshot, which keeps the equality check meaningful.
                        this.originalPosting = it.copy(photos = it.photos?.toMutableList())

                        // A posting that is not marked posted is shown read-only.
                        if (!it.isPosted) {
                            view.disableEditing()
                        }

                        val currOccupant = UnitLookupRepository.instance.currentOccupant
                        // Read-only occupants also get editing disabled, with a message chosen by
                        // whether they are staff.
                        if (currOccupant != null && currOccupant.isReadOnly) {
                            this.view.disableEditing()

                            val message = (if (currOccupant.isStaff)
                                R.string.error_message_staff_access
                            else
                                R.string.error_message_read_only_access).getString()

                            this.view.showMessage(message)
                        }

                        // Bound after the editing checks, using the freshly assigned posting.
                        bindPosting(it)
                        return@Consumer
                    }

                    if (it is BulletinBoardCategory) {
                        val currOccupant = UnitLookupRepository.instance.currentOccupant
                        val name = currOccupant?.name
                        val email = currOccupant?.email

                        // Start and end both default to now; the duration set later through
                        // setDurationDays moves endDate forward.
                        this.posting = BulletinBoardPosting2(
                                startDate = Date(),
                                endDate = Date(),
                                isPosterVisible = !it.isPosterHidden,
                                isOwnPosting = true,
                                posterName = name,
                                replyEmail = email,

                                category = it,
                                allowReplies = it.allowReplies,
                                isPosted = true
                        )

                        bindPosting(this.posting)

                        // New postings can be saved immediately, because updateSaveEnabled never
                        // toggles save in create mode.
                        this.view.setSaveEnabled(true)
                    }
                }, Consumer<Throwable> { view.close() })


        addDisposables(loadDisposable)
    }

    /**
     * Swallows copy failures, so a failed upload adds no photo and shows nothing to the user.
     */
    private object UploadErrorIgnorer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {}
    }

    private object PostLoadErrorIgnorer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {}
    }
}
