/*
 * Holds the id and display label for one entry in a picker list.
 */
package com.welravia.mainapp.profile.model

class PickerItem(val id: String, val name: String)
