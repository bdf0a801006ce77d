package com.welravia.authorization

/**
 * An API error body: Gson fills the subclass's fields, and displayMessage() gives the text to show the user.
 */
abstract class LocalizedThrowable : Throwable() {
    abstract fun displayMessage(): String?
}
