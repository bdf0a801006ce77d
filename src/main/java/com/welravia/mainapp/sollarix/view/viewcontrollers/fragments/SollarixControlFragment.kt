/*
 * Displays a list of control items in a RecyclerView and lets the presenter drive what is shown
 * through the SollarixControlView methods: items, loading, empty state and an error message. The
 * adapter is built in onCreate from the injected presenter, so it lasts as long as the fragment,
 * not its view. It is attached in onViewCreated and detached in onDestroyView. A room selection is
 * passed up to the host as an onRoomSelected call.
 */
package com.welravia.mainapp.sollarix.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.DividerItemDecoration
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment2
import com.welravia.mainapp.sollarix.model.SollarixControlItem
import com.welravia.mainapp.sollarix.presenter.SollarixControlPresenter
import com.welravia.mainapp.sollarix.view.SollarixControlView
import com.welravia.mainapp.sollarix.view.SollarixRoomListener
import com.welravia.mainapp.sollarix.view.adapters.SollarixControlAdapter
import javax.inject.Inject

class SollarixControlFragment : BaseFragment2<SollarixRoomListener>(), SollarixControlView {

  override val viewClass: Class<SollarixRoomListener>
    get() = SollarixRoomListener::class.java

  @StringRes override val titleRes: Int = R.string.sollarix_tab_control

  @Inject
  lateinit var presenter: SollarixControlPresenter

  /**
   * Created once per fragment instance in onCreate and reused across view recreations, so items
   * set earlier stay in it when the view is rebuilt.
   */
  private lateinit var adapter: SollarixControlAdapter

  companion object {
    private val TAG: String = SollarixControlFragment::class.java.simpleName
    fun newInstance() = SollarixControlFragment()
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
      savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_sollarix_control, container, false)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // The presenter must already be injected here, or reading the lateinit property throws.
    adapter = SollarixControlAdapter(presenter)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Each onViewCreated inflates a fresh RecyclerView, so the divider is added once per view and
    // not stacked.
    requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
      DividerItemDecoration())
    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
  }

  override fun onDestroyView() {
    // The adapter outlives the view, so it is unhooked before the old RecyclerView is released.
    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = null
    super.onDestroyView()
  }

  override fun showEmptyState(show: Boolean, title: String?, description: String?,
      @DrawableRes imageId: Int) {
    // Texts and image are set even when show is false, so the panel already holds them when it is
    // next made visible.
    requireView().findViewById<TextView>(R.id.emptyListTitle).text = title
    requireView().findViewById<TextView>(R.id.emptyListDescription).text = description
    requireView().findViewById<ImageView>(R.id.emptyListImage).setImageResource(imageId)

    // The empty panel and the list are shown as opposites: show = true hides the list.
    requireView().findViewById<ConstraintLayout>(R.id.emptyListView).visibility =
      if (show) View.VISIBLE else View.GONE
    requireView().findViewById<RecyclerView>(R.id.recyclerView).visibility =
      if (show) View.GONE else View.VISIBLE
  }

  override fun setLoading(show: Boolean) {
    requireView().findViewById<ProgressBar>(R.id.progress).visibility =
      if (show) View.VISIBLE else View.GONE
  }

  override fun showEmptyMessage(show: Boolean, message: String) {
    requireView().findViewById<TextView>(R.id.error).visibility =
      if (show) View.VISIBLE else View.GONE
    // The text is assigned even when the label is hidden.
    requireView().findViewById<TextView>(R.id.error).text = message
  }

  override fun setSelectedTime(id: Long) {
    // When hostView is null the selection is dropped.
    hostView?.onRoomSelected(id)
  }

  override fun showItems(rooms: List<SollarixControlItem>) {
    adapter.setItems(rooms)
  }
}
