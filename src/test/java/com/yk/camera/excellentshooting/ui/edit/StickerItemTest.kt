/*
 * Checks a sticker's hit geometry: a 200 × 100 bitmap centred at (300, 300) spans x 200–400 and y
 * 250–350, which the point and handle checks below rely on.
 */
package com.yk.camera.excellentshooting.ui.edit

import android.graphics.Bitmap
import app.sticker.LassoPolygon
import app.sticker.StickerItemImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StickerItemTest {
    @Test
    fun boundsContainsHandlesAndScaleFloor() {
        val s = StickerItemImpl()
        s.bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)
        val icon = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)
        s.leftIcon = icon
        s.rightIcon = icon
        s.topIcon = icon
        s.bottomIcon = icon
        s.position.set(300, 300)
        s.updateBounds()
        // Radius is half the diagonal, sqrt(100² + 50²) ≈ 111.8, and the base angle is atan(50 /
        // 100) ≈ 26.57 degrees.
        assertEquals(111.8f, s.radius, 0.1f)
        assertEquals(26.57f, s.baseAngle, 0.01f)
        assertTrue(s.contains(395f, 345f))
        assertFalse(s.contains(405f, 300f))
        assertFalse(s.contains(300f, 355f))
        // bottom handle: its icon lies outside the bottom right corner (400, 350)
        assertTrue(s.hitTestHandle(416f, 366f, 3))
        assertFalse(s.hitTestHandle(300f, 300f, 3))
        assertTrue(s.hitTestHandle(184f, 234f, 1))
        assertTrue(s.hitTestHandle(-999f, -999f, 9))
        // A scale of 0.2 is refused and 1 stays, while 0.25 is taken, so the radius becomes 111.8
        // × 0.25 ≈ 27.95.
        s.setScale(0.2f)
        assertEquals(1f, s.scale)
        s.setScale(0.25f)
        assertEquals(27.95f, s.radius, 0.1f)
        s.rotation = 90f
        // Turned 90 degrees, the 50 × 25 box reaches 12.5 across and 25 down from the centre, so
        // (300, 320) hits and (320, 300) misses.
        assertTrue(s.contains(300f, 320f))
        assertFalse(s.contains(320f, 300f))
        assertFalse(LassoPolygon(emptyList()).contains(0f, 0f))
    }
}
