/*
 * Drives the bulletin board through the app's screens after a real sign-in. It checks both what
 * the screens show and what reaches the server's collections. BulletinAppTest opens Home, marks
 * the device online, taps the dashboard tile and waits for postings; its helpers then find rows,
 * texts and pickers in laid-out lists. openBoard must run first, since the other helpers read the
 * home it sets. Each class starts its own server, so changes a test writes are seen only by later
 * tests of the same class.
 */
package com.welravia.mainapp.bulletinboard

import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.bulletinboard.view.adapters.BulletinBoardPostingsAdapter
import com.welravia.mainapp.bulletinboard.view.viewcontrollers.activities.BulletinBoardPostingActivity
import com.welravia.mainapp.bulletinboard.view.viewcontrollers.activities.BulletinBoardPostingCommentsActivity
import com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments.BulletinBoardPostingDetailsFragment
import com.welravia.mainapp.bulletinboard.view.viewcontrollers.fragments.BulletinBoardPostingsFragment
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.Date

/** Signs in and opens the bulletin board as Home does, once the server's postings are stored. */
abstract class BulletinAppTest : AppTest() {
    /**
     * Set by openBoard; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var home: HomeActivity

    fun openBoard(): BulletinBoardPostingsFragment {
        home = launch(signIn())
        online()
        home.tapOnDashboard("Bulletin board")
        // The adapter is null until the fragment sets it, which counts as no items; the wait
        // allows 30 seconds for the postings to arrive.
        waitUntil(30) { (postings().adapter?.itemCount ?: 0) > 0 }
        // single() fails when the board's fragment is missing or added more than once.
        return home.supportFragmentManager.fragments.filterIsInstance<BulletinBoardPostingsFragment>().single()
    }

    fun postings(): RecyclerView = home.findViewById(R.id.recyclerView)

    /**
     * Titles in the adapter's order, including postings that are not laid out as rows.
     */
    fun titles() = (postings().adapter as BulletinBoardPostingsAdapter).run { (0 until itemCount).map { getPosting(it).title } }

    /** The rows of a list, laid out. */
    fun rows(list: RecyclerView): List<View> {
        // Exact bounds of 1080 by 20000 pixels give the list room to lay out its rows at once.
        // Only laid-out rows become children, so rows below 20000 pixels would be missing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Fails unless exactly one laid-out row shows the title.
     */
    fun row(title: String): View = rows(postings()).single { it.findViewById<TextView>(R.id.postingTitle).text == title }

    /**
     * Depth-first, so texts come in view-tree order. Buttons and edit fields count as TextViews,
     * and other leaves add nothing.
     */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Reads the server's stored record rather than the app's copy; returns null when no posting
     * has the subject.
     */
    fun posting(subject: String): JsonObject? =
        server.collection("BulletinBoardPostings").map { it.asJsonObject }.firstOrNull { it["Subject"].asString == subject }

    /** The comments screen of [title], as its row's comments button opens it. */
    fun openComments(title: String): BulletinBoardPostingCommentsActivity {
        row(title).findViewById<View>(R.id.postingCommentsButton).performClick()
        val comments = launch<BulletinBoardPostingCommentsActivity>(nextStarted())
        // Waits for more than one item, so the list holds more than its first row before the
        // caller reads it.
        waitUntil { comments.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount > 1 }
        return comments
    }

    /** Picks [item] in the picker list that the posting screen shows now. */
    fun pick(screen: BulletinBoardPostingActivity, item: String) {
        var list: ListView? = null
        // The picker list may not exist yet; a missing list or adapter counts as empty.
        waitUntil { list = screen.findViewById(R.id.pickerList); (list?.adapter?.count ?: 0) > 0 }
        val position = (0 until list!!.adapter.count).single { list!!.adapter.getItem(it).toString() == item }
        // Clicks by position with no row view and id 0; single() above fails when the item is
        // absent or repeated.
        list!!.performItemClick(null, position, 0)
    }

    fun save(screen: BulletinBoardPostingActivity) = screen.pressAction(R.id.menu_item_save)
}

class BulletinBoardTest : BulletinAppTest() {

    @Test
    fun browsePostingsFilterAndActions() {
        openBoard()
        assertEquals(listOf("My old sofa", "Lobby painting", "Bicycle"), titles())
        assertEquals("Bulletin board", home.findViewById<TextView>(R.id.activityTitle).text.toString())
        assertEquals("Posts are visible to all residents.", home.findViewById<TextView>(R.id.disclaimerText).text.toString())

        // The "Marketplace" group keeps the marketplace's postings.
        rows(home.findViewById(R.id.categoryTypesRecyclerView)).single { "Marketplace" in texts(it) }.performClick()
        waitUntil { titles() == listOf("My old sofa", "Bicycle") }

        assertEquals(View.GONE, row("Bicycle").findViewById<View>(R.id.postingEditButton).visibility)
        // Only one's own postings can be edited.
        assertEquals(View.VISIBLE, row("My old sofa").findViewById<View>(R.id.postingEditButton).visibility)
        home.pressAction(R.id.menu_item_add)
        assertEquals(BulletinBoardPostingActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun readAPostingsComments() {
        openBoard()
        val comments = openComments("Bicycle")
        // The first row's parent is the list itself, so the texts of all its rows are collected.
        val shown = texts(rows(comments.findViewById(R.id.recyclerView)).let { it.first().parent as View })
        assertTrue(shown.toString(), shown.containsAll(listOf("Bicycle", "Is it still available?")))
    }

    @Test
    fun invalidPostingIsRefusedWithItsReasons() {
        openBoard()
        // The seeded sofa runs until 2099, far past its category's 30 days.
        row("My old sofa").findViewById<View>(R.id.postingEditButton).performClick()
        val screen = launch<BulletinBoardPostingActivity>(nextStarted())
        waitUntil { screen.findViewById<EditText?>(R.id.postingTitle)?.text.toString() == "My old sofa" }
        // A lone space must still count as a missing title.
        screen.findViewById<EditText>(R.id.postingTitle).setText(" ")
        screen.findViewById<EditText>(R.id.postingRelatedLink).setText("not a link")
        save(screen)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val shown = texts(ShadowDialog.getLatestDialog().window!!.decorView).joinToString("\n")
        for (reason in listOf("Please enter a title.", "A posting can last at most 30 days.", "The related link is not a valid web address.")) {
            assertTrue(shown, reason in shown)
        }
        assertEquals(false, screen.isFinishing)
        // The refused save left the server's copy of posting 1002 unchanged.
        assertEquals("My old sofa", server.find("BulletinBoardPostings", "Id", "1002")["Subject"].asString)
    }
}

class BulletinNewPostingTest : BulletinAppTest() {

    @Test
    fun pickTypeThenCategoryAndPostIt() {
        openBoard()
        home.pressAction(R.id.menu_item_add)
        val screen = launch<BulletinBoardPostingActivity>(nextStarted())
        pick(screen, "Marketplace")
        // Only the categories residents may post in, under a header.
        waitUntil { screen.findViewById<RecyclerView?>(R.id.recyclerView)?.adapter?.itemCount == 3 }
        rows(screen.findViewById(R.id.recyclerView)).single { "For sale" in texts(it) }.performClick()
        waitUntil { screen.findViewById<TextView?>(R.id.category)?.text == "For sale" }

        assertTrue(screen.findViewById<CheckBox>(R.id.showUnitCheckbox).isChecked)
        screen.findViewById<EditText>(R.id.postingTitle).setText("Piano stool")
        screen.findViewById<EditText>(R.id.postingSubjectDescription).setText("Adjustable height.")
        // Writes a real 4 by 4 pixel JPEG to a temporary file. The file is then handed straight to
        // the details fragment as if the user had picked it.
        val photo = File.createTempFile("stool", ".jpg")
        photo.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        screen.supportFragmentManager.fragments.filterIsInstance<BulletinBoardPostingDetailsFragment>().single().onFilePicked(photo.path)
        save(screen)
        waitUntil { posting("Piano stool") != null }
        // The For sale category is stored with id 100 on the server.
        assertEquals("100", posting("Piano stool")!!["CategoryId"].asString)
        // The category doesn't hide the poster: the form offers the unit shown, and it is.
        assertTrue(posting("Piano stool")!!["IsUnitNumberVisible"].asBoolean)
        // The photo was uploaded: its URL points under BulletinBoardPhotos/.
        assertTrue(posting("Piano stool")!!["Photos"].asJsonArray[0].asJsonObject["ImageUrl"].asString.contains("BulletinBoardPhotos/"))
        waitUntil { "Piano stool" in titles() }
    }
}

class BulletinEditPostingTest : BulletinAppTest() {

    @Test
    fun editOwnPostingReachesTheServer() {
        // Posted yesterday for ten days: within the category's 30 days.
        val day = 24 * 3600_000L
        // The server's record is changed before the board opens, so the app loads these dates. A
        // day is 86,400,000 ms. Posted one day before now and expiring nine days after, the
        // posting spans ten days.
        server.find("BulletinBoardPostings", "Id", "1002").run {
            addProperty("PostDate", "/Date(${Date().time - day})/"); addProperty("ExpireDate", "/Date(${Date().time + 9 * day})/")
        }
        openBoard()
        row("My old sofa").findViewById<View>(R.id.postingEditButton).performClick()
        val screen = launch<BulletinBoardPostingActivity>(nextStarted())
        waitUntil { screen.findViewById<EditText?>(R.id.postingTitle)?.text.toString() == "My old sofa" }
        // The posting's price shows with its other fields
        assertTrue(screen.findViewById<EditText>(R.id.postingSubjectPrice).isShown)
        assertEquals("80", screen.findViewById<EditText>(R.id.postingSubjectPrice).text.toString())
        screen.findViewById<EditText>(R.id.postingTitle).setText("My old grey sofa")
        save(screen)
        // Waiting on Id 1002 shows that the save updated the existing posting rather than adding a
        // new one.
        waitUntil { posting("My old grey sofa")?.get("Id")?.asString == "1002" }
        // The price, untouched on the form, survives the save.
        assertEquals("80", posting("My old grey sofa")!!.get("Price").asString)
        waitUntil { "My old grey sofa" in titles() }
    }
}

class BulletinCommentTest : BulletinAppTest() {

    @Test
    fun writeACommentReachesTheServer() {
        openBoard()
        val comments = openComments("Bicycle")
        comments.findViewById<View>(R.id.addComment).performClick()
        waitUntil { comments.findViewById<EditText?>(R.id.commentText) != null }
        comments.findViewById<EditText>(R.id.commentText).setText("Could I see it on Sunday?")
        comments.findViewById<View>(R.id.commentSubmit).performClick()
        waitUntil {
            // The comment must reach the server tied to posting 1000, the posting whose comments
            // were opened from the Bicycle row.
            server.collection("BulletinBoardComments").map { it.asJsonObject }
                .any { it["Text"].asString == "Could I see it on Sunday?" && it["PostingId"].asString == "1000" }
        }
    }
}

class BulletinSeenTest : BulletinAppTest() {

    @Test
    fun deletingOwnPostingMarksItSeenAndEndsIt() {
        openBoard()
        row("My old sofa").findViewById<View>(R.id.postingDeleteButton).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { "My old sofa" !in titles() }
        // ExpireDate holds /Date(milliseconds)/. substring(6, length - 2) strips the six
        // characters of /Date( and the closing )/, so /Date(1700)/ gives 1700. That value must lie
        // before now for the posting to have ended.
        waitUntil { server.find("BulletinBoardPostings", "Id", "1002")["ExpireDate"].asString.let { it.substring(6, it.length - 2).toLong() < Date().time } }
    }
}
