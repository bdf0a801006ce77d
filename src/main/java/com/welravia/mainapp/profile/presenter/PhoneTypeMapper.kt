/*
 * Maps phone number types to picker entries with the same id and the type's name as the label. A
 * null name becomes an empty label.
 */
package com.welravia.mainapp.profile.presenter

import com.welravia.mainapp.profile.model.PickerItem
import com.welravia.mainapp.unitlookup.model.PhoneNumberType
import io.reactivex.functions.Function

internal object PhoneTypeMapper : Function<List<PhoneNumberType>, List<PickerItem>> {

  override fun apply(types: List<PhoneNumberType>): List<PickerItem> =
      types
          .map { PickerItem(it.id, it.name ?: "") }
}
