/*
 * Keeps one disclaimer flag in the preferences supplied by BaseStorage under a single key: store
 * writes it, clear removes it, and load reads it back.
 */
package com.welravia.mainapp.core.model

class BusinessesDisclaimerStorage : BaseStorage<Boolean> {

    @Synchronized
    override fun clear() {
        val editor = preferences.edit()
        editor.remove("businesses_disclaimer_pref")
        editor.apply()
    }

    @Synchronized
    override fun store(isEnabled: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean("businesses_disclaimer_pref", isEnabled)
        editor.apply()
    }

    @Synchronized
    override fun load(): Boolean {
        // Before any store, or after clear, the key is missing and this yields false.
        return preferences.getBoolean("businesses_disclaimer_pref", false)
    }
}
