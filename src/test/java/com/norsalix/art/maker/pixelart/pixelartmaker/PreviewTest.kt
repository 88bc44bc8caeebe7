/*
 * Tests PreviewActivity as it is opened after a save, with value 1 and a final_image path. setUp
 * writes a red 64x48 PNG into Pictures/Pixel Art Maker, named the way saves are named. The tests
 * cover the home and back buttons, deleting the file so that My Creation no longer lists it, and
 * sharing. Sharing writes a PNG of the shown view into the external cache and sends it through a
 * chooser with a FileProvider URI and a read grant.
 */
package com.norsalix.art.maker.pixelart.pixelartmaker

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.norsalix.art.maker.pixelart.pixelartmaker.TestSupport.openFromGallery
import com.norsalix.art.maker.pixelart.pixelartmaker.TestSupport.pictures
import com.norsalix.art.maker.pixelart.pixelartmaker.TestSupport.waitUntil
import com.norsalix.art.maker.pixelart.pixelartmaker.TestSupport.writeNoise
import com.norsalix.art.maker.pixelart.pixelartmaker.mycreation.MyCreationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PreviewTest {

    /**
     * This is set in setUp before every test, after setUpDevice has laid out the storage.
     */
    private lateinit var saved: File

    @Before
    fun setUp() {
        TestSupport.setUpDevice()
        saved = File(pictures, "Pixel Art Maker/Image-7.png")
        saved.parentFile!!.mkdirs()
        val image = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)
        image.eraseColor(Color.RED)
        saved.outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Preview as PixelateActivity opens it after a save. */
    private fun openPreview(): PreviewActivity {
        // These are the extras PixelateActivity is expected to send after a save: value 1 and the
        // saved path.
        val intent = Intent(RuntimeEnvironment.getApplication(), PreviewActivity::class.java)
            .putExtra("value", 1).putExtra("final_image", saved.path)
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
        // The image view is loaded off the main thread, so the buttons are used only once a
        // drawable is present.
        waitUntil { preview.findViewById<ImageView>(R.id.finalImage).drawable != null }
        return preview
    }

    @Test
    fun homeAfterASaveClosesPixelateAndPreview() {
        val pixelate = openFromGallery(writeNoise(File(pictures, "picked.png"), 640, 480))
        pixelate.findViewById<View>(R.id.fullImagePixelate).performClick()
        pixelate.findViewById<View>(R.id.saveButton).performClick()
        waitUntil { shadowOf(pixelate).peekNextStartedActivity() != null }
        // This preview is built from the intent the real save flow started, not from openPreview.
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, shadowOf(pixelate).nextStartedActivity).setup().get()
        waitUntil { preview.findViewById<ImageView>(R.id.finalImage).drawable != null }
        // Home shows after a save; MyCreationTest checks that it is invisible when value is 2.
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.homeButton).visibility)

        preview.findViewById<View>(R.id.homeButton).performClick()
        // One tap on home is expected to finish both Pixelate and Preview.
        assertTrue(pixelate.isFinishing)
        assertTrue(preview.isFinishing)
    }

    @Test
    fun backFinishesThePreview() {
        val preview = openPreview()
        preview.findViewById<View>(R.id.backFromPreviewScreen).performClick()
        assertTrue(preview.isFinishing)
        // Back only closes the screen and leaves the file in place.
        assertTrue(saved.exists())
    }

    @Test
    fun deleteRemovesTheFileThroughTheMediaProvider() {
        val preview = openPreview()
        preview.findViewById<View>(R.id.deleteImage).performClick()
        assertFalse(saved.exists())
        assertTrue(preview.isFinishing)

        val myCreation = Robolectric.buildActivity(MyCreationActivity::class.java).setup().get()
        // A fresh My Creation shows its empty text, so the deleted image is no longer listed.
        assertEquals(View.VISIBLE, myCreation.findViewById<View>(R.id.noItemText).visibility)
    }

    @Test
    fun shareSendsAPngOfTheShownView() {
        val preview = openPreview()
        preview.findViewById<View>(R.id.shareImage).performClick()

        // Sharing writes this fixed file name in the external cache, so each share replaces the
        // previous file.
        val shared = File(preview.externalCacheDir, "Pixel Art Maker/Pixel Art Maker.png")
        val picture = BitmapFactory.decodeFile(shared.path)
        val view = preview.findViewById<View>(R.id.finalImage)
        // The width matches the view rather than the 64-pixel file, so the shared PNG is drawn
        // from the view.
        assertEquals(view.width, picture.width)
        assertEquals(Color.RED, picture.getPixel(picture.width / 2, picture.height / 2))
        val chooser = shadowOf(preview).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The send intent sits inside the chooser as its EXTRA_INTENT.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("image/png", send.type)
        // The read grant lets the receiving app open the content URI.
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals(BuildConfig.APPLICATION_ID + ".provider", uri.authority)
        // Reading the URI through the resolver must give exactly the bytes of the cached file.
        assertTrue(shared.readBytes().contentEquals(preview.contentResolver.openInputStream(uri)!!.use { it.readBytes() }))
    }
}
