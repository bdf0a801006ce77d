/*
 * Caches the remember-me flag in memory on top of shared preferences. load tells an unset flag
 * (null) apart from a stored false by checking for the key first.
 */
package com.welravia.mainapp.core.model

class RememberMeStorage(): BaseStorage<Boolean> {


    private var cachedRememberMe:Boolean? = null

    /**
     * Synchronized with store and load, so the cached flag and the preferences change together
     * within one call.
     */
    @Synchronized
    override fun clear(){
        cachedRememberMe = null
        preferences.edit()
                .apply {
                    remove("remember_me_pref")
                    apply()
                }
    }

    @Synchronized
    override fun store(storeItem:Boolean){
        cachedRememberMe =storeItem
        preferences.edit()
                .apply {
                    putBoolean("remember_me_pref",storeItem)
                    apply()
                }
    }
    @Synchronized
    override fun load():Boolean? {

        val returnObject:Boolean?
        if(cachedRememberMe==null){
                // Without the contains check, getBoolean would turn a missing key into false.
                returnObject= if(preferences.contains("remember_me_pref")){
                preferences.getBoolean("remember_me_pref",false)
                }else{
                    null
                }
            // A null result leaves the cache empty, so later loads check the preferences again.
            cachedRememberMe =returnObject
        }else{
            returnObject=cachedRememberMe
        }
        return returnObject

    }
}
