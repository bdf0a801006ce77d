/*
 * Runs the picker screen for phone number types. First attach sets the title and subscribes to the
 * repository's type stream, storing every list before turning it into entries for the view on the
 * main thread. A selection is matched by id against the stored list. The matching type is sent by
 * local broadcast together with updatedItemId, and then the screen closes.
 */
package com.welravia.mainapp.profile.presenter

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.profile.model.PickerItem
import com.welravia.mainapp.unitlookup.model.PhoneNumberType
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.android.schedulers.AndroidSchedulers

class PhoneTypesPickerPresenter(updatedItemId: String)
  : ItemUpdatePresenter(updatedItemId) {

  /**
   * Holds the newest emitted list; until one arrives, selections are ignored.
   */
  private var phoneTypes: List<PhoneNumberType> = emptyList()

  override fun onItemUpdated(item: PickerItem) {
    val phoneType = phoneTypes.firstOrNull { it.id == item.id }
    if (phoneType != null) {
      val intent = Intent("com.welravia.clancyquay.profile_phone_type_action")
          .putExtra("key_phone_number_type", phoneType)
          .putExtra("key_updated_item_id", updatedItemId)
      LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent)
      // Reached only when the id matched, so an unmatched selection keeps the screen open.
      viewState.close()
    }
  }

  override fun onFirstViewAttach() {
    super.onFirstViewAttach()

    viewState.setTitle(R.string.my_profile_phone_type)
    val disposable = UnitLookupRepository.instance
        .observePhoneNumberTypes()
        .doOnNext { phoneTypes = it }
        .map(PhoneTypeMapper)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(viewState::showItems)
    addDisposables(disposable)
  }
}
