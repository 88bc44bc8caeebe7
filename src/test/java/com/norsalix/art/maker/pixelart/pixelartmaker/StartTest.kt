/*
 * One Robolectric test of the launcher path. It checks that SplashActivity shows its centre image,
 * starts MainActivity somewhere between 2900 and 3200 ms after creation and finishes itself, and
 * that the started MainActivity shows both of its buttons.
 */
package com.norsalix.art.maker.pixelart.pixelartmaker

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun splashOpensMainActivityAfterThreeSeconds() {
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClassName(BuildConfig.APPLICATION_ID, SplashActivity::class.java.name)
        // The uptime is taken before setup, because building the splash already advances the
        // looper clock.
        val created = SystemClock.uptimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.imageCenter).visibility)

        // The fade-in runs as the splash shows, so the clock has moved on already.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2900 - SystemClock.uptimeMillis()))
        // At 2900 ms after creation, nothing may have been started yet.
        assertEquals(null, shadowOf(splash).peekNextStartedActivity())
        // At 3200 ms MainActivity must have been started, which puts the delay between 2900 and
        // 3200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // The built MainActivity uses the exact intent the splash sent.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.createPixelate).visibility)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.myCreation).visibility)
    }
}
