package com.welravia.mainapp.bulletinboard.model

/** A group of categories as the screens see it, with the categories that belong to it. */
data class BulletinBoardType(
        val id: String,
        val name: String?,
        val title: String?,
        val isVisible: Boolean,
        val categories: MutableList<BulletinBoardCategory>
) {
    constructor(type: BulletinBoardCategoryType, categories: List<BulletinBoardCategory>) : this(
            id = type.remoteId ?: type.localId,
            name = type.name,
            title = type.groupName,
            isVisible = type.isActive,
            categories = categories.toMutableList()
    )

    /** The posting being edited in this type, when one is. */
    val posting: BulletinBoardPosting2? = null

    val isEnabled: Boolean
        get() = isVisible && categories.isNotEmpty()

    /** The strip of category groups shows the name. */
    override fun toString(): String = name ?: ""
}
