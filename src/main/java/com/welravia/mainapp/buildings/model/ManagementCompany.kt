package com.welravia.mainapp.buildings.model

/**
 * The company that manages a building, by name.
 */
data class ManagementCompany(val name: String?)
