package com.yk.camera.excellentshooting.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

object WatermarkUtils {
    /**
     * Draws text in the lower right corner of a mutable copy of bitmap, at a twelfth of its width
     * but at least 12 dp. Returns the copy, or null when no copy can be made.
     */
    fun addWatermark(context: Context, bitmap: Bitmap, text: String): Bitmap? {
        val out = bitmap.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.textAlign = Paint.Align.RIGHT
        paint.textSize = maxOf(out.width / 12f, 12 * context.resources.displayMetrics.density)
        paint.setShadowLayer(2f, 1f, 1f, Color.BLACK)
        val margin = paint.textSize / 2
        Canvas(out).drawText(text, out.width - margin, out.height - margin, paint)
        return out
    }
}
