/*
 * Holds one phone number as separate nullable parts plus a type, built either from defaults or
 * from a PhoneRecord. equals and hashCode both reduce the type to its id, so two numbers whose
 * type objects differ but share an id compare equal and hash alike. fullNumber joins the parts
 * into one string.
 */
package com.welravia.mainapp.unitlookup.model

import com.welravia.mainapp.core.model.Identifiable
import com.welravia.mainapp.core.utils.letIfNotBlank
import java.util.UUID

data class PhoneNumber(
  override var localId: String = UUID.randomUUID().toString(),
  var countryCode: String? = null,
  var areaCode: String? = null,
  var phoneNumber: String? = null,
  var extension: String? = null,
  var notes: String? = null,
  var type: PhoneNumberType? = null
) :
  Identifiable {
  /**
   * localId is taken from the record's sessionToken, and type is always null here.
   */
  constructor(blPhoneNumber: PhoneRecord) : this(
    blPhoneNumber.sessionToken,
    blPhoneNumber.countryCodeValue,
    blPhoneNumber.areaCodeValue,
    blPhoneNumber.phoneNumberValue,
    blPhoneNumber.extensionValue,
    blPhoneNumber.notesValue,
    null
  )

  override val id: String
    get() = localId

  val isValid: Boolean
    get() = Identifiable.IdValidator.isValid(this)
  /**
   * Replaces type with type?.copy(), so a null type stays null; all other fields are carried over
   * as they stand.
   */
  fun copy(): PhoneNumber = copy(type = type?.copy())

  val fullNumber: String
    get() {
    // Parts go in country, area, number, extension order with no separators; for example "1",
    // "555", "1234567" and no extension give "+15551234567".
    val sb = StringBuilder()
    countryCode.letIfNotBlank { sb.append("+$it") }
    areaCode.letIfNotBlank { sb.append(it) }
    phoneNumber.letIfNotBlank { sb.append(it) }
    extension.letIfNotBlank { sb.append(it) }

    return sb.toString()
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }

    if (other !is PhoneNumber) {
      return false
    }

    val number: PhoneNumber = other

    // The type is compared by its id only
    return localId == number.localId &&
            countryCode == number.countryCode &&
            areaCode == number.areaCode &&
            phoneNumber == number.phoneNumber &&
            extension == number.extension &&
            notes == number.notes &&
            type?.id == number.type?.id
  }





  override fun hashCode(): Int {
    var result = localId.hashCode()
    result = 31 * result + (countryCode?.hashCode() ?: 0)
    result = 31 * result + (areaCode?.hashCode() ?: 0)
    result = 31 * result + (phoneNumber?.hashCode() ?: 0)
    result = 31 * result + (extension?.hashCode() ?: 0)
    result = 31 * result + (notes?.hashCode() ?: 0)
    result = 31 * result + (type?.id?.hashCode() ?: 0)
    return result
  }
}
