/*
 * Turns phone country codes into picker entries that keep each code's id. It is used as an Rx map
 * step.
 */
package com.welravia.mainapp.profile.presenter

import com.welravia.mainapp.profile.model.PickerItem
import com.welravia.mainapp.unitlookup.model.PhoneCountryCode
import io.reactivex.functions.Function

internal object CountryCodeMapper : Function<List<PhoneCountryCode>, List<PickerItem>> {

  override fun apply(countryCodes: List<PhoneCountryCode>): List<PickerItem> = countryCodes
      .map {
        // For example, code 44 with name "UK" gives "+44 UK"; a null name leaves a trailing space,
        // giving "+44 ".
        val codeWithName = "+${it.countryCode} ${it.countryName ?: ""}"
        PickerItem(it.id, codeWithName)
      }
}
