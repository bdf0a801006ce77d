/*
 * Tests the scene editor's accessory handling: removing one accessory and picking another, saving
 * a thermostat with a fan mode, showing every accessory while the rooms reload, and keeping one
 * scene's failed removal out of another scene. Each test opens a scene from its row on the hub's
 * Scenes list and assigns the launched activity to screen, so the EditorScreens helpers act on it.
 * Saving the scene's single details screen writes it. Results are checked against the server's
 * collections.
 */
package com.welravia.mainapp.sollarix

import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import com.google.gson.JsonParser
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.room.RoomWithDevices
import com.welravia.clancyquay.R
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixAccessoriesFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixSceneDetailsFragment
import com.welravia.mainapp.sollarix.view.viewcontrollers.fragments.SollarixScenesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SceneAccessoriesTest : EditorScreens() {
    @Test
    fun accessoryIsRemovedAndAnotherPicked() {
        val home = openHub()
        row(home, SollarixScenesFragment::class.java, "Movie night").performClick()
        screen = launch(nextStarted())
        // The row is the parent of the label text; its delete button removes the lamp from the
        // scene being edited.
        val lamp = viewWithText(shown(SollarixSceneDetailsFragment::class.java, "Bedside lamp: Off"), "Bedside lamp: Off")!!.parent as View
        lamp.findViewById<View>(R.id.deleteAccessoryButton).performClick()
        // The label comes from the string resource rather than a literal, so the lookup follows
        // the app's text.
        tap(SollarixSceneDetailsFragment::class.java, screen.getString(R.string.sollarix_add_accessories))
        val door = viewWithText(shown(SollarixAccessoriesFragment::class.java, "Front door"), "Front door")!!.parent as View
        door.findViewById<CheckBox>(R.id.accessoryCheckbox).performClick()
        viewWithText(door, "Lock")!!.performClick()
        save()
        shown(SollarixSceneDetailsFragment::class.java, "Front door: " + screen.getString(R.string.sollarix_scene_action_lock))
        save()
        // A single save does both: record 112 is removed and a new action for feature 85 appears.
        // The test waits for both.
        waitUntil { record("cloud_feature_actions", 112) == null && records("cloud_feature_actions").any { it["feature"].asLong == 85L } }
        // The test expects Lock to be stored as the value 0.
        assertEquals(0f, records("cloud_feature_actions").single { it["feature"].asLong == 85L }["value"].asFloat)
    }

    @Test
    fun thermostatPickedWithAFanModeIsSavedWithIt() {
        val home = openHub()
        row(home, SollarixScenesFragment::class.java, "Movie night").performClick()
        screen = launch(nextStarted())
        shown(SollarixSceneDetailsFragment::class.java, "Bedside lamp: Off")
        tap(SollarixSceneDetailsFragment::class.java, screen.getString(R.string.sollarix_add_accessories))
        val thermostat = viewWithText(shown(SollarixAccessoriesFragment::class.java, "Thermostat"), "Thermostat")!!.parent as View
        // The thermostat row has its own checkbox id, separate from the plain accessory checkbox.
        thermostat.findViewById<CheckBox>(R.id.thermostatCheckbox).performClick()
        val fan = thermostat.findViewById<Spinner>(R.id.fanMode)
        // Waits until the spinner is shown and holds its two entries. Selecting index 1 is
        // expected to store a value of 1 for feature 95.
        waitUntil { fan.isShown && fan.count == 2 }
        fan.setSelection(1)
        save()
        // Matches any text starting with Thermostat, since the full label is not part of the
        // check.
        waitUntil { shown(SollarixSceneDetailsFragment::class.java).all<TextView>().any { it.text.startsWith("Thermostat") } }
        save()
        waitUntil { records("cloud_feature_actions").any { it["feature"].asLong == 95L } }
        assertEquals(1f, records("cloud_feature_actions").single { it["feature"].asLong == 95L }["value"].asFloat)
    }

    @Test
    fun reopenedSceneShowsBothAccessoriesWhileItsRoomsAreRefreshed() {
        val home = openHub()
        // The room lists handed to the rooms' observers, as the hub's control tab observes them, once both rooms are stored.
        val lists = mutableListOf<Set<Long>>()
        // Records the room id set of each non-null list; loading states without data are skipped.
        val observer = Observer<Resource<List<RoomWithDevices>>> {
            it.data?.let { rooms -> lists += rooms.map { r -> r.room.id }.toSet() }
        }
        // observeForever keeps the LiveData active with no lifecycle owner; the observer is
        // removed after the loop.
        val rooms = core.roomRepository.getRooms().apply { observeForever(observer) }
        // Clearing after both rooms appear means only the lists emitted during the reopenings are
        // judged.
        waitUntil { lists.lastOrNull() == setOf(61L, 62L) }
        lists.clear()
        // Each opening refreshes the unit's rooms; ten give a half-saved list many chances to be read.
        repeat(10) {
            row(home, SollarixScenesFragment::class.java, "Movie night").performClick()
            screen = launch(nextStarted())
            // The main looper runs without pause, as a device's does, so the rooms' observers hear of each write at once.
            waitUntil(20, pause = 0) { screen.supportFragmentManager.fragments.any { it is SollarixSceneDetailsFragment && it.view?.let { v -> viewWithText(v, "Bedside lamp: Off") } != null } }
            // Once the lamp shows, the light must show too, so both accessories are listed on
            // every opening.
            assertNotNull(viewWithText(shown(SollarixSceneDetailsFragment::class.java), "Ceiling light: 20%"))
            // Leaves the editor, so the next iteration starts from the hub's list.
            screen.pressUp()
        }
        rooms.removeObserver(observer)
        // Any list missing room 61 or 62 during the reopenings remains after the filter and fails
        // the test, appearing in the message.
        assertEquals(emptyList<Set<Long>>(), lists.filter { it != setOf(61L, 62L) })
    }
    @Test
    fun removalThatFailedInOneSceneLeavesAnotherScenesAccessory() {
        // Reading, whose actions cannot be deleted, and Dinner, whose actions can, get the same
        // two actions: the lamp (feature 88) at 0 and the light (feature 82) at 0.2. The last id
        // is Dinner's.
        val dinner = synchronized(server) {
            listOf("Reading" to false, "Dinner" to true).map { (name, canDelete) ->
                val id = server.newId()
                server.collection("cloud_scenes").add(JsonParser.parseString("""{"id": $id, "unit": 31, "name": "$name", "backgroundPhoto": "scene_photo_01"}"""))
                for ((device, feature, value) in listOf(Triple(75, 88, 0f), Triple(71, 82, 0.2f))) server.collection("cloud_feature_actions").add(JsonParser.parseString(
                    """{"id": ${server.newId()}, "device": $device, "room": 62, "scene": $id, "routine": null, "feature": $feature, "active": true, "value": $value, "canDelete": $canDelete}"""))
                id
            }.last()
        }
        val home = openHub()
        row(home, SollarixScenesFragment::class.java, "Reading").performClick()
        screen = launch(nextStarted())
        (viewWithText(shown(SollarixSceneDetailsFragment::class.java, "Bedside lamp: Off"), "Bedside lamp: Off")!!.parent as View)
            .findViewById<View>(R.id.deleteAccessoryButton).performClick()
        save()
        // The server refuses to delete the lamp's action: an error shows, and the user leaves the editor.
        waitUntil { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The scene editor has a single screen, so one back press leaves it.
        screen.onBackPressed()
        waitUntil { screen.isFinishing }
        // The lamp's action stays in Dinner when its light is removed.
        row(home, SollarixScenesFragment::class.java, "Dinner").performClick()
        screen = launch(nextStarted())
        (viewWithText(shown(SollarixSceneDetailsFragment::class.java, "Ceiling light: 20%"), "Ceiling light: 20%")!!.parent as View)
            .findViewById<View>(R.id.deleteAccessoryButton).performClick()
        save()
        // The isJsonNull check guards routine actions, whose scene is null.
        fun features() = records("cloud_feature_actions").filter { !it["scene"].isJsonNull && it["scene"].asLong == dinner }.map { it["feature"].asLong }
        waitUntil { 82L !in features() }
        // After the light is removed, Dinner still holds its lamp action, even though Reading's
        // removal of the same feature failed.
        assertEquals(listOf(88L), features())
    }
}
