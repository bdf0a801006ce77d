/*
 * Drives the bulletin board postings screen by merging three streams (category types, all
 * postings, and the postings for the current filter) into one snapshot. From each snapshot it
 * prunes the category lists, then pushes the add-button state, count, categories, disclaimer and
 * postings or empty state to the view. The filter is a set of category ids persisted through
 * ModelManager.oStore, and every selection change goes through fetchPostings, which swaps the
 * filtered subscription feeding postingsSubject. onFirstViewAttach subscribes to the merged stream
 * before its first fetchPostings call, since a PublishSubject does not replay items sent before
 * subscription.
 */
package com.welravia.mainapp.bulletinboard.presenter

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.alexvasilkov.gestures.animation.ViewPosition
import com.welravia.clancyquay.R
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.bulletinboard.model.BulletinBoardCategory
import com.welravia.mainapp.bulletinboard.model.BulletinBoardPostPermission
import com.welravia.mainapp.bulletinboard.model.BulletinBoardPosting2
import com.welravia.mainapp.bulletinboard.model.BulletinBoardRepository
import com.welravia.mainapp.bulletinboard.model.BulletinBoardType
import com.welravia.mainapp.postings.view.BulletinBoardPostingsView
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.core.presenter.BasePresenter
import com.welravia.mainapp.core.utils.NetworkMonitor
import com.welravia.mainapp.core.utils.getFirebaseAnalytics
import com.welravia.mainapp.core.utils.getString
import com.welravia.mainapp.core.utils.logBlEvent
import com.welravia.mainapp.core.utils.toUrl
import com.welravia.mainapp.core.view.holders.AttachmentItem
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.reactivex.subjects.PublishSubject
import java.util.IdentityHashMap

class BulletinBoardPostingsPresenter : BasePresenter<BulletinBoardPostingsView>() {

    private var categoryTypes: List<BulletinBoardType> = emptyList()
    /**
     * Holds each type's unpruned category list, keyed by object identity, because the types' own
     * lists are cut down in place on every emission; a new type instance from the repository
     * starts from its own list.
     */
    private var originalCategories = IdentityHashMap<BulletinBoardType, List<BulletinBoardCategory>>()
    /**
     * Restores the last saved filter; when nothing is stored the set starts empty, meaning no
     * filter.
     */
    private val selectedCategoryIds = ModelManager.oStore.load()?.toMutableSet() ?: mutableSetOf()
    /**
     * Carries the filtered list from whichever subscription fetchPostings last made into
     * combineLatest, which emits nothing until this and both repository streams have each emitted
     * once.
     */
    private val postingsSubject: PublishSubject<List<BulletinBoardPosting2>> = PublishSubject.create()
    private val disposables2 = CompositeDisposable()

    private class PostingsSnapshot(
        val categoryTypes: List<BulletinBoardType>,
        val allPostings: List<BulletinBoardPosting2>,
        val filteredPostings: List<BulletinBoardPosting2>
    )

    private object PostingsCombiner : Function3<List<BulletinBoardType>, List<BulletinBoardPosting2>, List<BulletinBoardPosting2>, PostingsSnapshot> {
        override fun apply(
            categoryTypes: List<BulletinBoardType>,
            allPostings: List<BulletinBoardPosting2>,
            filteredPostings: List<BulletinBoardPosting2>
        ): PostingsSnapshot = PostingsSnapshot(categoryTypes, allPostings, filteredPostings)
    }

    /**
     * The group name comes from findCategoryGroup over the pruned categoryTypes, so a category no
     * longer listed yields a null Category_Name; a null category yields an empty Bundle.
     */
    private fun buildAnalyticsBundle(category: BulletinBoardCategory?): Bundle =
        if (category != null) {
            val group = findCategoryGroup(category.id)
            bundleOf("Category_Name" to group?.name, "SubCategory_Name" to category.name)
        } else Bundle()

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()

        val postingsDisposable = Flowable.combineLatest(
            BulletinBoardRepository.observeCategoryTypes(),
            BulletinBoardRepository.observePostings(),
            postingsSubject.toFlowable(BackpressureStrategy.LATEST),
            PostingsCombiner
        ).observeOn(AndroidSchedulers.mainThread()).subscribe({
            categoryTypes = it.categoryTypes
            val postings = it.allPostings

            var showAddButton = false
            // Built from all postings, not the filtered ones, so which categories survive does not
            // depend on the current filter.
            val existingCategoryIds = hashSetOf<String>()
            for (posting in postings) {
                posting.category?.id?.let { id -> existingCategoryIds.add(id) }
            }

            val restored = IdentityHashMap<BulletinBoardType, List<BulletinBoardCategory>>()
            for (categoryType in categoryTypes) {
                // Each emission starts again from the categories the type first arrived with.
                val original = originalCategories[categoryType] ?: categoryType.categories.toList()
                restored[categoryType] = original
                categoryType.categories.clear()
                categoryType.categories.addAll(original)
                // Keeps categories with RESIDENT_AND_STUFF permission even without postings and
                // drops other empty ones; any kept permission also turns the add button on.
                // Example: A (RESIDENT_AND_STUFF, no posts), B (other, 2 posts), C (other, none)
                // leaves [A, B], then [All, A, B].
                categoryType.categories.removeAll { category ->
                    if (category.postPermission == BulletinBoardPostPermission.RESIDENT_AND_STUFF)
                        showAddButton = true

                    category.postPermission != BulletinBoardPostPermission.RESIDENT_AND_STUFF &&
                        !existingCategoryIds.contains(category.id)
                }

                // The All entry is only added when a real category remains; types left empty are
                // removed below.
                if (categoryType.categories.isNotEmpty()) {
                    categoryType.categories.add(0, BulletinBoardCategory.createAll())
                }
            }

            // Only types in this emission are kept, so entries for types no longer emitted are
            // dropped.
            originalCategories = restored
            // From here indices given to the view refer to this filtered list, not the
            // repository's.
            categoryTypes = categoryTypes.filter { it.categories.isNotEmpty() }
            view.setAddPostingVisible(showAddButton)
            view.setPostingCount(postings.size)
            view.setCategoryTypes(categoryTypes)

            // A missing building, null text or empty text all hide the disclaimer.
            BuildingRepository.currentBuilding?.postingDisclaimerText
                ?.takeIf { disclaimer -> disclaimer.isNotEmpty() }?.let { disclaimer -> view.showDisclaimer(disclaimer) }
                ?: view.hideDisclaimer()

            // The empty state follows the filtered postings, while the count above uses all
            // postings.
            if (it.filteredPostings.isEmpty()) {
                view.setPostings(emptyList())
                val description = if (showAddButton) R.string.empty_list_postings_description
                                  else R.string.empty_list_postings_description_add_disabled
                view.showEmptyState(R.string.empty_list_postings_title.getString(), description.getString(), R.drawable.ic_no_posts)
            } else {
                view.setPostings(it.filteredPostings)
            }

            // Ensure the category view is set up to match what is selected.
            updateCategoryView()
        }, { it.printStackTrace() })

        val networkDisposable = NetworkMonitor.networkFlowable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    view.updateNetworkState(it)
                }

        // The container holding the filtered subscription is registered alongside the two stream
        // subscriptions.
        addDisposables(disposables2, postingsDisposable, networkDisposable)

        // Runs after the subscription above exists so its first result reaches the merged stream.
        fetchPostings()
    }

    private fun saveSelectedCategories() {
        // An empty selection clears the store instead of saving an empty set.
        if (selectedCategoryIds.isEmpty()) {
            ModelManager.oStore.clear()
        } else {
            ModelManager.oStore.store(selectedCategoryIds)
        }
    }

    /**
     * Null until the first fetch, so the first call always subscribes.
     */
    private var fetchedCategoryIds: Set<String>? = null

    /**
     * Subscribes to the postings of the current selection, in place of the last one; the spinner
     * reports its selection again after each update, so an unchanged selection is not fetched
     * again. An empty selection passes no ids.
     */
    private fun fetchPostings() {
        if (fetchedCategoryIds == selectedCategoryIds) return
        // Stored as a copy because selectedCategoryIds is changed in place; keeping the same
        // reference would make the check above always match.
        fetchedCategoryIds = selectedCategoryIds.toSet()
        // Disposes the previous filtered subscription so only one source feeds postingsSubject.
        disposables2.clear()
        disposables2.add(
            BulletinBoardRepository
                .observePostingsFor(*selectedCategoryIds.toTypedArray())
                .subscribe({
                    postingsSubject.onNext(it)
                }, { it.printStackTrace() })
        )
    }

    private fun findCategoryGroup(id: String): BulletinBoardType? =
        categoryTypes.firstOrNull { type -> type.categories.any { category -> category.id == id } }

    private fun updateCategoryView() {
        // Looks up the group from the first selected id; a whole-group selection holds ids from
        // one type, so any of them finds it.
        val categoryType = if (selectedCategoryIds.isEmpty()) null else findCategoryGroup(selectedCategoryIds.first())

        // An empty selection or an unlisted id gives -1.
        view.selectCategoryGroup(categoryTypes.indexOf(categoryType))

        if (categoryType != null) {
            var index = 0
            // Only a single selected id highlights its subcategory; a whole-group selection stays
            // on index 0, the All entry. Example: selection {B} in [All, A, B] gives index 2.
            if (selectedCategoryIds.size == 1) {
                categoryType.categories.indexOfFirst { selectedCategoryIds.contains(it.id) }.let {
                    if (it >= 0) index = it
                }
            }
            view.showCategories(true, categoryType.categories, index)
        } else {
            view.showCategories(false)
        }
    }

    fun onAddPostingClicked() {
        // With no current occupant the click does nothing.
        UnitLookupRepository.currentOccupant?.let {
            if (it.isRestricted) {
                view.showMessage(if (it.isResident) R.string.error_message_read_only_access.getString()
                        else R.string.error_message_staff_access.getString())
            } else {
                view.onAddAllowed()
            }
        }
    }

    fun onSubcategorySelected(category: BulletinBoardCategory?) {
        // A null category is ignored; the view is updated directly, then the filter is saved and
        // refetched.
        if (category != null) {
            findCategoryGroup(category.id)?.let {
                view.selectCategoryGroup(categoryTypes.indexOf(it))
                val categoryIndex = it.categories.indexOfFirst { it.id == category.id }
                view.showCategories(true, it.categories, if (categoryIndex >= 0) categoryIndex else 0)
            }
            selectedCategoryIds.clear()
            selectedCategoryIds.add(category.id)
            saveSelectedCategories()
            fetchPostings()
        }
    }

    fun onCategorySelected(category: BulletinBoardType?) {
        // A null type leaves the selection empty, removing the filter; the All entry is skipped
        // since its id is not a real category.
        selectedCategoryIds.clear()
        if (category != null) {
            for (subcategory in category.categories) {
                if (!subcategory.isAll) {
                    selectedCategoryIds.add(subcategory.id)
                }
            }
        }
        saveSelectedCategories()
        fetchPostings()
        if (category != null)
            getFirebaseAnalytics().logBlEvent("BB_Category_Filter_Applied", bundleOf("Category_Name" to category.name))
    }

    fun onSubcategoryFilterChanged(group: BulletinBoardType?, category: BulletinBoardCategory?) {
        if (category != null) {
            selectedCategoryIds.clear()
            // Choosing All selects every real category of the group; with a null group the
            // selection stays empty. Only a specific subcategory logs an analytics event.
            if (category.isAll) {
                if (group != null) {
                    for (item in group.categories) {
                        if (!item.isAll)
                            selectedCategoryIds.add(item.id)
                    }
                }
            } else {
                getFirebaseAnalytics().logBlEvent("BB_SubCat_Filter_Applied", buildAnalyticsBundle(category))
                selectedCategoryIds.add(category.id)
            }
            saveSelectedCategories()
            fetchPostings()
        }
    }

    fun onPostExpanded(posting: BulletinBoardPosting2) {
        getFirebaseAnalytics().logBlEvent("BB_Post_Expanded", buildAnalyticsBundle(posting.category))
    }

    fun onCommentsClicked(posting: BulletinBoardPosting2) {
        getFirebaseAnalytics().logBlEvent("BB_View_Comments", buildAnalyticsBundle(posting.category))
        view.openComments(posting.id)
    }

    fun onEditClicked(posting: BulletinBoardPosting2) {
        getFirebaseAnalytics().logBlEvent("BB_Edit_Post", buildAnalyticsBundle(posting.category))
        view.openEditPosting(posting.id)
    }

    fun onDeleteClicked(posting: BulletinBoardPosting2) {
        getFirebaseAnalytics().logBlEvent("BB_Delete_Post", buildAnalyticsBundle(posting.category))
        view.confirmDelete(posting.id)
    }

    /**
     * The parameter shadows the presenter's view, hence this.view below; photos without a URL get
     * an empty string.
     */
    fun openGallery(view: View, posting: BulletinBoardPosting2) {
        val position = ViewPosition.from(view)
        val items = posting.photos?.map { AttachmentItem(it.url ?: "", null) } ?: emptyList()
        this.view.openGallery(position, items)
    }

    fun onRelatedLinkClicked(posting: BulletinBoardPosting2) {
        getFirebaseAnalytics().logBlEvent("BB_Related_Link", buildAnalyticsBundle(posting.category))
        // A posting without a related link passes null to the view.
        view.openRelatedLink(posting.relatedLink?.toUrl())
    }

    fun onEmailLinkClicked(posting: BulletinBoardPosting2) {
        getFirebaseAnalytics().logBlEvent("BB_Send_Email_Link", buildAnalyticsBundle(posting.category))
        view.sendEmail(posting.email)
    }
}
