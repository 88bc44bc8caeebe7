package com.norsalix.art.maker.pixelart.pixelartmaker.cropper

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.norsalix.art.maker.pixelart.pixelartmaker.R

/**
 * The image with the crop window over it (CropOverlayView), which keeps the window's edges in
 * left, top, right and bottom.
 */
class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val imageView: ImageView

    init {
        // With attachToRoot set to true, the layout's views become children of this FrameLayout,
        // so findViewById below finds the image.
        LayoutInflater.from(context).inflate(R.layout.crop_image_view, this, true)
        imageView = findViewById(R.id.ImageView_image)
    }

    fun setImageBitmap(bitmap: Bitmap) {
        imageView.setImageBitmap(bitmap)
    }

    /**
     * These are static, so every CropImageView shares one window. CropOverlayView.publish rewrites
     * them after every change to the window.
     */
    companion object {
        /**
         * The crop window's edges in view pixels.
         */
        var left = 0f
        var top = 0f
        var right = 0f
        var bottom = 0f
    }
}
