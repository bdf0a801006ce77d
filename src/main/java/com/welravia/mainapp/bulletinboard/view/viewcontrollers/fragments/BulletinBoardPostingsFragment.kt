/*
 * Shows one bulletin board as a horizontal row of category types, an optional subcategory spinner
 * inside a collapsible card, an expandable list of postings and a disclaimer that can be tapped to
 * switch between a three-line ellipsized form and its full text. Taps from the adapters, the
 * spinner and the options menu are forwarded to the presenter. The presenter answers through the
 * view methods, which update widgets or navigate through hostView. The full disclaimer, the
 * add-item flag and the spinner adapter are kept in fields so that later callbacks can read them.
 */
package com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.alexvasilkov.gestures.animation.ViewPosition
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.model.BulletinBoardCategory
import com.welravia.mainapp.bulletinboard.model.BulletinBoardPosting2
import com.welravia.mainapp.bulletinboard.model.BulletinBoardType
import com.welravia.mainapp.bulletinboard.presenter.BulletinBoardPostingsPresenter
import com.welravia.mainapp.bulletinboard.view.adapters.BulletinBoardPostingsAdapter
import com.welravia.mainapp.bulletinboard.view.adapters.CategoryTypesAdapter
import com.welravia.mainapp.bulletinboard.view.adapters.PostingListener
import com.welravia.mainapp.contract.view.BulletinBoardPostingsHost
import com.welravia.mainapp.postings.view.BulletinBoardPostingsView
import com.welravia.mainapp.core.utils.animateViewParam
import com.welravia.mainapp.core.utils.collapse
import com.welravia.mainapp.core.utils.expand
import com.welravia.mainapp.core.utils.hide
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.setTextWithEllipsis
import com.welravia.mainapp.core.utils.show
import com.welravia.mainapp.core.view.expandadapter.ExpandLinearLayoutManager
import com.welravia.mainapp.core.view.holders.AttachmentItem
import com.welravia.mainapp.core.view.holders.ObjectSpinnerAdapter
import com.welravia.mainapp.core.view.listeners.ItemSelectedListener
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.core.view.viewcontrollers.fragments.MessageDialogFragment
import com.welravia.mainapp.core.utils.createEmailIntent
import com.welravia.mainapp.core.utils.createViewLinkIntent
import com.welravia.mainapp.core.utils.resolveActivity
import kotlinx.android.synthetic.main.fragment_postings.*

class BulletinBoardPostingsFragment : BaseFragment<BulletinBoardPostingsHost>(), BulletinBoardPostingsView,
    PostingListener {

    companion object Factory {
        private const val ARGS_BULLETIN_BOARD_TITLE = "args_bulletin_board_title"

        /**
         * The title is stored in the arguments bundle, and a null title makes onViewCreated fall
         * back to the default home title string.
         */
        fun newInstance(boardTitle: String?): BulletinBoardPostingsFragment {
            val fragment = BulletinBoardPostingsFragment()
            fragment.arguments = bundleOf(ARGS_BULLETIN_BOARD_TITLE to boardTitle)

            return fragment
        }
    }

    // The fragment itself is passed as the PostingListener, so edit, delete and other row actions
    // come back to the onPosting methods below.
    private val postingsAdapter: BulletinBoardPostingsAdapter = BulletinBoardPostingsAdapter(this)
    // Chip clicks reach the presenter through a function reference to onCategoryTypeClick.
    private val typesAdapter: CategoryTypesAdapter =
        CategoryTypesAdapter(::onCategoryTypeClick)

    // This must be assigned before any click or adapter callback fires, because reading an
    // unassigned lateinit property throws UninitializedPropertyAccessException.
    lateinit var presenter: BulletinBoardPostingsPresenter

    private fun onCategoryTypeClick(type: BulletinBoardType?) {
        presenter.onCategorySelected(type)
    }

    // An index of -1 is skipped. Otherwise the list scrolls to the row and the presenter is told
    // which posting was expanded.
    private fun onFinishExpandItem(index: Int) {
        if (index != -1) {
            recyclerView?.smoothScrollToPosition(index)
            presenter.onPostExpanded(postingsAdapter.getPosting(index))
        }
    }

    override fun selectCategoryGroup(position: Int) {
        typesAdapter.selectPosition(position)
    }

    // Holds the complete disclaimer, because the TextView may show only an ellipsized copy and the
    // toggle compares against this value.
    private var disclaimer: String? = null

    override fun showDisclaimer(disclaimer: String) {
        bulletinBoardDisclaimer.show()
        this.disclaimer = disclaimer
        // Posting defers the ellipsizing until the TextView has been laid out. The safe call skips
        // the update if the view is gone by then.
        disclaimerText.post {
            disclaimerText?.setTextWithEllipsis(disclaimer)
        }
    }

    override fun hideDisclaimer() {
        bulletinBoardDisclaimer.hide()
    }

    override fun openRelatedLink(disclaimerLink: String?) {
        disclaimerLink.letIfNotBlank { webLink ->
            createViewLinkIntent(webLink).resolveActivity { startActivity(it) }
        }
    }

    override fun openEditPosting(postingId: String) {
        hostView?.openBulletinBoardPosting(postingId)
    }

    override fun openComments(postingId: String) {
        hostView?.openBulletinBoardComments(postingId)
    }

    override fun onAddAllowed() {
        hostView?.openNewBulletinBoardPosting()
    }

    private var isAddPostingVisible = false

    // The flag is stored first and the menu is then invalidated, so that onCreateOptionsMenu
    // rebuilds the menu and reads the new value.
    override fun setAddPostingVisible(visible: Boolean) {
        isAddPostingVisible = visible
        activity?.invalidateOptionsMenu()
    }

    override fun setPostingCount(count: Int) {
        // The count is passed twice, once to pick the plural form and once as the format argument.
        // For example, 1 selects the singular wording, which announces "1" to accessibility
        // services.
        recyclerView?.contentDescription = resources.getQuantityString(R.plurals.bulletin_posting_count, count, count)
    }

    override fun updateNetworkState(isConnected: Boolean) {
        // Edit mode follows connectivity, so going offline calls setEditMode(false).
        postingsAdapter.setEditMode(isConnected)
    }

    override fun confirmDelete(postingId: String) {
        // If the fragment has no FragmentManager, for example while detached, no confirmation
        // dialog is shown.
        fragmentManager?.let {
            ItemFragment.newInstance(postingId).show(it, ItemFragment.TAG)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_postings, container, false)
    }

    override val viewClass: Class<BulletinBoardPostingsHost> = BulletinBoardPostingsHost::class.java

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null or missing title argument falls back to bulletin_board_home_title.
        activity?.title = arguments?.getString(ARGS_BULLETIN_BOARD_TITLE)
            ?: getString(R.string.bulletin_board_home_title)

        categoryTypesRecyclerView.layoutManager =
            LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        categoryTypesRecyclerView.adapter = typesAdapter
        postingsAdapter.setOnExpandFinishedListener(::onFinishExpandItem)

        // The postings list uses ExpandLinearLayoutManager, and onFinishExpandItem is registered
        // above to react when a row finishes expanding.
        recyclerView.layoutManager = ExpandLinearLayoutManager(view.context)
        recyclerView.adapter = postingsAdapter

        categoryAdapter = ObjectSpinnerAdapter(
            view.context,
            R.layout.rounded_spinner_item,
            R.id.sortingTypeName
        )
        categoriesSpinner.adapter = categoryAdapter
        // Each spinner pick is sent together with the currently selected type from the chip row,
        // so the presenter filters by both.
        categoriesSpinner.onItemSelectedListener =
            ItemSelectedListener<BulletinBoardCategory> {
                presenter.onSubcategoryFilterChanged(
                    typesAdapter.selectedType,
                    it
                )
            }

        // Toggles the disclaimer between its shortened form and the full text
        bulletinBoardDisclaimer.setOnClickListener {
            // The header is disabled so that taps during an animation are ignored. Every branch
            // below re-enables it, the animated ones only when the animation ends.
            bulletinBoardDisclaimer.isEnabled = false

            // A displayed text that differs from the stored disclaimer means the ellipsized form
            // is shown, so this branch expands to the full text.
            if (disclaimerText.text.toString() != disclaimer) {
                // The height is captured before the text changes so the animation starts from the
                // collapsed size.
                val previousHeight = disclaimerText.layout.height
                disclaimerText.text = disclaimer
                // After the full text is laid out, lineCount and layout.height describe it.
                // maxLines is raised to lineCount so nothing is cut off.
                disclaimerText.post {
                    disclaimerText.maxLines = disclaimerText.lineCount

                    animateViewParam(
                        startValue = previousHeight,
                        endValue = disclaimerText.layout.height,
                        updateViewParam = {
                            if (isAdded) {
                                disclaimerText.layoutParams.height = it
                                disclaimerText.requestLayout()
                            }
                        },
                        onAnimationEnd = {
                            bulletinBoardDisclaimer.isEnabled = true
                        }
                    )
                }
            } else if (disclaimerText.lineCount > 3) {
                val previousHeight = disclaimerText.layout.height
                animateViewParam(
                    startValue = previousHeight,
                    endValue = disclaimerText.layout.getLineBottom(2),
                    updateViewParam = {
                        if (isAdded) {
                            disclaimerText.layoutParams.height = it
                            disclaimerText.requestLayout()
                        }
                    },
                    onAnimationEnd = {
                        bulletinBoardDisclaimer.isEnabled = true
                        disclaimer?.let {
                            // After shrinking, the text returns to the three-line ellipsized form
                            // so the next tap takes the expand branch again.
                            disclaimerText.maxLines = 3
                            disclaimerText.setTextWithEllipsis(it)
                        }
                    }
                )
            } else {
                // The full text fits in three lines, so there is nothing to toggle and the header
                // is re-enabled at once.
                bulletinBoardDisclaimer.isEnabled = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private var categoryAdapter: ObjectSpinnerAdapter<BulletinBoardCategory>? = null

    override fun openGallery(viewPosition: ViewPosition, items: List<AttachmentItem>) {
        hostView?.showPhotos(viewPosition, items)
    }

    // A null email is skipped before any intent is built.
    override fun sendEmail(email: String?) {
        email?.letIfNotBlank { mail ->
            createEmailIntent(mail).resolveActivity { startActivity(it) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the add item is handled here; any other item goes to the superclass.
        return if (item.itemId == R.id.menu_item_add) {
            presenter.onAddPostingClicked()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.menu_add, menu)
        // Visibility comes from the flag that setAddPostingVisible stores before invalidating the
        // menu.
        menu.findItem(R.id.menu_item_add)?.isVisible = isAddPostingVisible
    }

    override fun onCategorySelected(category: BulletinBoardCategory?) {
        presenter.onSubcategorySelected(category)
    }

    override fun setCategoryTypes(types: List<BulletinBoardType>) {
        // The chip row is removed from layout when the list of types is empty.
        categoryTypesRecyclerView.visibility = if (types.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        typesAdapter.setTypes(types)
    }

    override fun setPostings(postings: List<BulletinBoardPosting2>) {
        // The empty-state view is hidden whenever postings arrive, and showEmptyState is what
        // shows it again.
        emptyListView.hide()
        postingsAdapter.setPostings(postings)
    }

    override fun showCategories(visible: Boolean, categories: List<BulletinBoardCategory>, selectedSubcategoryPosition: Int) {
        if (visible) {
            // Clearing before addAll replaces the spinner contents rather than appending. The
            // selection index is the position supplied by the presenter.
            categoryAdapter?.clear()
            categoryAdapter?.addAll(categories)
            categoriesSpinner.setSelection(selectedSubcategoryPosition)

            // The card is expanded only when GONE and collapsed only when VISIBLE, so repeated
            // calls with the same flag do not replay the animation.
            if (categoryCard.visibility == View.GONE) {
                categoryCard.expand()
            }
        } else {
            if (categoryCard.visibility == View.VISIBLE) {
                categoryCard.collapse {
                    // The spinner items are cleared in the callback passed to collapse rather than
                    // before collapsing starts.
                    categoryAdapter?.clear()
                }
            }
        }
    }

    override fun onPostingEdited(posting: BulletinBoardPosting2) {
        presenter.onEditClicked(posting)
    }

    override fun onPostingDeleted(posting: BulletinBoardPosting2) {
        presenter.onDeleteClicked(posting)
    }

    override fun onPostingHidden(posting: BulletinBoardPosting2) {
        presenter.onRelatedLinkClicked(posting)
    }

    override fun onPostingViewClicked(
        view: View,
        posting: BulletinBoardPosting2
    ) {
        presenter.openGallery(view, posting)
    }

    override fun onPostingShared(posting: BulletinBoardPosting2) {
        presenter.onEmailLinkClicked(posting)
    }

    // Selecting a posting asks the presenter for its comments, which may lead back to
    // openComments.
    override fun onPostingSelected(posting: BulletinBoardPosting2) {
        presenter.onCommentsClicked(posting)
    }

    override fun showMessage(message: String) {
        // The message dialog is shown only while a FragmentManager is available.
        fragmentManager?.let {
            MessageDialogFragment.newInstance(message).show(
                it,
                MessageDialogFragment.tag
            )
        }
    }

    // The empty state fills title, description and image before the container is shown;
    // setPostings hides it again.
    override fun showEmptyState(title: String, description: String, image: Int) {
        emptyListTitle.text = title
        emptyListDescription.text = description
        emptyListImage.setImageResource(image)
        emptyListView.show()
    }

    override fun setLoading(visible: Boolean) {
        super.setLoading(visible)
    }
}
