/*
 * Drives the building picker shown after an owner with several buildings signs in, using
 * Robolectric against the server that AppTest exposes. open() signs in, launches the picker and
 * waits for three rows; names() and tap() then read and click the recycler's laid-out rows. Both
 * helpers need open() to have set the list field first. One test filters by search text and picks
 * a building. The other checks a refused pick, a membership removed on the server that shrinks the
 * list to two, and logout.
 */
package com.welravia.mainapp.login

import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.login.view.viewcontrollers.activities.BuildingSelectionActivity
import com.welravia.mainapp.login.view.viewcontrollers.activities.LoginActivity
import com.welravia.mainapp.login.view.viewcontrollers.fragments.BuildingSelectionFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** J4: the building selection after signing in with several buildings. */
class BuildingSelectionTest : AppTest() {

    /**
     * Set only by open(). Calling names() or tap() before it throws, because the lateinit field is
     * still unset.
     */
    private lateinit var list: RecyclerView

    private fun open(): BuildingSelectionFragment {
        // The signIn helper returns the intent that signing in started, and the loop below skips
        // any starts aimed at LoginActivity. The !! fails the test if a started intent has no
        // component.
        var next = signIn("owner", "quay-owner-2")
        // an earlier test's session may still end with a sign-out that opens the login screen
        while (next.component!!.className == LoginActivity::class.java.name) next = nextStarted()
        val screen = launch<BuildingSelectionActivity>(next)
        // single() fails if the activity holds no BuildingSelectionFragment or more than one.
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<BuildingSelectionFragment>().single()
        list = screen.findViewById(R.id.recyclerView)
        // Waiting for exactly 3 items ties this helper to the owner account having three
        // memberships on the server; with any other count the wait never succeeds.
        waitUntil { list.adapter!!.itemCount == 3 }
        return fragment
    }

    /**
     * Reads only attached child rows, so the result reflects what has been laid out, not the
     * adapter's full item count.
     */
    private fun names(): List<String> = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.buildingName).text.toString()
    }

    private fun tap(name: String) {
        // The explicit measure and layout at 1000x2000 make the RecyclerView create child rows to
        // search. Without them, first{} can find no child and throws NoSuchElementException.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.buildingName).text == name }.performClick()
    }

    @Test
    fun searchAndPickABuildingGoesHome() {
        val screen = open().requireActivity()
        screen.pressAction(R.id.building_search)
        // The query has surrounding spaces and is lower case, so a single "Harbour View" result
        // shows that the filter copes with both.
        screen.window.decorView.all<SearchView>().single().setQuery("  harbour ", false)
        waitUntil { list.adapter!!.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        assertEquals(listOf("Harbour View"), names())
        tap("Harbour View")
        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
        // The picked building becomes current; its remoteId on the server is "2".
        assertEquals("2", BuildingRepository.getCurrentBuilding()!!.remoteId)
    }

    @Test
    fun notAllowedShowsErrorForbiddenReauthorizesAndLogoutGoesToLogin() {
        val fragment = open()
        tap("Mill Court")
        // Tapping Mill Court only shows the not-allowed toast; the test expects no screen to
        // start.
        assertEquals(fragment.getString(R.string.error_building_login_not_allowed), ShadowToast.getTextOfLatestToast())

        // The server drops the membership of Clancy Quay: the pick is refused (403), and authorizing again leaves two buildings.
        val memberships = server.find("Users", "UserName", "owner")!!.getAsJsonArray("Memberships")
        // Removes the membership with BuildingId "1" from the server's stored user. The next
        // authorization then returns one building fewer, three down to two.
        memberships.remove(memberships.first { it.asJsonObject["BuildingId"].asString == "1" })
        tap("Clancy Quay")
        waitUntil { list.adapter!!.itemCount == 2 }

        fragment.requireActivity().pressAction(R.id.logout)
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        // Logout also clears the current building, not just the screen.
        assertNull(BuildingRepository.getCurrentBuilding())
    }
}
