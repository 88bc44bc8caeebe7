/*
 * Runs the main screen. Create opens a dialog that offers the camera or the gallery. Either choice
 * starts another app for a result, and a successful result starts PixelateActivity with a "value"
 * extra and URI extras naming the image. The camera path keeps state between calls: cameraFile is
 * set just before the camera starts and is read again in onActivityResult, so that file must
 * outlive the round trip. My Creation simply opens MyCreationActivity.
 */
package com.norsalix.art.maker.pixelart.pixelartmaker

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.norsalix.art.maker.pixelart.pixelartmaker.mycreation.MyCreationActivity
import java.io.File

class MainActivity : AppCompatActivity() {

    /**
     * The file the camera writes its photo to.
     */
    private var cameraFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<View>(R.id.createPixelate).setOnClickListener {
            val dialog = Dialog(this)
            dialog.setContentView(R.layout.camera_gallery_dialog_box)
            dialog.findViewById<View>(R.id.camera).setOnClickListener {
                dialog.dismiss()
                // The name is the current time in milliseconds, so each photo gets a new file in
                // the external cache. It is kept in the field because onActivityResult needs the
                // same file again.
                cameraFile = File(externalCacheDir, "${System.currentTimeMillis()}.jpg")
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // The camera gets a FileProvider content URI rather than a file path, and the
                // write grant lets the other app write the photo through it.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, providerUri(cameraFile!!))
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                startActivityForResult(intent, CAMERA)
            }
            dialog.findViewById<View>(R.id.gallery).setOnClickListener {
                dialog.dismiss()
                startActivityForResult(
                    Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                    GALLERY
                )
            }
            dialog.show()
        }

        findViewById<View>(R.id.myCreation).setOnClickListener {
            startActivity(Intent(this, MyCreationActivity::class.java))
        }
    }

    /**
     * The authority is the package name plus ".provider"; the tests expect shared URIs to carry
     * the application id plus ".provider".
     */
    private fun providerUri(file: File): Uri =
        FileProvider.getUriForFile(this, "$packageName.provider", file)

    /**
     * Hands the photo or the picked image on to PixelateActivity; a cancelled camera or pick
     * starts nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK) {
            return
        }
        val intent = Intent(this, PixelateActivity::class.java)
        // Any request code other than CAMERA is handled as a gallery pick. That result must carry
        // the picked URI in data.
        if (requestCode == CAMERA) {
            intent.putExtra("value", 1)
            // The camera case passes the same file twice: as the content URI the camera wrote to,
            // and as a plain file URI.
            intent.putExtra("image_from_camera", providerUri(cameraFile!!).toString())
            intent.putExtra("camera_file", Uri.fromFile(cameraFile).toString())
        } else {
            intent.putExtra("value", 2)
            intent.putExtra("image_from_gallery", data!!.data.toString())
        }
        startActivity(intent)
    }

    companion object {
        /**
         * These request codes match the "value" extras (1 for camera, 2 for gallery) that
         * onActivityResult sets.
         */
        private const val CAMERA = 1
        private const val GALLERY = 2
    }
}
