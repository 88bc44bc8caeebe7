/*
 * Lets the user pixelate a photo, either the whole picture or a chosen rectangle, and saves the
 * result as a new PNG. onCreate reads the image from the intent extras. A camera image is first
 * shrunk, turned by its EXIF tag and rewritten by compressImage, while a gallery image is used
 * from its own path; both paths end in setLayouts, which sizes the preview and crop views. The
 * mode cards set pixelCheck and the slider sets pixelValue. The save button turns the on-screen
 * crop box into image pixels and passes it to make, which runs FFmpeg in the background. On
 * success an interstitial is shown, and when it ends or fails to show, PreviewActivity opens with
 * the output file; onResume loads that interstitial beforehand.
 */
package com.norsalix.art.maker.pixelart.pixelartmaker

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.exifinterface.media.ExifInterface

import com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL
import com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS
import com.arthenica.mobileffmpeg.FFmpeg
import com.bumptech.glide.Glide
import com.google.android.material.card.MaterialCardView
import com.google.android.material.slider.Slider
import com.norsalix.art.maker.pixelart.pixelartmaker.cropper.CropImageView
import com.norsalix.art.maker.pixelart.pixelartmaker.cropper.cropwindow.CropOverlayView
import com.unity3d.ads.IUnityAdsLoadListener
import com.unity3d.ads.IUnityAdsShowListener
import com.unity3d.ads.UnityAds
import com.unity3d.ads.UnityAdsShowOptions
import com.unity3d.ads.metadata.MediationMetaData
import com.unity3d.ads.metadata.PlayerMetaData
import com.unity3d.services.banners.BannerErrorInfo
import com.unity3d.services.banners.BannerView
import com.unity3d.services.banners.UnityBannerSize

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Random

import kotlin.math.roundToInt

class PixelateActivity : AppCompatActivity() {
    /**
     * File that FFmpeg reads as input. It is set from the gallery URI or to the rewritten camera
     * file, and stays empty if neither branch in onCreate runs.
     */
    var path = ""
    /**
     * Block size of the pixel effect, in pixels per side. It is kept in step with the slider, and
     * make uses it both as divisor and as multiplier.
     */
    private var pixelValue = 20
    private var image: String? = null
    private val LOGTAG = "UnityAdsExample"
    private var bottomBanner: BannerView? = null
    private var bannerLayout: RelativeLayout? = null
    private var bitmap: Bitmap? = null
    /**
     * Pixel size of the image FFmpeg will read. The save button scales the crop box by these
     * values, so they have to match the file at path.
     */
    private var oVHeight = 0
    private var oVWidth = 0
    /**
     * Mode chosen by the user: 0 until a mode card is tapped, 1 for part of the image and 2 for
     * the whole image. make treats every value other than 2 as the partial mode.
     */
    private var pixelCheck = 0
    private var screenWidth = 0
    private var screenHeight = 0
    private var cropOverlayView: CropOverlayView? = null
    private var imageView: ImageView? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Crop box edges in image pixels. The save button writes them just before it calls make.
     */
    private var tempLeft = 0
    private var tempTop = 0
    private var tempRight = 0
    private var tempBottom = 0

    private val interstitialPlacementId = "Interstitial_Android"
    private val rewardedPlacementId = "rewardedVideo"
    /**
     * Ordinal sent with the mediation metadata on each ad load. It goes up by one per load, so
     * each onResume sends a new value.
     */
    private var ordinal = 1;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pixelate)

        bannerLayout = findViewById(R.id.banner_ad);
        // A 320 by 50 banner for a fixed placement. It is created, loaded and added to its
        // container, and its listener only logs what happens.
        bottomBanner = BannerView(this, "Banner_Android", UnityBannerSize(320, 50));
        bottomBanner!!.listener = bannerListener;
        bottomBanner!!.load();
        bannerLayout!!.addView(bottomBanner)
        cropOverlayView = CropOverlayView(this)
        // Stores this instance in the companion field fa. onDestroy clears it only while it still
        // points here.
        fa = this
        imageView = findViewById(R.id.imagePixelate)
        // The crop view starts hidden and the slider disabled. Both are enabled only by the mode
        // cards, so no crop box or block size can be chosen before a mode is set.
        findViewById<CropImageView>(R.id.cropImageView).visibility = View.INVISIBLE
        findViewById<CropImageView>(R.id.cropImageView).bringToFront()
        findViewById<Slider>(R.id.partImagePixelateSlider).isEnabled = false

        findViewById<ImageView>(R.id.backFromPixelate).setOnClickListener {
            finish()
            pixelCheck = 0
        }

        val extras = intent.extras
        if (extras != null) {
            // Value 1 means a camera image and 2 a gallery image, and a missing key counts as 1.
            // Any other value, or no extras at all, leaves bitmap null and path empty.
            when (extras.getInt("value", 1)) {
                1 -> {
                    image = extras.getString("image_from_camera")
                    val pathToImage = extras.getString("camera_file")
                    // Here the decoded bitmap only supplies a size. compressImage later replaces
                    // that size with the size of the file it writes.
                    val selectedFileUri = Uri.parse(image)
                    bitmap = uriToBitmap(selectedFileUri)
                    oVHeight = bitmap!!.height
                    oVWidth = bitmap!!.width
                    // compressImage takes the camera_file extra, not the image URI, and sets path,
                    // the size fields and the layouts itself.
                    compressImage(pathToImage!!)
                }
                2 -> {
                    image = extras.getString("image_from_gallery")
                    val selectedFileUri = Uri.parse(image)
                    // The gallery image is not rewritten. FFmpeg reads the original file, and the
                    // crop math uses the decoded bitmap's own size.
                    path = FilePath.getPath(this, selectedFileUri)
                    bitmap = uriToBitmap(selectedFileUri)
                    Glide.with(this).load(bitmap).into(findViewById<ImageView>(R.id.imagePixelate))
                    oVHeight = bitmap!!.height
                    oVWidth = bitmap!!.width
                    setLayouts()
                }
                else -> {
                }
            }
        }

        findViewById<ImageView>(R.id.saveButton).setOnClickListener {

            // Converts the crop box from view pixels to image pixels by the ratio of image size to
            // view size; CropImageView.left and the other edges are treated as view coordinates.
            // Example: a 1080 wide image in a 540 wide view doubles every x, so a left edge at 100
            // becomes 200.
            val aspectWidth = oVWidth.toFloat()
            val aspectHeight = oVHeight.toFloat()
            val viewWidth = findViewById<CropImageView>(R.id.cropImageView).width.toFloat()
            val viewHeight = findViewById<CropImageView>(R.id.cropImageView).height.toFloat()
            tempLeft = (CropImageView.left * aspectWidth / viewWidth).toInt()
            tempRight = (CropImageView.right * aspectWidth / viewWidth).toInt()
            tempTop = (CropImageView.top * aspectHeight / viewHeight).toInt()
            tempBottom = (CropImageView.bottom * aspectHeight / viewHeight).toInt()
            var cropHeight = tempBottom - tempTop
            var cropWidth = tempRight - tempLeft
            // A box side of 45 pixels or less is replaced by a fixed size, 60 for height and 180
            // for width, while tempLeft and tempTop keep their computed values. In full-image mode
            // make receives these values but the full command does not use them.
            if (cropHeight <= 45) {
                cropHeight = 60
            }
            if (cropWidth <= 45) {
                cropWidth = 180
            }
            // Every number is passed as a string because make splices it straight into the FFmpeg
            // filter text.
            make(
                path,
                cropWidth.toString(),
                cropHeight.toString(),
                tempLeft.toString(),
                tempTop.toString()
            )
        }

        // Part mode sets pixelCheck to 1 and calls blurFullImage(false) on two overlays. One is
        // the overlay found by id in the layout. The other is the separate cropOverlayView built
        // in onCreate, which is never added to the layout here. The crop view and slider are then
        // shown.
        findViewById<MaterialCardView>(R.id.imagePartPixelate).setOnClickListener {
            findViewById<ImageView>(R.id.saveButton).visibility = View.VISIBLE
            pixelCheck = 1
            findViewById<CropOverlayView>(R.id.CropOverlayView).blurFullImage(false)
            cropOverlayView!!.blurFullImage(false)
            cropOverlayView!!.invalidate()
            findViewById<CropOverlayView>(R.id.CropOverlayView).invalidate()
            findViewById<Slider>(R.id.partImagePixelateSlider).visibility = View.VISIBLE
            findViewById<Slider>(R.id.partImagePixelateSlider).isEnabled = true
            findViewById<CropImageView>(R.id.cropImageView).visibility = View.VISIBLE;
        }

        // Full mode sets pixelCheck to 2 and resets the layout overlay before calling
        // blurFullImage(true). The crop view is set to GONE and then back to VISIBLE in the same
        // handler, so it ends up visible.
        findViewById<MaterialCardView>(R.id.fullImagePixelate).setOnClickListener {
            findViewById<ImageView>(R.id.saveButton).visibility = View.VISIBLE
            pixelCheck = 2

            findViewById<CropImageView>(R.id.cropImageView).visibility = View.GONE
            findViewById<Slider>(R.id.partImagePixelateSlider).visibility = View.VISIBLE
            findViewById<Slider>(R.id.partImagePixelateSlider).isEnabled = true;
            findViewById<CropImageView>(R.id.cropImageView).visibility = View.VISIBLE

            findViewById<CropOverlayView>(R.id.CropOverlayView).resetCropOverlayView()
            findViewById<CropOverlayView>(R.id.CropOverlayView).blurFullImage(true)
            cropOverlayView!!.blurFullImage(true)
            cropOverlayView!!.invalidate()
            findViewById<CropOverlayView>(R.id.CropOverlayView).invalidate()
        }
        // The slider range is 1 to 50, which keeps the FFmpeg divisor above zero. pixelValue starts
        // at the 20 that the slider shows.
        findViewById<Slider>(R.id.partImagePixelateSlider).setValueTo(50F)
        findViewById<Slider>(R.id.partImagePixelateSlider).setValueFrom(1F)
        findViewById<Slider>(R.id.partImagePixelateSlider).value = 20F

        // Each change sends the new block size to the overlay for its preview and stores it for
        // make. The value is truncated to an int, so 20.7 would become 20.
        findViewById<Slider>(R.id.partImagePixelateSlider).addOnChangeListener { slider, value, fromUser ->
            findViewById<CropOverlayView>(R.id.CropOverlayView).setValue(slider.value.toInt())
            findViewById<CropOverlayView>(R.id.CropOverlayView).invalidate()
            pixelValue = slider.value.toInt()
        }
    }

    /**
     * Builds one of two FFmpeg commands and runs it asynchronously. x and y are the crop box's
     * top-left corner in image pixels, and outWidth and outHeight are its size. The dialog cannot
     * be cancelled, and it is closed by the callback on success, cancel or failure, or by the
     * catch if building or starting the command throws.
     */
    private fun make(path: String, outWidth: String, outHeight: String, x: String, y: String) {
       val progressDialog = ProgressDialog(this);
        progressDialog.setMessage("Please Wait...")
        progressDialog.setCancelable(false)
        progressDialog.show()

        // Output goes to a Pixel Art Maker folder in the public Pictures directory, which is
        // created on first use.
        val outputFileDefaultStorageLocation =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .toString();

        val PixelPath = File("$outputFileDefaultStorageLocation/Pixel Art Maker")
        if (!PixelPath.exists()) {
            PixelPath.mkdirs()
        }
        // The name uses a random number from 0 to 9999, so repeated saves go into the same folder
        // under short names. A name already taken is drawn again, as FFmpeg does not overwrite.
        var imageTitle: String
        do {
            imageTitle = "Image-" + Random().nextInt(10000) + ".png"
        } while (File(PixelPath, imageTitle).exists())
        // Builds the same folder path as PixelPath again and appends the chosen name.
        val outputImageFile =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .toString() + "/Pixel Art Maker/" + imageTitle
        try {
            // Partial filter: the input feeds both a background with a radius-1 average blur and a
            // crop placed two pixels up and left of the box corner, with 2 used for a coordinate
            // that is 0. The crop is shrunk by pixelValue, scaled back up by nearest neighbour and
            // laid over the background at the same offset. Example: x 100, y 0, pixelValue 20 and
            // a 200 by 60 box give crop=200:60:100-2:2, a 10 by 3 middle step, and a 200 by 60
            // patch placed at 98,2.
            val partialCommand = arrayOf(
                "-i", path,
                "-filter_complex", "[0:v]avgblur=1[bg];[0:v]crop=" + outWidth + ":" + outHeight + ":" +
                        (if (x == "0") "2" else "$x-2") +
                        ":" +
                        (if (y == "0") "2" else "$y-2") +
                        "[cv]" +
                        ";[cv]scale=iw/" + pixelValue + ":ih/" + pixelValue +
                        "[sv];" +
                        "[sv]scale=" + pixelValue + "*iw:" + pixelValue + "*ih:flags=neighbor[ss]" +
                        ";[bg][ss]overlay=" +
                        (if (x == "0") "2" else "$x-2") +
                        ":" +
                        (if (y == "0") "2" else "$y-2"),
                "-c:a", "copy", "-movflags", "faststart", outputImageFile
            )
            // Full filter: the whole image is shrunk by pixelValue on each side and scaled back up
            // by nearest neighbour, so each pixelValue by pixelValue block takes one colour.
            // Example: a 1080 by 1920 image at 20 becomes 54 by 96 and then 1080 by 1920 again.
            val fullCommand = arrayOf(
                "-i", path,
                "-filter_complex", "scale=iw/" + pixelValue + ":ih/" + pixelValue + "[sv]," +
                        "[sv]scale=" + pixelValue + "*iw:" + pixelValue + "*ih:flags=neighbor",
                "-c:a", "copy", "-movflags", "faststart", outputImageFile
            )
            // Only pixelCheck 2 selects the full command; 0 and 1 both run the partial one. The
            // output path goes on only after success, when showAd receives it. Cancel and failure
            // just close the dialog and log.
            FFmpeg.executeAsync(
                if (pixelCheck == 2) {
                    fullCommand
                } else {
                    partialCommand
                })
            { executionId, returnCode ->
                if (returnCode == RETURN_CODE_SUCCESS) {
                    showAd(true, outputImageFile)
                    progressDialog.dismiss()
                    Log.i("MSG", "Async command execution completed successfully.");
                } else if (returnCode == RETURN_CODE_CANCEL) {
                    progressDialog.dismiss()
                    Log.i("MSG", "Async command execution cancelled by user.");
                } else {
                    progressDialog.dismiss()
                    Log.i(
                        "MSG",
                        String.format(
                            "Async command execution failed with returnCode=%d.",
                            returnCode
                        )
                    );
                }
            }
        } catch (e: Exception) {
            progressDialog.dismiss()
        }
    }

    /**
     * Each banner event is only logged. Nothing here retries a failed load or hides the banner.
     */
    private val bannerListener: BannerView.IListener = object : BannerView.IListener {
        override fun onBannerLoaded(bannerView: BannerView) {
            Log.v(LOGTAG, "onBannerLoaded: " + bannerView.placementId);
        }

        override fun onBannerFailedToLoad(bannerView: BannerView?, errorInfo: BannerErrorInfo?) {
            Log.e(LOGTAG,
                "Unity Ads failed to load banner for " + bannerView!!.placementId + " with error: [" + errorInfo!!.errorCode + "] " + errorInfo.errorMessage);
        }

        override fun onBannerClick(bannerView: BannerView) {
            Log.v(LOGTAG, "onBannerClick: " + bannerView.placementId);
        }

        override fun onBannerLeftApplication(bannerView: BannerView) {
            Log.v(LOGTAG, "onBannerLeftApplication: " + bannerView.placementId);
        }
    }

    /**
     * Gives the preview image and the crop view the same size, worked out from the image size and
     * the screen. Wide or square images take the full screen width, with a height that keeps the
     * image ratio. Tall images take the screen width as their height. Example: a 1080 by 1920
     * image on a 1080 by 2340 screen reaches the last branch: width 1080/(1920/1080)=607 and
     * height 1080. Both then grow by 2340*80/1920=97, giving 704 by 1177.
     */
    private fun setLayouts() {
        screenWidth = Resources.getSystem().displayMetrics.widthPixels
        screenHeight = Resources.getSystem().displayMetrics.heightPixels
        val parameter: ViewGroup.LayoutParams
        parameter = findViewById<ImageView>(R.id.imagePixelate).layoutParams
        if (oVWidth >= oVHeight) {
            // Both branches give the same result, screen width by the scaled height, computed two
            // ways.
            if (oVWidth < screenWidth) {
                parameter.width = screenWidth
                parameter.height = (oVHeight * (screenWidth.toFloat() / oVWidth)).toInt()
            } else {
                parameter.width = screenWidth
                parameter.height = (screenWidth / (oVWidth.toFloat() / oVHeight)).toInt()
            }
        } else {
            // For a tall image the height is compared with the screen width, not the screen
            // height, so the long side is fitted to the width of the screen.
            if (oVHeight < screenWidth) {
                parameter.width = (oVWidth * (screenWidth.toFloat() / oVHeight)).toInt()
                parameter.height = screenWidth
            } else {
                // On screens taller than 1920 pixels, screenHeight*80/1920 is added to both sides,
                // so the box grows with the screen height.
                if (screenHeight > 1920) {
                    parameter.width = (screenWidth / (oVHeight.toFloat() / oVWidth)).toInt()
                    parameter.height = screenWidth
                    parameter.height += screenHeight * 80 / 1920
                    parameter.width += screenHeight * 80 / 1920
                } else {
                    parameter.width = (screenWidth / (oVHeight.toFloat() / oVWidth)).toInt()
                    parameter.height = screenWidth
                }
            }
        }
        // Both views receive the same params object, so they get the same width and height.
        findViewById<CropImageView>(R.id.cropImageView).layoutParams = parameter
        findViewById<ImageView>(R.id.imagePixelate).layoutParams = parameter
        // The crop view holds a blank bitmap of the layout size instead of the photo, so its
        // content matches the size the preview was given.
        findViewById<CropImageView>(R.id.cropImageView).setImageBitmap(
            Bitmap.createBitmap(
                parameter.width,
                parameter.height,
                Bitmap.Config.ARGB_8888
            )
        )
    }

    /**
     * Decodes the whole image at full size through a read-only file descriptor from the content
     * resolver, then closes the descriptor. A null descriptor makes the !! throw.
     */
    @Throws(IOException::class)
    private fun uriToBitmap(selectedFileUri: Uri): Bitmap? {
        val parcelFileDescriptor = contentResolver.openFileDescriptor(selectedFileUri, "r")
        val fileDescriptor = parcelFileDescriptor!!.fileDescriptor
        val image = BitmapFactory.decodeFileDescriptor(fileDescriptor)
        parcelFileDescriptor.close()
        return image
    }

    /**
     * Rewrites a camera image as a file no larger than 1080 by 2080, with its EXIF rotation
     * applied, and makes that file the FFmpeg input. It reads only the bounds first, chooses a
     * target size with the same aspect ratio, and decodes using the integer factor from
     * calculateInSampleSize. It draws the decoded pixels scaled into a bitmap of the target size,
     * turns that bitmap, writes it out and calls setLayouts. It returns the output file name.
     */
    private fun compressImage(imageUri: String): String? {
        val filePath = getRealPathFromURI(imageUri)!!
        var scaledBitmap: Bitmap? = null
        val options = BitmapFactory.Options()

        //by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
        //you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true
        var bmp = BitmapFactory.decodeFile(filePath, options)
        var actualHeight = options.outHeight
        var actualWidth = options.outWidth

        //max Height and width values of the compressed image is taken as 2080x1080
        val maxHeight = 2080.0f
        val maxWidth = 1080.0f
        var imgRatio = actualWidth / actualHeight.toFloat()
        val maxRatio = maxWidth / maxHeight

        //width and height values are set maintaining the aspect ratio of the image
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // Example: a 3000 by 4000 photo has ratio 0.75, above 1080/2080=0.519, so width
            // becomes 1080 and height becomes 4000*0.36=1440. A 1000 by 3000 photo, ratio 0.333,
            // instead keeps height 2080 and width 1000*2080/3000=693.
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight
                actualWidth = (imgRatio * actualWidth).toInt()
                actualHeight = maxHeight.toInt()
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth
                actualHeight = (imgRatio * actualHeight).toInt()
                actualWidth = maxWidth.toInt()
            } else {
                actualHeight = maxHeight.toInt()
                actualWidth = maxWidth.toInt()
            }
        }

        //setting inSampleSize value allows to load a scaled down version of the original image
        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight)

        //inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false

        //this options allow android to claim the bitmap memory if it runs low on memory
        options.inPurgeable = true
        options.inInputShareable = true
        options.inTempStorage = ByteArray(16 * 1024)
        try {
            //load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
        }
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888)
        } catch (exception: OutOfMemoryError) {
            exception.printStackTrace()
        }
        // The second decode set outWidth and outHeight to the sampled size, so these ratios map
        // the sampled bitmap onto the target. Scaling around the centre, with the bitmap drawn
        // centred, makes it fill the target bitmap.
        val ratioX = actualWidth / options.outWidth.toFloat()
        val ratioY = actualHeight / options.outHeight.toFloat()
        val middleX = actualWidth / 2.0f
        val middleY = actualHeight / 2.0f
        val scaleMatrix = Matrix()
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY)
        val canvas = Canvas(scaledBitmap!!)
        canvas.matrix = scaleMatrix
        canvas.drawBitmap(
            bmp,
            middleX - bmp.width / 2,
            middleY - bmp.height / 2,
            Paint(Paint.FILTER_BITMAP_FLAG)
        )

        //check the rotation of the image and display it properly
        var exif: ExifInterface
        try {
            exif = ExifInterface(filePath)
            // Only tags 6, 3 and 8 turn the image, by 90, 180 and 270 degrees. Any other value,
            // including the default 0, leaves an identity matrix, and the copy through
            // createBitmap still happens.
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
            Log.d("EXIF", "Exif: $orientation")
            val matrix = Matrix()
            if (orientation == 6) {
                matrix.postRotate(90f)
                Log.d("EXIF", "Exif: $orientation")
            } else if (orientation == 3) {
                matrix.postRotate(180f)
                Log.d("EXIF", "Exif: $orientation")
            } else if (orientation == 8) {
                matrix.postRotate(270f)
                Log.d("EXIF", "Exif: $orientation")
            }
            // The turned copy replaces scaledBitmap, so the sizes stored below are taken after the
            // turn; a 90 or 270 degree turn swaps width and height.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap,
                0,
                0,
                scaledBitmap.width,
                scaledBitmap.height,
                matrix,
                true)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        var out: FileOutputStream?
        val filename = getFilename()
        try {
            // PNG is lossless, so the quality value of 100 has no effect on the written file.
            out = FileOutputStream(filename)

            //write the compressed bitmap at the destination specified by filename.
            scaledBitmap!!.compress(Bitmap.CompressFormat.PNG, 100, out)
            out.close()
            // The size fields and path are set only after the write. If FileNotFoundException is
            // thrown, they keep the values from onCreate and path stays empty.
            oVHeight = scaledBitmap.height
            oVWidth = scaledBitmap.width
            val file = File(filename!!);
            path = file.path
            Glide.with(this).load(path).into(findViewById<ImageView>(R.id.imagePixelate))
            setLayouts()

            Log.d("Compressor", "Compressed image save in " + file.path)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        return filename
    }

    /**
     * Takes the smaller of the rounded height and width ratios, then raises it by one until the
     * sampled pixel count is no more than twice the requested area. Example: a 3000 by 4000 image
     * with a 1080 by 1440 target rounds both 2.78 ratios to 3. 12,000,000/9 is about 1.33 million,
     * under the 3.11 million cap, so the result is 3. An image already within the target gets 1.
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int,
    ): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {

            //take the smaller of the rounded height and width ratios
            val heightRatio = (height.toFloat() / reqHeight.toFloat()).roundToInt()
            val widthRatio = (width.toFloat() / reqWidth.toFloat()).roundToInt()
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }
        val totalPixels = (width * height).toFloat()

        //anything more than 2x the requested pixels we'll sample down further
        val totalReqPixelsCap = (reqWidth * reqHeight * 2).toFloat()
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++
        }
        return inSampleSize
    }

    /**
     * Names the temporary file by the current time in milliseconds, inside a Pixelate/Temp folder
     * under public Pictures, and creates the folder if it is missing. Only the folder is created
     * here; compressImage writes the file.
     */
    private fun getFilename(): String? {
        val file = File(Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath,
            "Pixelate/Temp")
        val fileName: String = (file.absolutePath + "/" + System.currentTimeMillis() + ".jpeg")
        if (!file.exists()) {
            file.mkdirs()
        }
        return fileName
    }

    /**
     * Turns a URI string into a file path. If the resolver returns no cursor, the URI's own path
     * is used; otherwise the DATA column of the first row is read, and use closes the cursor.
     */
    private fun getRealPathFromURI(contentURI: String): String? {
        val contentUri = Uri.parse(contentURI)
        val cursor: Cursor? = contentResolver.query(contentUri, null, null, null, null)
        return if (cursor == null) {
            contentUri.path
        } else cursor.use {
            cursor.moveToFirst()
            val index: Int = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
            cursor.getString(index)
        }
    }

    /**
     * Commits player and mediation metadata, then loads the ad for the chosen placement. canSkip
     * true picks the interstitial and false the rewarded placement. Load results are only logged,
     * and showAd does not check them.
     */
    private fun loadAd(canSkip: Boolean) {
        val placementID: String

        placementID = if (canSkip) {
            interstitialPlacementId
        } else {
            rewardedPlacementId
        }
        val playerMetaData = PlayerMetaData(this)
        playerMetaData.setServerId("rikshot")
        playerMetaData.commit()

        val mediationMetaData = MediationMetaData(this)
        // ordinal++ sends the current value and then adds one, so the first load sends 1.
        mediationMetaData.setOrdinal(ordinal++)
        mediationMetaData.commit()
        Log.v(LOGTAG, "Loading ad for " + placementID + "...")
        UnityAds.load(placementID, object : IUnityAdsLoadListener {
            override fun onUnityAdsAdLoaded(placementId: String) {
                Log.v(LOGTAG, "Ad for $placementId loaded")
            }

            override fun onUnityAdsFailedToLoad(
                placementId: String,
                error: UnityAds.UnityAdsLoadError,
                message: String,
            ) {
                Log.e(LOGTAG,
                    "Ad for $placementId failed to load: [" + error + "] " + message)
            }
        })
    }

    /**
     * Shows the ad for the chosen placement. Either a completed ad or a failure to show opens
     * PreviewActivity with the saved path under final_image and value 1. Start and click are only
     * logged, so until one of those two callbacks arrives, this screen stays in front.
     */
    private fun showAd(canSkip: Boolean, path: String) {
        val placementID: String

        placementID = if (canSkip) {
            interstitialPlacementId
        } else {
            rewardedPlacementId
        }

        UnityAds.show(this,placementID,UnityAdsShowOptions(),object : IUnityAdsShowListener {
            override fun onUnityAdsShowFailure(
                placementId: String,
                error: UnityAds.UnityAdsShowError,
                message: String,
            ) {
                val intent = Intent(
                    this@PixelateActivity, PreviewActivity::class.java
                )
                // CLEAR_TOP with SINGLE_TOP reuses a PreviewActivity already in the task and
                // removes the screens above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("value", 1)
                intent.putExtra("final_image", path)
                startActivity(intent)

            }

            override fun onUnityAdsShowStart(placementId: String) {
                Log.v(LOGTAG, "onUnityAdsShowStart: " + placementId);
            }

            override fun onUnityAdsShowClick(placementId: String) {
                Log.v(LOGTAG, "onUnityAdsShowClick: " + placementId);
            }

            override fun onUnityAdsShowComplete(
                placementId: String,
                state: UnityAds.UnityAdsShowCompletionState,
            ) {
                val intent = Intent(
                    this@PixelateActivity, PreviewActivity::class.java
                )
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("value", 1)
                intent.putExtra("final_image", path)
                startActivity(intent)
            }
        })
    }

    /**
     * fa is set to each new instance in onCreate, so if two instances exist it points to the later
     * one.
     */
    companion object {
        var fa: Activity? = null
    }

    /**
     * Lets go of this screen once it is gone, unless a newer one has taken its place.
     */
    override fun onDestroy() {
        if (fa === this) {
            fa = null
        }
        super.onDestroy()
    }

    /**
     * Loads the interstitial each time the screen comes back, ahead of the showAd call that
     * follows a successful save.
     */
    override fun onResume() {
        loadAd(true)
        super.onResume()
    }
}
