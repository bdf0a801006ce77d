/*
 * Drives Home's custom controls through Robolectric. The bottom bar's floating button opens the
 * quick add menu, whose item starts the instruction form. Separately, the app's own views,
 * inflated from several layouts into one screen, must react to clicks, touches and attributes.
 * runAnimations advances the main looper in steps so that animated changes settle before each
 * check.
 */
package com.welravia.mainapp.core.view

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.welravia.clancyquay.AppTest
import com.welravia.clancyquay.R
import com.welravia.mainapp.core.view.bottomnavigationbar.BottomNavigationView
import com.welravia.mainapp.home.view.viewcontrollers.activities.HomeActivity
import com.welravia.mainapp.instructions.view.viewcontrollers.activities.FrontDeskInstructionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class HomeControlsTest : AppTest() {

    /**
     * Ten steps of 200 ms move the main looper's clock forward two seconds in all.
     */
    private fun runAnimations() = repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }

    @Test
    fun quickAddButtonOpensTheMenuAndItsItemStartsTheForm() {
        val home = launch<HomeActivity>(signIn())
        val bar = home.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // The floating button appears only after launch, so the test waits for it before clicking.
        waitUntil { bar.all<FloatingActionButton>().isNotEmpty() }
        bar.all<FloatingActionButton>().single().performClick()
        runAnimations()
        assertTrue(bar.isMenuOpen())
        assertNotNull(home.supportFragmentManager.findFragmentByTag("menu_fragment_tag"))

        home.findViewById<View>(R.id.submitFdi).performClick()
        runAnimations()
        val next = nextStarted()
        assertEquals(FrontDeskInstructionActivity::class.java.name, next.component!!.className)
        // This extra tells the form it came from quick add; it reads false when missing.
        assertTrue(next.getBooleanExtra("is_from_quick_add_screen_extra", false))
    }

    @Test
    fun customControlsOfTheAppsLayoutsTakeInput() {
        val home = launch<HomeActivity>(signIn())
        val root = FrameLayout(home)
        // Four layouts go into one FrameLayout so every control can be found by id on a single
        // screen. findViewById returns the first match, so each id must appear only once across
        // them.
        listOf(R.layout.form_field_product, R.layout.fragment_calendar_event_details, R.layout.list_item_device_switch,
                R.layout.thermostat_view).forEach { home.layoutInflater.inflate(it, root, true) }
        home.setContentView(root)
        // Idling runs layout so the views get sizes, which the arc's touch points are derived
        // from.
        shadowOf(Looper.getMainLooper()).idle()

        val stepper = root.findViewById<StepNumberPickerView>(R.id.stepNumberPickerView)
        val numbers = mutableListOf<Int>()
        stepper.setOnNumberChangeListener { numbers += it }
        stepper.findViewById<View>(R.id.upButton).performClick()
        stepper.findViewById<View>(R.id.downButton).performClick()
        stepper.findViewById<View>(R.id.downButton).performClick()
        // Up, down, down reports only 1 and 0. The second down would go below zero, so it reports
        // nothing.
        assertEquals(listOf(1, 0), numbers)

        val selector = root.findViewById<SelectorView>(R.id.visitationSelector)
        var selected = -1
        selector.onItemSelectedListener = { selected = it }
        selector.getChildAt(1).performClick()
        assertEquals(1, selected)
        assertTrue(selector.getChildAt(1).isSelected)

        val switch = root.findViewById<SwitchView>(R.id.deviceSwitch)
        var toggled: Boolean? = null
        switch.onToggledListener = { toggled = it }
        switch.performClick()
        runAnimations()
        // After its animation, the switch reports true and stays checked.
        assertEquals(true, toggled)
        assertTrue(switch.isChecked)

        val arc = root.findViewById<ArcSeekBar>(R.id.arcSeekBar)
        var progress: Int? = null
        arc.onProgressChangedListener = { progress = it }
        // The touch starts at 90% of the width and half the height, then moves up to a quarter of
        // the height. Any reported progress passes.
        val (x, y) = arc.width * 0.9f to arc.height * 0.5f
        val t = SystemClock.uptimeMillis()
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y * 0.5f, 0))
        arc.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y * 0.5f, 0))
        assertNotNull(progress)

        // The attributes are built in code, as inflation would pass them, and showChevron false is
        // expected to hide the chevron.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.name, "Notifications")
            .addAttribute(R.attr.hint, "On").addAttribute(R.attr.showChevron, "false").build()
        val listButton = ListItemButtonWithHint(home, attrs)
        assertEquals(listOf("Notifications", "On"), listOf(R.id.buttonName, R.id.buttonHint).map { listButton.findViewById<TextView>(it).text.toString() })
        assertEquals(View.GONE, listButton.findViewById<View>(R.id.chevron).visibility)
    }
}
