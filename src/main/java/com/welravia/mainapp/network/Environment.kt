package com.welravia.mainapp.network

/**
 * The portal's environments; a branch's host is "<branch>-<subdomain>".
 */
enum class Environment(val subdomain: String) {
    LIVE("live"),
    DEV("dev")
}
