/*
 * Keeps a crop rectangle in view pixels and lets a touch gesture move it or resize it. On
 * ACTION_DOWN the view works out which edges the touch grabbed, as a bit mask. Each ACTION_MOVE
 * then shifts those edges by the finger's delta, clamped to the view's bounds. Every change is
 * copied into CropImageView's companion fields, which is how the rectangle reaches other code; the
 * tests read it there. Drawing lays a grid at the block size over the window or the whole view,
 * and a size change puts the window back at its starting place.
 */
package com.norsalix.art.maker.pixelart.pixelartmaker.cropper.cropwindow

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.norsalix.art.maker.pixelart.pixelartmaker.cropper.CropImageView
import kotlin.math.abs

/**
 * The crop window over the image: dragged inside it moves, dragged by an edge or a corner it
 * resizes, always inside the image. Its blocks preview the pixelation, in the window or over the
 * whole image.
 */
class CropOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private val window = RectF()
    /**
     * The block size is the grid spacing in view pixels. It stays at 20 until setValue is called.
     */
    private var blockSize = 20
    private var fullImage = false
    /**
     * This holds a bit mask of LEFT, TOP, RIGHT and BOTTOM. ALL means the whole window moves, and
     * 0 means no drag is under way.
     */
    private var dragged = 0
    private var lastX = 0f
    private var lastY = 0f
    /**
     * This is how far a touch may be from an edge and still grab it. Twice this value is also the
     * smallest width and height the window can have.
     */
    private val touchRadius = 24 * resources.displayMetrics.density
    private val borderPaint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.YELLOW
    }
    private val gridPaint = Paint().apply {
        style = Paint.Style.STROKE
        color = Color.argb(128, 255, 255, 255)
    }

    fun setValue(value: Int) {
        blockSize = value
    }

    fun blurFullImage(full: Boolean) {
        fullImage = full
    }

    /**
     * Puts the window back where it starts: a tenth of the image in from each side.
     */
    fun resetCropOverlayView() {
        // For example, a 320x240 view gives a window from (32, 24) to (288, 216), as the tests
        // expect.
        window.set(width * 0.1f, height * 0.1f, width * 0.9f, height * 0.9f)
        publish()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        resetCropOverlayView()
    }

    /**
     * These static fields are the only outlet for the window. Every change to window has to be
     * followed by a call here, or readers see stale edges.
     */
    private fun publish() {
        CropImageView.left = window.left
        CropImageView.top = window.top
        CropImageView.right = window.right
        CropImageView.bottom = window.bottom
    }

    override fun onDraw(canvas: Canvas) {
        // In full-image mode the grid covers the whole view and no border is drawn. The window
        // keeps its edges in the meantime.
        val area = if (fullImage) RectF(0f, 0f, width.toFloat(), height.toFloat()) else window
        var x = area.left
        // Lines fall at area.left plus whole multiples of blockSize, stopping before area.right.
        // So the right and bottom edges get a grid line only when they land on the spacing.
        while (x < area.right) {
            canvas.drawLine(x, area.top, x, area.bottom, gridPaint)
            x += blockSize
        }
        var y = area.top
        while (y < area.bottom) {
            canvas.drawLine(area.left, y, area.right, y, gridPaint)
            y += blockSize
        }
        if (!fullImage) {
            canvas.drawRect(window, borderPaint)
        }
    }

    /**
     * The edges that a drag from (x, y) moves: those within reach of the touch, or all four
     * inside the window, or none.
     */
    private fun edgesAt(x: Float, y: Float): Int {
        // A side edge can be grabbed only when y lies within the window's height widened by
        // touchRadius. The top and bottom edges use the same rule for x, so a touch far along an
        // edge's line does not grab it.
        val alongX = y >= window.top - touchRadius && y <= window.bottom + touchRadius
        val alongY = x >= window.left - touchRadius && x <= window.right + touchRadius
        var edges = 0
        // A touch near two edges sets both bits, so a corner resizes in both directions. For
        // example, a touch at (52, 34) on a window from (52, 34) to (308, 226) gives LEFT or TOP.
        if (alongX && abs(x - window.left) <= touchRadius) edges = edges or LEFT
        if (alongX && abs(x - window.right) <= touchRadius) edges = edges or RIGHT
        if (alongY && abs(y - window.top) <= touchRadius) edges = edges or TOP
        if (alongY && abs(y - window.bottom) <= touchRadius) edges = edges or BOTTOM
        // The whole window moves only when no edge is within reach. A touch outside the window and
        // away from its edges gives 0.
        if (edges == 0 && window.contains(x, y)) edges = ALL
        return edges
    }

    private fun drag(dx: Float, dy: Float) {
        if (dragged == ALL) {
            // Each delta is clamped so that the window stays inside the view at the same size. For
            // example, a move of (-360, -320) on (32, 24)-(288, 216) is cut to (-32, -24), which
            // gives (0, 0)-(256, 192).
            window.offset(
                dx.coerceIn(-window.left, width - window.right),
                dy.coerceIn(-window.top, height - window.bottom)
            )
            return
        }
        val minSize = 2 * touchRadius
        // Each edge is clamped against the opposite edge's current value, keeping at least minSize
        // between them, and against the view's bounds. For example, a right edge at 308 pulled by
        // 92 in a 320-wide view stops at 320.
        if (dragged and LEFT != 0) window.left = (window.left + dx).coerceIn(0f, window.right - minSize)
        if (dragged and RIGHT != 0) window.right = (window.right + dx).coerceIn(window.left + minSize, width.toFloat())
        if (dragged and TOP != 0) window.top = (window.top + dy).coerceIn(0f, window.bottom - minSize)
        if (dragged and BOTTOM != 0) window.bottom = (window.bottom + dy).coerceIn(window.top + minSize, height.toFloat())
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // In full-image mode no drag starts, so the window cannot be changed.
                dragged = if (fullImage) 0 else edgesAt(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> if (dragged != 0) {
                // The delta is measured from the previous event. That is why lastX and lastY are
                // updated on every event, ACTION_DOWN included.
                drag(event.x - lastX, event.y - lastY)
                publish()
                invalidate()
            }
            else -> dragged = 0
        }
        // Up, cancel and any other action fall into the else branch above, which ends the drag.
        // The position is still recorded for the next delta.
        lastX = event.x
        lastY = event.y
        // Returning false when ACTION_DOWN grabbed nothing means the view receives no further
        // events of that gesture.
        return dragged != 0
    }

    companion object {
        /**
         * These are single bits, so edges combine with or, and ALL is 15.
         */
        private const val LEFT = 1
        private const val TOP = 2
        private const val RIGHT = 4
        private const val BOTTOM = 8
        private const val ALL = LEFT or TOP or RIGHT or BOTTOM
    }
}
