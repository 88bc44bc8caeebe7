/*
 * Lists saved images in a RecyclerView under a banner ad and opens PreviewActivity when one is
 * tapped. loadImages queries MediaStore for images whose path contains "Pixel Art Maker". It
 * builds a fresh list of Images with path, display name and size in KB, then hands that list to a
 * new MyCreationAdapter, or shows the empty-state text if nothing matches. It runs in onCreate and
 * again in every onResume. So on first start it runs twice, and after returning from
 * PreviewActivity the list reflects deletions made there. The activity also serves as the
 * adapter's click listener through ongalleryImgItemClick.
 */
package com.norsalix.art.maker.pixelart.pixelartmaker.mycreation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norsalix.art.maker.pixelart.pixelartmaker.PreviewActivity
import com.norsalix.art.maker.pixelart.pixelartmaker.R
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import java.io.File
import java.util.Locale

class MyCreationActivity : AppCompatActivity(), MyCreationAdapter.OngalleryImgItemClickListener {

    /**
     * Rebuilt from scratch on each loadImages call; the adapter receives this same list object, so
     * removals in the adapter change it too.
     */
    private var images: ArrayList<Images>? = null
    private lateinit var bannerLayout: RelativeLayout
    private lateinit var bottomBanner: BannerView
    private val LOGTAG = "UnityAdsExample"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_creation)

        bannerLayout = findViewById(R.id.banner_ad)
        bottomBanner = BannerView(this, "Banner_Android", UnityBannerSize(320, 50))
        bottomBanner.listener = bannerListener
        bottomBanner.load()
        bannerLayout.addView(bottomBanner)

        findViewById<ImageView>(R.id.backFromMyCreation).setOnClickListener {
            finish()
        }

        loadImages()
    }

    private fun loadImages() {

        findViewById<RecyclerView>(R.id.myCreationRecyclerView).layoutManager =
            LinearLayoutManager(this)
        images = ArrayList()
        val uri: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME
        )
        // LIKE with % on both sides matches the text anywhere in the stored path, whether in a
        // folder or a file name.
        val selection = MediaStore.Images.Media.DATA + " like ? "
        // No sort order is given, so rows come in the provider's default order; the !! throws if
        // query returns null, and use closes the cursor after the loop.
        this.contentResolver.query(
            uri,
            projection,
            selection,
            arrayOf("%Pixel Art Maker%"),
            null
        )!!.use { cursor ->
            val columnIndexForPath = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            val columnIndexForName =
                cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
            while (cursor.moveToNext()) {
                val path = cursor.getString(columnIndexForPath)
                val name = cursor.getString(columnIndexForName)
                // length() gives 0 for a path that no longer exists, so such a row shows 0.0 KB.
                // For example, 1536 bytes / 1024 = 1.5, formatted as "1.5", while 1000 bytes gives
                // 0.977, rounded to "1.0".
                val imageSize = File(path).length().toFloat()
                // fixed locale so the formatted value parses back as a float
                val formattedNumber = String.format(Locale.ROOT, "%.1f", imageSize / 1024)
                val sizeOfImage = formattedNumber.toFloat()
                images!!.add(Images(path, name, sizeOfImage))
            }
        }
        // An empty result hides the list and shows noItemText; otherwise a new adapter replaces
        // any earlier one.
        if (images!!.isEmpty()) {
            findViewById<TextView>(R.id.noItemText).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.myCreationRecyclerView).visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.noItemText).visibility = View.INVISIBLE
            findViewById<RecyclerView>(R.id.myCreationRecyclerView).visibility = View.VISIBLE
            val mAdapter = MyCreationAdapter(images!!, this, this)
            findViewById<RecyclerView>(R.id.myCreationRecyclerView).adapter = mAdapter
        }

    }

    override fun onResume() {
        super.onResume()
        loadImages()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        this.finish()
    }

    override fun ongalleryImgItemClick(position: Int, galleryimages: ArrayList<Images>?) {
        // The list's enabled flag works as a one-second lock against double taps: the first tap
        // clears it and opens the preview, and later taps within that second skip the launch.
        if (findViewById<RecyclerView>(R.id.myCreationRecyclerView).isEnabled) {
            findViewById<RecyclerView>(R.id.myCreationRecyclerView).isEnabled = false

            intent = Intent(this, PreviewActivity::class.java)
            intent.putExtra("PreviewImage", galleryimages!![position].data)
            // A value of 2 tells PreviewActivity to read the path from "PreviewImage" and hide its
            // home button.
            intent.putExtra("value", 2)
            startActivity(intent)
        }
        // The re-enable is posted on every tap, including taps the lock blocked, so each of them
        // schedules another reset.
        Handler(Looper.getMainLooper()).postDelayed({
            findViewById<RecyclerView>(R.id.myCreationRecyclerView).isEnabled = true
        }, 1000)
    }

    // Banner Listener
    private val bannerListener: BannerView.IListener = object : BannerView.IListener {
        // These callbacks only log, as in PreviewActivity; nothing reacts to a failed banner load.
        override fun onBannerLoaded(bannerAdView: BannerView) {
            Log.v(LOGTAG, "onBannerLoaded: " + bannerAdView.placementId)
        }

        override fun onBannerFailedToLoad(bannerAdView: BannerView, errorInfo: BannerErrorInfo) {
            Log.e(
                LOGTAG,
                "Unity Ads failed to load banner for " + bannerAdView.placementId + " with error: [" + errorInfo.errorCode + "] " + errorInfo.errorMessage
            )
        }

        override fun onBannerClick(bannerAdView: BannerView) {
            Log.v(LOGTAG, "onBannerClick: " + bannerAdView.placementId)
        }

        override fun onBannerLeftApplication(bannerAdView: BannerView) {
            Log.v(LOGTAG, "onBannerLeftApplication: " + bannerAdView.placementId)
        }
    }
}
