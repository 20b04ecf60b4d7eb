// Stands in for the third-party media-save library's file copy helper.
package thirdparty.media.image.save.util

import java.io.File

object FileCopyUtils {
    /** Copies the bytes of [src] to [dst], replacing it. */
    @JvmStatic
    fun copyFile(src: String, dst: String) {
        File(src).copyTo(File(dst), true)
    }
}
