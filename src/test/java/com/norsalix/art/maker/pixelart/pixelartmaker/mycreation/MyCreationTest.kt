/*
 * Tests MyCreationActivity, which lists the PNGs in Pictures/Pixel Art Maker. The tests check the
 * empty state, each row's name, size in KB and thumbnail, and the back button. Tapping a row is
 * expected to open PreviewActivity with value 2, and each row's share and delete buttons act on
 * its own file. save writes a small PNG and then sets the file's exact byte length, so the size
 * shown can be predicted. The activity is opened the same way MainActivity opens it.
 */
package com.norsalix.art.maker.pixelart.pixelartmaker.mycreation

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norsalix.art.maker.pixelart.pixelartmaker.BuildConfig
import com.norsalix.art.maker.pixelart.pixelartmaker.MainActivity
import com.norsalix.art.maker.pixelart.pixelartmaker.PreviewActivity
import com.norsalix.art.maker.pixelart.pixelartmaker.R
import com.norsalix.art.maker.pixelart.pixelartmaker.TestSupport
import com.norsalix.art.maker.pixelart.pixelartmaker.TestSupport.pictures
import com.norsalix.art.maker.pixelart.pixelartmaker.TestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.io.RandomAccessFile

@RunWith(RobolectricTestRunner::class)
class MyCreationTest {

    /**
     * This is a getter, so it follows the pictures folder that setUpDevice lays out fresh for each
     * test.
     */
    private val folder get() = File(pictures, "Pixel Art Maker")

    @Before
    fun setUp() {
        TestSupport.setUpDevice()
    }

    /** A saved PNG padded to the given size in bytes. */
    private fun save(name: String, bytes: Long): File {
        val file = File(folder, name)
        folder.mkdirs()
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // This sets the file's length to exactly the given number of bytes, whatever the PNG
        // itself took.
        RandomAccessFile(file, "rw").use { it.setLength(bytes) }
        return file
    }

    /** My Creation as MainActivity's myCreation opens it. */
    private fun open(): ActivityController<MyCreationActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.myCreation).performClick()
        // The activity is built from the very intent that MainActivity's myCreation button
        // started.
        return Robolectric.buildActivity(MyCreationActivity::class.java, shadowOf(main).nextStartedActivity).setup()
    }

    private fun row(activity: MyCreationActivity, name: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.myCreationRecyclerView)
        // Only rows the RecyclerView has laid out are searched. single fails when no row or more
        // than one row carries the name.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.imageName).text == name }
    }

    @Test
    fun listsTheSavedImagesOrNoItems() {
        val controller = open()
        val activity = controller.get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.noItemText).visibility)
        // An empty list hides the RecyclerView as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.myCreationRecyclerView).visibility)

        save("Image-1.png", 2560)
        save("Image-2.png", 1024)
        // This copy lies outside the Pixel Art Maker folder, so it must not be listed, which
        // leaves two rows.
        File(pictures, "elsewhere.png").writeBytes(File(folder, "Image-2.png").readBytes())
        // Files added while the activity runs are expected to show after a pause and resume, once
        // the looper has run.
        controller.pause().resume()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.noItemText).visibility)
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.myCreationRecyclerView).childCount)
        // Sizes are bytes divided by 1024 with one decimal: 2560 gives "2.5 KB" and 1024 gives
        // "1.0 KB".
        assertEquals("2.5 KB", row(activity, "Image-1.png").findViewById<TextView>(R.id.imageSize).text)
        assertEquals("1.0 KB", row(activity, "Image-2.png").findViewById<TextView>(R.id.imageSize).text)
        // The thumbnail loads off the main thread, so the test waits for it.
        waitUntil { row(activity, "Image-1.png").findViewById<ImageView>(R.id.imageSaved).drawable != null }

        activity.findViewById<View>(R.id.backFromMyCreation).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tapOpensThePreviewWithoutHome() {
        val image = save("Image-1.png", 2560)
        val activity = open().get()
        row(activity, "Image-1.png").performClick()

        val intent = shadowOf(activity).nextStartedActivity
        // Value 2 with the PreviewImage extra marks a preview opened from the list, and Preview
        // then hides home.
        assertEquals(2, intent.getIntExtra("value", 0))
        assertEquals(image.path, intent.getStringExtra("PreviewImage"))
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
        assertEquals(View.INVISIBLE, preview.findViewById<View>(R.id.homeButton).visibility)
    }

    @Test
    fun rowSharesAndDeletesItsFile() {
        val image = save("Image-1.png", 2560)
        save("Image-2.png", 1024)
        val activity = open().get()

        // A row's share starts ACTION_SEND directly, with no chooser, using a FileProvider URI.
        row(activity, "Image-1.png").findViewById<View>(R.id.shareImage).performClick()
        val send = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(BuildConfig.APPLICATION_ID + ".provider", uri.authority)
        assertTrue(image.readBytes().contentEquals(activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() }))

        row(activity, "Image-1.png").findViewById<View>(R.id.deleteImage).performClick()
        // The looper is run so the deletion reaches the adapter. One item remains, and it is also
        // the only child laid out.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(image.exists())
        val list = activity.findViewById<RecyclerView>(R.id.myCreationRecyclerView)
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(1, list.childCount)
    }
}
