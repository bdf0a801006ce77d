/*
 * Sealed base of the two row kinds, so a when over rows is exhaustive.
 */
package com.welravia.mainapp.requests.view.adapters

sealed class ListItem
