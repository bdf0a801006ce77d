/*
 * Header row holding the already formatted date text it displays.
 */
package com.welravia.mainapp.requests.view.adapters

class SectionItem(val date: String) : ListItem()
