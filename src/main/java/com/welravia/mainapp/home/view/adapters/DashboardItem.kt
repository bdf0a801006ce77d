package com.welravia.mainapp.home.view.adapters

/** A row of the dashboard list. */
interface DashboardItem
