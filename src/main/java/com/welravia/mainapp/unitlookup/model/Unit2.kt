/*
 * Stores a unit as a Realm object whose private fields Gson fills from the server names given in
 * @SerializedName. Callers read those values through the ForApi getters, while the SessionStore
 * members map onto local fields: sessionToken reads and writes localId, userName returns serverId
 * and isLoggedIn returns locallyModified.
 */
package com.welravia.mainapp.unitlookup.model

import com.welravia.mainapp.core.model.SessionStore
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.UUID

/**
 * The class is open, and every field has a default, because Realm subclasses model classes and
 * needs a no-argument constructor.
 */
open class Unit2(
  private var localId: String = UUID.randomUUID().toString(),
  private var locallyModified: Boolean = false,
  private var pendingDelete: Boolean = false,
  @SerializedName("Id")
  private var serverId: String? = null,
  @SerializedName("IsSubUnit")
  private var subUnit: Boolean = false,
  @SerializedName("Label")
  private var label: String? = null,
  @SerializedName("Number")
  private var number: String? = null,
  @SerializedName("PhysicalUnitId")
  private var physicalUnitId: String? = null,
  @SerializedName("FullName") private var fullName: String? = null,
  @SerializedName("IsManagementUnit") private var managementUnit: Boolean = false
) : RealmObject(), SessionStore {

  override var sessionToken: String
    get() = localId
    set(value) {
      localId = value
    }

  fun getFullNameForApi(): String? {
    return fullName
  }

  fun getLabelForApi(): String? {
    return label
  }

  fun getNumberForApi(): String? {
    return number
  }

  fun getPhysicalUnitIdForApi(): String? {
    return physicalUnitId
  }

  fun isManagementUnitForApi(): Boolean {
    return managementUnit
  }

  fun isSubUnitForApi(): Boolean {
    return subUnit
  }

  override val userName: String?
    get() = serverId

  override val isLoggedIn: Boolean
    get() = locallyModified
}
