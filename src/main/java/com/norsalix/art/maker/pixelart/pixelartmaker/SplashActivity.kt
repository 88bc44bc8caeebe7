/*
 * Shows a splash screen for a fixed time, then opens MainActivity. On Android 11 and later it
 * first hides the status bar, and it fades in three images with one shared animation.
 */
package com.norsalix.art.maker.pixelart.pixelartmaker

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowInsets
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {

    /**
     * Delay in milliseconds: 3000 ms is 3 s before the main screen starts.
     */
    private val splashDelay: Long = 3000

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // go fullscreen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val ctrl = this.window.insetsController
            // insetsController exists only from API 30, hence the version check; only the status
            // bar is hidden and the navigation bar stays.
            ctrl!!.hide(WindowInsets.Type.statusBars())
        }


        // start anim
        findViewById<ImageView>(R.id.imageTop).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imageCenter).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.imageBottom).visibility = View.VISIBLE
        val anim = AnimationUtils.loadAnimation(this, R.anim.fade_in_splash)
        findViewById<ImageView>(R.id.imageTop).startAnimation(anim)
        findViewById<ImageView>(R.id.imageCenter).startAnimation(anim)
        findViewById<ImageView>(R.id.imageBottom).startAnimation(anim)

        // start activity after timer
        Handler(Looper.getMainLooper()).postDelayed({
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            // Finishing the splash takes it off the back stack, so Back from MainActivity does not
            // return here.
            finish()
        }, splashDelay)
    }
}
