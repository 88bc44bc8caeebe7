/*
 * Shows one finished image under a bottom banner ad, with back, home, delete and share actions.
 * onCreate reads the launch extras. A "value" of 1 takes the path from "final_image" and shows the
 * home button. A value of 2 takes it from "PreviewImage" and hides that button. The chosen path is
 * kept in image for the delete action. Sharing goes through getScreenShot, which renders the
 * visible ImageView into a bitmap, and then shareBitmap, which writes that bitmap to a cache PNG
 * and hands it to a chooser through a FileProvider URI.
 */
package com.norsalix.art.maker.pixelart.pixelartmaker

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize
import java.io.File
import java.io.FileOutputStream

class PreviewActivity : AppCompatActivity() {

    /**
     * Path of the shown image; it stays null when there are no extras or value is neither 1 nor 2,
     * and then nothing is loaded.
     */
    private var image: String? = null
    private lateinit var bannerLayout: RelativeLayout
    private lateinit var bottomBanner: BannerView
    private val LOGTAG = "UnityAdsExample"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)

        bannerLayout = findViewById(R.id.banner_ad)
        // bannerListener is already set at this point because property initializers run during
        // construction, before onCreate.
        bottomBanner = BannerView(this, "Banner_Android", UnityBannerSize(320, 50))
        bottomBanner.listener = bannerListener
        bottomBanner.load()
        bannerLayout.addView(bottomBanner)

        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            when (bundle.getInt("value", 0)) {
                1 -> {
                    image = bundle.getString("final_image")
                    try {
                        // Exceptions thrown while starting the Glide request are swallowed, so the
                        // screen still opens, only without a picture.
                        Glide.with(this).load(image).into(findViewById<ImageView>(R.id.finalImage))
                    } catch (ignored: Exception) {
                    }
                    findViewById<ImageView>(R.id.homeButton).visibility = View.VISIBLE
                }
                2 -> {
                    image = bundle.getString("PreviewImage")
                    try {
                        Glide.with(this).load(image).into(findViewById<ImageView>(R.id.finalImage))
                    } catch (ignored: Exception) {
                    }
                    findViewById<ImageView>(R.id.homeButton).visibility = View.INVISIBLE
                }
            }
        }

        // button actions
        findViewById<ImageView>(R.id.backFromPreviewScreen).setOnClickListener {
            this@PreviewActivity.finish()
        }

        findViewById<ImageView>(R.id.homeButton).setOnClickListener {
            // Both activities are finished so the user lands below PixelateActivity; one that is
            // already gone has left fa null.
            PixelateActivity.fa?.finish()
            finish()
        }

        findViewById<MaterialCardView>(R.id.deleteImage).setOnClickListener {
            // Removes the MediaStore row whose _data column equals the stored path, then closes
            // the screen.
            this.contentResolver.delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "_data=?",
                arrayOf(image)
            )
            finish()
        }

        findViewById<MaterialCardView>(R.id.shareImage).setOnClickListener {
            // The share captures the ImageView as drawn, so the view's scaling and cropping end up
            // in the PNG instead of the file's own pixels.
            val bitmap = getScreenShot(findViewById(R.id.finalImage))
            shareBitmap(bitmap)
        }
    }

    private fun getScreenShot(view: View): Bitmap {
        // The view must already be laid out, because Bitmap.createBitmap rejects a width or height
        // of zero.
        val screenView = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(screenView)
        view.draw(canvas)
        return screenView
    }

    private fun shareBitmap(bitmap: Bitmap) {
        try {
            //create a file to write bitmap data
            val file = File(
                externalCacheDir, "Pixel Art Maker/"
            )
            file.mkdirs()
            // File drops the trailing slash, so the name is "Pixel Art Maker" and the target is
            // Pixel Art Maker/Pixel Art Maker.png in the external cache; each share overwrites
            // that same file.
            val shareImage = File(file, file.name + ".png")
            FileOutputStream(shareImage).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }
            // The authority must match a FileProvider declared for this package that covers the
            // cache path, otherwise getUriForFile throws and the catch below reports it.
            val pathToMyAttachedFile = FileProvider.getUriForFile(
                this,
                applicationContext.packageName + ".provider",
                shareImage
            )
            val intent = Intent(Intent.ACTION_SEND)
            // The receiver gets only a content URI, so it needs this read grant to open the file.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.putExtra(Intent.EXTRA_STREAM, pathToMyAttachedFile)
            intent.type = "image/png"
            startActivity(Intent.createChooser(intent, "Share via"))
        } catch (e: Exception) {
            // Any failure is logged and told to the user.
            Log.e("TAG", "shareBitmap: " + e.message)
            Toast.makeText(this, "The image could not be shared", Toast.LENGTH_SHORT).show()
        }
    }

    // Banner Listener
    private val bannerListener: BannerView.IListener = object : BannerView.IListener {
        // Each callback only logs under LOGTAG; a failed load leaves the banner slot empty and
        // nothing here retries.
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
