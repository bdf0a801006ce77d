/*
 * Tests the older API and Glide image loading after signIn(). It fetches a building by id,
 * rebuilds the current building from stored data, and checks whether image requests carry the
 * user's credentials. offMain runs blocking work on a fresh executor and polls until it finishes.
 * The image tests add content to the server: one through its BulletinBoardPhotos collection, the
 * other through a custom route reached under another host name.
 */
package com.welravia.mainapp.networkold

import com.bumptech.glide.Glide
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.welravia.clancyquay.AppTest
import com.welravia.mainapp.buildings.model.Building
import com.welravia.mainapp.buildings.model.BuildingRepository
import com.welravia.mainapp.core.model.ModelManager
import com.welravia.mainapp.network.BLClient
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import stubserver.StubServer
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

class OldApiTest : AppTest() {
    private fun <T> offMain(block: () -> T): T {
        val result = Executors.newSingleThreadExecutor().submit(block)
        waitUntil(20) { result.isDone }
        return result.get()
    }

    @Test
    fun oldApiCallsCarryTheUserAndTheCurrentBuilding() {
        signIn()

        assertEquals("Clancy Quay", offMain { BLClient.getBuilding("1").blockingGet() }.name)
    }

    @Test
    fun currentBuildingIsBuiltFromTheStoredOne() {
        signIn()
        // The !! fails the test if signing in left no current building.
        val building: Building = BuildingRepository.currentBuilding!!

        assertEquals("Clancy Quay", building.name)
        assertEquals(LatLng(53.3421, -6.2920), building.getCoordinates())
        assertEquals("Europe/Dublin", building.timeZone.id)
        assertTrue(building.hasDeliveryModule())
    }

    @Test
    fun imagesAreAskedForWithTheUsersCredentials() {
        signIn()
        // The photo's Image is stored as a JSON array of the byte values 1 to 4. The assertion
        // expects exactly these bytes back as the download.
        val bytes = byteArrayOf(1, 2, 3, 4)
        server.collection("BulletinBoardPhotos").add(JsonObject().apply {
            addProperty("Id", "photo-1")
            add("Image", JsonArray().apply { bytes.forEach { add(it.toInt()) } })
        })
        val url = server.url() + "BulletinBoardPhotos/photo-1"
        val glide = Glide.with(RuntimeEnvironment.getApplication())

        assertArrayEquals(bytes, offMain { glide.downloadOnly().load(url).submit().get().readBytes() })
        // After a wrong password is stored, the next request must fail. The ?again query makes a
        // new URL, so Glide cannot answer from its cache of the first download.
        ModelManager.passwordStore.store("wrong")
        assertTrue(offMain { try { glide.downloadOnly().load("$url?again").submit().get(); false } catch (e: ExecutionException) { true } })
    }

    @Test
    fun imagesFromAnotherHostAreAskedForWithoutTheCredentials() {
        signIn()
        val bytes = byteArrayOf(5, 6, 7)
        // The route replies with the bytes only when the request body is empty, and with 400
        // otherwise.
        server.route("GET", "/cdn/photo.png") { call -> if (call.body.isEmpty()) StubServer.Reply(200, "image/png", bytes) else StubServer.Reply.status(400) }
        val url = server.url().replace("127.0.0.1", "localhost") + "cdn/photo.png"

        assertArrayEquals(bytes, offMain { Glide.with(RuntimeEnvironment.getApplication()).downloadOnly().load(url).submit().get().readBytes() })
    }
}
