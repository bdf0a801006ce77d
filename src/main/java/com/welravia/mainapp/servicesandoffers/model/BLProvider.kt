/*
 * Holds one service provider as a Realm object that Gson reads and writes under the server's field
 * names, while localId, isDirty and isDeleted are marked @Expose(serialize = false) for local
 * bookkeeping. It also acts as a SessionStore by mapping sessionToken, userName and isLoggedIn
 * onto localId, serverId and isDirty. cascadeUpdate deletes the linked Realm objects, and
 * coordinates finds a map position from stored location text or, failing that, from a geocoded
 * postal address.
 */
package com.welravia.mainapp.servicesandoffers.model

import android.location.Address
import android.location.Geocoder
import com.welravia.mainapp.core.model.SessionStore
import com.welravia.mainapp.core.utils.getApplicationContext
import com.welravia.mainapp.core.utils.letIfNotBlank
import com.welravia.mainapp.core.utils.parseLatLng
import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import java.util.UUID

/**
 * Open and with a default for every parameter, so Realm can subclass it and Kotlin gives it a
 * no-argument constructor.
 */
open class BLProvider constructor(

        @SerializedName("Id")
        var serverId: String? = null,

        @Expose(serialize = false)
        var localId: String = UUID.randomUUID().toString(),

        @Expose(serialize = false)
        var isDirty: Boolean = false,

        @Expose(serialize = false)
        var isDeleted: Boolean = false,


		@SerializedName("Category")
		var category: ProviderCategory? = null,

		@SerializedName("State")
		var state: ProviderState? = null,

		@SerializedName("Properties")
		var properties: RealmList<ProviderProperty>? = null,

		@SerializedName("PreferredVendors")
        var preferredVendors: RealmList<PreferredVendorEntity>? = null,

		@SerializedName("AboutUs")
		var aboutUs: String? = null,

		@SerializedName("Address")
		var address: String? = null,

		@SerializedName("CategoryId")
		var categoryId: String? = null,

		@SerializedName("City")
		var city: String? = null,

		@SerializedName("Email")
		var email: String? = null,

		@SerializedName("Fax")
		var fax: String? = null,

		@SerializedName("Hours")
		var hours: String? = null,

		@SerializedName("IsActive")
		var isActive: Boolean = false,

		@SerializedName("Location")
		var location: ProviderLocation? = null,

		@SerializedName("Logo")
		var logo: String? = null,

		@SerializedName("Name")
		var name: String? = null,

		@SerializedName("Phone")
		var phone: String? = null,

		@SerializedName("ProductListMod")
		var isProductListMod: Boolean = false,

		@SerializedName("StateId")
		var stateId: String? = null,

		@SerializedName("Website")
		var website: String? = null,

		@SerializedName("Zip")
		var zip: String? = null

): RealmObject(), SessionStore
{
	// Reads and writes go straight through to localId, so setting the token replaces the local
	// identifier.
	override var sessionToken: String
		get()
		{
			return localId
		}
		set(value)
		{
			localId = value
		}

	override val userName: String?
		get()
		{
			return serverId
		}

	override val isLoggedIn: Boolean
		get()
		{
			return isDirty
		}

	// Each property is cascaded first, and only then is the whole list deleted.
	fun cascadeUpdate() {
		// The object returned by location's cascadeUpdate is deleted while location is still live,
		// because the fields of a deleted Realm object can no longer be read.
		this.location?.cascadeUpdate()?.deleteFromRealm()
		this.location?.deleteFromRealm()
		this.category?.deleteFromRealm()
		this.state?.deleteFromRealm()

		properties?.forEach {
			it.cascadeUpdate()?.deleteFromRealm()
		}
		properties?.deleteAllFromRealm()
	}

	val coordinates: LatLng?
		get() {
			// Location text that parses to a LatLng wins, and blank text or a failed parse falls
			// through to geocoding.
			location?.cascadeUpdate()?.addressText?.letIfNotBlank { parseLatLng(it) }?.let {
				return it
			}
			// Falls back to geocoding the postal address
			return (
				(address.letIfNotBlank { "$it," } ?: "") +
				(state?.name.letIfNotBlank { "$it," } ?: "") +
				(state?.abbreviation.letIfNotBlank { "$it," } ?: "") +
				(zip.letIfNotBlank { "$it" } ?: "")
			).letIfNotBlank {
				// For example, address "1 Elm St", state "Ohio"/"OH" and zip "43001" give "1 Elm
				// St,Ohio,OH,43001", and blank parts are dropped. If every part is blank, the
				// getter returns null without geocoding.
				val fromLocationName: List<Address> = try {
					// The lookup runs synchronously for at most one match, so reading this
					// property can block the calling thread.
					Geocoder(getApplicationContext()).getFromLocationName(it, 1)
				} catch (exception: Exception) {
					// Any failure of the lookup is treated like finding no match.
					emptyList()
				}
				if (fromLocationName.isNotEmpty()) {
					LatLng(fromLocationName[0].latitude, fromLocationName[0].longitude)
				} else {
					null
				}
			}
		}

}
