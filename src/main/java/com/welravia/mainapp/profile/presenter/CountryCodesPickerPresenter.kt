/*
 * Runs the picker screen for phone country codes. On first attach it sets the title and subscribes
 * to the repository stream, and the subscription goes to addDisposables. Each raw list is cached,
 * mapped to entries and shown on the main thread. A chosen entry is looked up by id in the cache,
 * then broadcast locally with updatedItemId before the view closes.
 */
package com.welravia.mainapp.profile.presenter

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.profile.model.PickerItem
import com.welravia.mainapp.unitlookup.model.PhoneCountryCode
import com.welravia.mainapp.unitlookup.model.UnitLookupRepository
import io.reactivex.android.schedulers.AndroidSchedulers

class CountryCodesPickerPresenter(updatedItemId: String)
  : ItemUpdatePresenter(updatedItemId) {

  /**
   * Empty until the first emission, so any selection made before then finds no match.
   */
  private var countryCodes: List<PhoneCountryCode> = emptyList()

  override fun onItemUpdated(item: PickerItem) {
    val countryCode = countryCodes.firstOrNull { it.id == item.id }
    if (countryCode != null) {
      val intent = Intent("com.welravia.clancyquay.profile_country_code_action")
          .putExtra("key_country_code", countryCode)
          .putExtra("key_updated_item_id", updatedItemId)
      LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent)
      // Closes only after a match is broadcast; an unknown id leaves the picker open.
      viewState.close()
    }
  }

  override fun onFirstViewAttach() {
    super.onFirstViewAttach()

    viewState.setTitle(R.string.my_profile_phone_country_code)
    val disposable = UnitLookupRepository.instance
        .observePhoneCountryCodes()
        .doOnNext { countryCodes = it }
        .map(CountryCodeMapper)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(viewState::showItems)
    addDisposables(disposable)
  }
}
