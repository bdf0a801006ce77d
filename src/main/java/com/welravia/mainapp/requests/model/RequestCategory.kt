/*
 * Holds one request category as a Realm record whose server fields map to JSON names through
 * SerializedName. The SessionStore members expose localId, id and localOnly. The ValueHolder
 * members read parentCategoryId and write the visible flag that isVisible reports.
 */
package com.welravia.mainapp.requests.model

import com.welravia.mainapp.core.model.SessionStore
import com.welravia.mainapp.core.model.ValueHolder
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import java.util.UUID

open class RequestCategory(
    private var localId: String = UUID.randomUUID().toString(),
    private var localOnly: Boolean = false,
    private var pendingSync: Boolean = false,
    @field:SerializedName("Id") private var id: String? = null,
    private var groupKey: String? = null,
    private var visible: Boolean = false,
    @field:SerializedName("Name") private var name: String? = null,
    @field:SerializedName("ParentCategoryId") private var parentCategoryId: String? = null,
    @field:SerializedName("Instructions") private var instructions: String? = null,
    @field:SerializedName("WaiverText") private var waiverText: String? = null,
    @field:SerializedName("WaiverTitle") private var waiverTitle: String? = null,
    @field:SerializedName("WaiverType") private var waiverType: Int? = null
) : RealmObject(), SessionStore, ValueHolder<String> {
    /**
     * sessionToken reads and writes localId, which is a random UUID string unless one is passed
     * in; userName returns the server id field.
     */
    override var sessionToken: String
        get() = localId
        set(value) {
            localId = value
        }
    override val userName: String?
        get() = id
    override val isLoggedIn: Boolean
        get() = localOnly
    open val isVisible: Boolean
        get() = visible

    var groupKeyText: String?
        get() = groupKey
        set(value) { groupKey = value }

    val nameText: String?
        get() = name

    val instructionsText: String?
        get() = instructions

    val waiverTextValue: String?
        get() = waiverText

    val waiverTitleValue: String?
        get() = waiverTitle

    val waiverTypeValue: Int?
        get() = waiverType

    /**
     * getValue returns parentCategoryId, which is null for a category built without one, while
     * setActive writes visible, so these two ValueHolder members touch different fields.
     */
    override fun getValue(): String? {
        return parentCategoryId
    }

    override fun setActive(active: Boolean) {
        visible = active
    }
}
