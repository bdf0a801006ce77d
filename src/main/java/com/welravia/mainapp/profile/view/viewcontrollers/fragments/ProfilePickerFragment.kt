/*
 * Shows a selectable list for one profile item, such as a phone number's type or its country code.
 * The picker type in the arguments picks the presenter, and either presenter gets the id of the
 * item being updated. The presenter supplies the title and the items. Taps in the adapter go to
 * presenter.onItemUpdated, and close is passed on to the host.
 */
package com.welravia.mainapp.profile.view.viewcontrollers.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.viewcontrollers.fragments.BaseFragment
import com.welravia.mainapp.profile.model.PickerItem
import com.welravia.mainapp.profile.model.ProfilePickerType
import com.welravia.mainapp.profile.presenter.CountryCodesPickerPresenter
import com.welravia.mainapp.profile.presenter.ItemUpdatePresenter
import com.welravia.mainapp.profile.presenter.PhoneTypesPickerPresenter
import com.welravia.mainapp.profile.view.PickerView
import com.welravia.mainapp.profile.view.ProfilePickerMvpView
import com.welravia.mainapp.profile.view.adapters.ProfilePickerAdapter

//Manages list of picker items
class ProfilePickerFragment: BaseFragment<ProfilePickerMvpView>(), PickerView {
    @InjectPresenter
    lateinit var presenter: ItemUpdatePresenter

    companion object Factory {
        private const val PICKER_TYPE_EXTRA = "picker_type_extra"
        private const val UPDATED_ITEM_ID_EXTRA = "updated_item_id_extra"
        /**
         * Exposed through getTag so callers can find this fragment in a fragment manager.
         */
        private val TAG: String = ProfilePickerFragment::class.java.simpleName

        /**
         * The enum type is stored as a Serializable, which createPresenter reads back with
         * getSerializable.
         */
        fun newInstance(updatedItemId: String, type: ProfilePickerType): ProfilePickerFragment {
            return ProfilePickerFragment().apply {
                arguments = bundleOf(
                    PICKER_TYPE_EXTRA to type,
                    UPDATED_ITEM_ID_EXTRA to updatedItemId)
            }
        }

        fun getTag(): String {
            return TAG
        }
    }

    @ProvidePresenter
    fun createPresenter(): ItemUpdatePresenter {
        // An absent id does not stop presenter creation, since a fallback value is passed instead.
        val updatedItemId = arguments?.getString(UPDATED_ITEM_ID_EXTRA) ?: ""
        // A missing or unrecognised picker type throws while the presenter is being created, so
        // instances should come from newInstance.
        return when (arguments?.getSerializable(PICKER_TYPE_EXTRA)) {
            ProfilePickerType.PHONE_NUMBER_TYPE -> {
                PhoneTypesPickerPresenter(updatedItemId)
            }

            ProfilePickerType.COUNTRY_CODE -> {
                CountryCodesPickerPresenter(updatedItemId)
            }

            else -> {
                throw IllegalArgumentException("Unknown picker type: ${arguments?.get(PICKER_TYPE_EXTRA)}")
            }
        }
    }

    override fun close() {
        hostView?.close()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            // A new adapter is created for each view, and selections go straight to the presenter.
            adapter = ProfilePickerAdapter(presenter::onItemUpdated)
        }
    }

    override fun setTitle(@StringRes titleRes: Int) {
        activity?.setTitle(titleRes)
    }

    override fun showItems(items: List<PickerItem>) {
        // Relies on the adapter set in onViewCreated; requireView throws if items arrive before
        // the view exists or after it is destroyed.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            (adapter as ProfilePickerAdapter).submitList(items)
        }
    }

    override val viewClass: Class<ProfilePickerMvpView>
        get() = ProfilePickerMvpView::class.java
}
