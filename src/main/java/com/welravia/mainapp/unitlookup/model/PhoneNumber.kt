package com.welravia.mainapp.unitlookup.model

import com.welravia.mainapp.core.model.Identifiable
import com.welravia.mainapp.core.utils.letIfNotBlank
import java.util.UUID

data class PhoneNumber(
  private var localId: String = UUID.randomUUID().toString(),
  private var countryCode: String? = null,
  private var areaCode: String? = null,
  private var phoneNumber: String? = null,
  private var extension: String? = null,
  private var notes: String? = null,
  private var type: PhoneNumberType? = null
) :
  Identifiable {
  /**
   * The record's sessionToken becomes localId, and type always starts as null.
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

  override fun getId(): String = localId
  /**
   * The copy keeps the same localId, so it stays equal to the original until a field changes. type
   * is replaced by the result of its own copy().
   */
  override fun copy(): PhoneNumber = copy(type = type?.copy())

  fun setAreaCode(areaCode: String?) {
    this.areaCode = areaCode
  }

  fun getAreaCode(): String? {
    return areaCode
  }

  fun setCountryCode(countryCode: String?) {
    this.countryCode = countryCode
  }

  fun getCountryCode(): String? {
    return countryCode
  }

  fun setExtension(extension: String?) {
    this.extension = extension
  }

  fun getExtension(): String? {
    return extension
  }

  fun setPhoneNumber(phoneNumber: String?) {
    this.phoneNumber = phoneNumber
  }

  /**
   * Parts are joined with no separator, and "+" goes only before the country code. For example,
   * "1", "212", "5550100" and "12" give "+1212555010012".
   */
  fun getFullNumber(): String {
    val sb = StringBuilder()
    letIfNotBlank(countryCode) { sb.append("+$it") }
    letIfNotBlank(areaCode) { sb.append(it) }
    letIfNotBlank(phoneNumber) { sb.append(it) }
    letIfNotBlank(extension) { sb.append(it) }

    return sb.toString()
  }

  /**
   * localId is compared too, so two numbers with identical digits but different ids are not equal.
   */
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
            type?.getId() == number.type?.getId()
  }

  fun getNotes(): String? {
    return notes
  }

  fun getPhoneNumber(): String? {
    return phoneNumber
  }

  fun getType(): PhoneNumberType? {
    return type
  }

  fun setType(type: PhoneNumberType?) {
    this.type = type
  }

  override fun hashCode(): Int {
    var result = localId.hashCode()
    result = 31 * result + (countryCode?.hashCode() ?: 0)
    result = 31 * result + (areaCode?.hashCode() ?: 0)
    result = 31 * result + (phoneNumber?.hashCode() ?: 0)
    result = 31 * result + (extension?.hashCode() ?: 0)
    result = 31 * result + (notes?.hashCode() ?: 0)
    result = 31 * result + (type?.hashCode() ?: 0)
    return result
  }
}
