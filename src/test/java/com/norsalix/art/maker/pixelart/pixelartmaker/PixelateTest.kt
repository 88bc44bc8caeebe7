/*
 * Robolectric tests that take an image from MainActivity to PixelateActivity by the camera or the
 * gallery route. They move the crop window with synthetic touch events and check the PNG that a
 * save hands on to PreviewActivity. The source images are random noise, so a square of a single
 * colour shows where pixelation happened. Before each test, setUp lays out fresh storage and a
 * media provider. The helpers read the window through CropImageView's static edges, send down,
 * move and up events, and wait out the work that runs off the main thread.
 */
package com.norsalix.art.maker.pixelart.pixelartmaker

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.exifinterface.media.ExifInterface
import com.google.android.material.slider.Slider
import com.norsalix.art.maker.pixelart.pixelartmaker.TestSupport.choose
import com.norsalix.art.maker.pixelart.pixelartmaker.TestSupport.openFromGallery
import com.norsalix.art.maker.pixelart.pixelartmaker.TestSupport.pictures
import com.norsalix.art.maker.pixelart.pixelartmaker.TestSupport.waitUntil
import com.norsalix.art.maker.pixelart.pixelartmaker.TestSupport.writeNoise
import com.norsalix.art.maker.pixelart.pixelartmaker.cropper.CropImageView
import com.norsalix.art.maker.pixelart.pixelartmaker.cropper.cropwindow.CropOverlayView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PixelateTest {

    @Before
    fun setUp() {
        TestSupport.setUpDevice()
    }

    @Test
    fun cameraPhotoIsScaledTurnedAndShown() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The EXTRA_OUTPUT URI in the capture intent is the FileProvider URI of MainActivity's
        // cache file. The test plays the camera's part by writing a JPEG through that URI.
        val capture = choose(main, R.id.camera)
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The camera's part: a 2400x1200 photo, red on the left and blue on the right, taken turned (EXIF 6).
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        val photo = Bitmap.createBitmap(2400, 1200, Bitmap.Config.ARGB_8888)
        photo.eraseColor(Color.RED)
        // This fills the right half, x from 1200 to 2399, with blue.
        for (x in 1200 until 2400) for (y in 0 until 1200) photo.setPixel(x, y, Color.BLUE)
        val jpeg = File.createTempFile("photo", ".jpg")
        jpeg.outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val exif = ExifInterface(jpeg.path)
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
        exif.saveAttributes()
        main.contentResolver.openOutputStream(output)!!.use { it.write(jpeg.readBytes()) }
        // The data is null because the camera branch reads only cameraFile, never the returned
        // intent.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null)

        val start = shadowOf(main).nextStartedActivity
        assertEquals(1, start.getIntExtra("value", 0))
        val pixelate = Robolectric.buildActivity(PixelateActivity::class.java, start).setup().get()
        // Exactly one file is expected in Pictures/Pixelate/Temp, and the activity's path must
        // point at it.
        val saved = File(pictures, "Pixelate/Temp").listFiles()!!.single()
        assertEquals(saved.path, pixelate.path)
        // Bytes 1 to 3 of a PNG file's signature spell "PNG".
        assertEquals("PNG", String(saved.readBytes().copyOfRange(1, 4)))
        val png = BitmapFactory.decodeFile(saved.path)
        // Scaled to 1080x540, then turned a quarter clockwise: the left half is now on top.
        assertEquals(540, png.width)
        assertEquals(1080, png.height)
        // x = 270 is the middle of the 540-pixel width. y = 200 lies in the top (red) half and y =
        // 880 in the bottom (blue) half, and the loose thresholds allow for JPEG error.
        assertTrue(Color.red(png.getPixel(270, 200)) > 200 && Color.blue(png.getPixel(270, 200)) < 50)
        assertTrue(Color.blue(png.getPixel(270, 880)) > 200 && Color.red(png.getPixel(270, 880)) < 50)
        waitUntil { pixelate.findViewById<ImageView>(R.id.imagePixelate).drawable != null }
    }

    @Test
    fun galleryImageIsShownWithItsPath() {
        val image = writeNoise(File(pictures, "picked.png"), 640, 480)
        // For a file URI, getPath returns the URI's path unchanged.
        assertEquals(image.path, FilePath.getPath(RuntimeEnvironment.getApplication(), Uri.fromFile(image)))
        val pixelate = openFromGallery(image)
        assertEquals(2, pixelate.intent.getIntExtra("value", 0))
        assertEquals(image.path, pixelate.path)
        waitUntil { pixelate.findViewById<ImageView>(R.id.imagePixelate).drawable != null }
    }

    @Test
    fun cancelledCameraOrPickStartsNothing() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(main).receiveResult(choose(main, R.id.camera), Activity.RESULT_CANCELED, null)
        shadowOf(main).receiveResult(choose(main, R.id.gallery), Activity.RESULT_CANCELED, null)
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun partSavePixelatesOnlyTheWindow() {
        val pixelate = openFromGallery(writeNoise(File(pictures, "picked.png"), 640, 480))
        // This switches to window mode, which lets the overlay take drags.
        pixelate.findViewById<View>(R.id.imagePartPixelate).performClick()
        val overlay = pixelate.findViewById<CropOverlayView>(R.id.CropOverlayView)
        // The image shows at 320x240; the window starts a tenth in from each side.
        assertEquals(listOf(32f, 24f, 288f, 216f), edges())
        // The drag starts at the centre, inside the window, so the whole window moves by (20, 10).
        drag(overlay, 160f, 120f, 180f, 130f)
        assertEquals(listOf(52f, 34f, 308f, 226f), edges())
        // The drag starts on the right edge at 308 and pulls it to 400. The edge is clamped to the
        // view's width of 320.
        drag(overlay, 308f, 120f, 400f, 120f)
        assertEquals(listOf(52f, 34f, 320f, 226f), edges())
        // The drag grabs the top-left corner and moves it by (50, 20), while the right and bottom
        // edges stay put.
        drag(overlay, 52f, 34f, 102f, 54f)
        assertEquals(listOf(102f, 54f, 320f, 226f), edges())
        // The slider value sets a block size of 10.
        pixelate.findViewById<Slider>(R.id.partImagePixelateSlider).value = 10f

        val out = save(pixelate)
        // In the image the window is (204, 108)-(640, 452); ffmpeg cuts it from 2 pixels before.
        assertBlock(out, 202, 106, 10)
        // This block is 40 blocks right and 30 down from the first one, at (602, 406), and still
        // inside the window.
        assertBlock(out, 202 + 10 * 40, 106 + 10 * 30, 10)
        // The point (100, 100) lies outside the window, so the noise there is untouched.
        assertFalse(uniform(out, 100, 100, 10))
    }

    @Test
    fun fullSavePixelatesTheWholeImage() {
        val pixelate = openFromGallery(writeNoise(File(pictures, "picked.png"), 640, 480))
        // Window mode has to be on first, or the overlay ignores the drag.
        pixelate.findViewById<View>(R.id.imagePartPixelate).performClick()
        // Moved past the image's corner, the window stops at it.
        drag(pixelate.findViewById(R.id.CropOverlayView), 160f, 120f, -200f, -200f)
        assertEquals(listOf(0f, 0f, 256f, 192f), edges())
        pixelate.findViewById<View>(R.id.fullImagePixelate).performClick()
        // Switching to full mode is expected to put the window back at its starting edges.
        assertEquals(listOf(32f, 24f, 288f, 216f), edges())

        val out = save(pixelate)
        // Before the slider moves the block size is the 20 that it shows: 32x24 blocks.
        assertEquals(20, pixelate.findViewById<Slider>(R.id.partImagePixelateSlider).value.toInt())
        // A full save keeps the source's size of 640x480.
        assertEquals(640, out.width)
        assertEquals(480, out.height)
        assertBlock(out, 0, 0, 20)
        // The point (600, 440) is column 30 and row 22 of the 32x24 grid, and its right neighbour
        // at x = 620 is the last column.
        assertBlock(out, 20 * 30, 20 * 22, 20)
    }

    @Test
    fun failedSaveDismissesTheDialogAndOpensNothing() {
        val image = writeNoise(File(pictures, "picked.png"), 640, 480)
        val pixelate = openFromGallery(image)
        // The source is deleted after it is opened, so the save has nothing to read.
        image.delete()
        pixelate.findViewById<View>(R.id.fullImagePixelate).performClick()
        pixelate.findViewById<View>(R.id.saveButton).performClick()
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        // The progress dialog has to close even when the save fails, and no preview may start.
        waitUntil { !progress.isShowing }
        assertNull(shadowOf(pixelate).nextStartedActivity)
    }

    /**
     * This reads the edges the overlay last published, in the order left, top, right, bottom.
     */
    private fun edges() = listOf(CropImageView.left, CropImageView.top, CropImageView.right, CropImageView.bottom)

    private fun drag(view: View, fromX: Float, fromY: Float, toX: Float, toY: Float) {
        // A single ACTION_MOVE jumps straight to the target, so the whole delta is applied at
        // once, and ACTION_UP then ends the drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0))
    }

    /** Saves, waits for ffmpeg, and reads the image that Preview is opened with. */
    private fun save(pixelate: PixelateActivity): Bitmap {
        pixelate.findViewById<View>(R.id.saveButton).performClick()
        // peek leaves the started intent in place, so nextStartedActivity can still take it on the
        // next line.
        waitUntil { shadowOf(pixelate).peekNextStartedActivity() != null }
        val preview = shadowOf(pixelate).nextStartedActivity
        assertEquals(PreviewActivity::class.java.name, preview.component!!.className)
        // A value of 1 marks a preview opened after a save; My Creation opens it with 2.
        assertEquals(1, preview.getIntExtra("value", 0))
        val saved = File(preview.getStringExtra("final_image")!!)
        assertEquals(File(pictures, "Pixel Art Maker"), saved.parentFile)
        assertTrue(saved.name.matches(Regex("Image-\\d+\\.png")))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        return BitmapFactory.decodeFile(saved.path)
    }

    /**
     * This compares every pixel of the size-by-size square with its top-left pixel.
     */
    private fun uniform(image: Bitmap, x: Int, y: Int, size: Int) =
        (x until x + size).all { i -> (y until y + size).all { j -> image.getPixel(i, j) == image.getPixel(x, y) } }

    /** One block of the given size: all of one colour, and the next block of another. */
    private fun assertBlock(image: Bitmap, x: Int, y: Int, size: Int) {
        assertTrue(uniform(image, x, y, size))
        // The right neighbour must differ, so the square is one block and not part of a wider flat
        // area. x + size has to lie inside the image.
        assertNotEquals(image.getPixel(x, y), image.getPixel(x + size, y))
    }
}
