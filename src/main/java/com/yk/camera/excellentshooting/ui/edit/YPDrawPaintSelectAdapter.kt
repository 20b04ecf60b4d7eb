package com.yk.camera.excellentshooting.ui.edit

/** Brush colours: the same swatches as the text colours. */
class YPDrawPaintSelectAdapter : YPTextColorSelectAdapter()
