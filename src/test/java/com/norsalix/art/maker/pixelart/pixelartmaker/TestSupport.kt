package com.norsalix.art.maker.pixelart.pixelartmaker

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import com.android.providers.media.MediaProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.util.Random

/** What the tests share: the media provider, images on the storage, and waiting for work off the main thread. */
object TestSupport {

    val pictures: File get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

    /**
     * Lays the storage out as a device does, the public folders inside external storage, with the
     * media provider that a device has. FileProvider keeps the roots it found in a static cache:
     * each test has new folders.
     */
    fun setUpDevice() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // This registers MediaProvider under the "media" authority that MediaStore URIs use.
        Robolectric.setupContentProvider(MediaProvider::class.java, "media")
    }

    /** Runs the main looper until the condition holds, as the threads of ffmpeg and Glide finish. */
    fun waitUntil(condition: () -> Boolean) {
        // After 30 seconds the check fails the test instead of letting it loop forever.
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // The sleep lets the worker threads run, and idle then runs what they posted to the
            // main looper.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** A PNG of random pixels, so that blocks of one colour show where it was pixelated. */
    fun writeNoise(file: File, width: Int, height: Int): File {
        // A fixed seed of 7 makes every run draw the same pixels.
        val random = Random(7)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // Alpha is forced to 0xFF so every pixel is opaque. Neighbours rarely match, so a uniform
        // block points to pixelation.
        bitmap.setPixels(IntArray(width * height) { random.nextInt() or 0xFF000000.toInt() }, 0, width, 0, 0, width, height)
        file.parentFile!!.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** Taps Create on the main screen, then the camera or the gallery in its dialog: the intent that MainActivity sends. */
    fun choose(main: MainActivity, choice: Int): Intent {
        main.findViewById<View>(R.id.createPixelate).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(choice).performClick()
        val sent = shadowOf(main).nextStartedActivityForResult.intent
        // The list is cleared so that the next nextStartedActivity is what the result starts, not
        // this pick.
        shadowOf(main).clearNextStartedActivities()
        return sent
    }

    /** The gallery's part: the picked image's row of the media provider goes back to MainActivity. */
    fun openFromGallery(image: File): PixelateActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pick = choose(main, R.id.gallery)
        // This looks up the file's row by its _data path and returns the row's _id.
        val id = main.contentResolver.query(pick.data!!, arrayOf("_id"), "_data=?", arrayOf(image.path), null)!!
            .use { it.moveToFirst(); it.getLong(0) }
        // The result carries the row's content URI, as a gallery would, and FilePath turns it back
        // into the path.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)))
        val pixelate = Robolectric.buildActivity(PixelateActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // This runs what PixelateActivity posted to the main looper during setup.
        shadowOf(Looper.getMainLooper()).idle()
        return pixelate
    }
}
