package com.welravia.mainapp.core.model

interface SessionStore {

    var sessionToken: String
        get() = ""
        set(token) {}

    val userName: String?

    /**
     * Nothing here ties isLoggedIn to the token; each implementation decides.
     */
    val isLoggedIn: Boolean
        get() = false
}
