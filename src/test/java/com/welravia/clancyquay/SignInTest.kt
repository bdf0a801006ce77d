package com.welravia.clancyquay

import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class SignInTest : AppTest() {
    @Test
    fun oneBuildingGoesHome() {
        assertEquals(HomeActivity::class.java.name, signIn().component!!.className)
    }
}
