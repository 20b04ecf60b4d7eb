package com.yk.camera.excellentshooting.ui.translation

/** [sumSrc] is the text read from the photo, [sumDst] its translation. */
data class TranslationResponse(val sumSrc: String?, val sumDst: String?)
