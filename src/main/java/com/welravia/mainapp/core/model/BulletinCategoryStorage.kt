/*
 * Keeps the selected bulletin-board categories in shared preferences behind an in-memory copy.
 * Store and clear update both the copy and the preferences, and load reads the preferences only
 * while the copy is null.
 */
package com.welravia.mainapp.core.model

class BulletinCategoryStorage: BaseStorage<Set<String>> {

    private var cachedCategories:Set<String>? = null

    /**
     * Synchronized like store and load, so the cached set and the preference edit change together
     * within one call.
     */
    @Synchronized
    override fun clear() {
        cachedCategories = null
        preferences.edit()
                .apply {
                    remove("bulletin_board_categories_filter_pref")
                    apply()
                }
    }

    @Synchronized
    override fun store(storeItem: Set<String>) {
        cachedCategories = storeItem
        preferences.edit()
                .apply {
                    putStringSet("bulletin_board_categories_filter_pref",storeItem)
                    apply()
                }
    }

    @Synchronized
    override fun load(): Set<String>? {
        // The cache is also null when nothing was ever stored, so in that case every load reads
        // the preferences again and returns null.
        return if(cachedCategories ==null){
            cachedCategories =  preferences.getStringSet("bulletin_board_categories_filter_pref", null)
            cachedCategories
        }else{
            cachedCategories
        }

    }
}
