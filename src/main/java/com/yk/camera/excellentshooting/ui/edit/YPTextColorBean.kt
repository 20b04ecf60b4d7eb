package com.yk.camera.excellentshooting.ui.edit

/** One palette entry: a colour string such as "#FF9C8D" and whether it is the chosen one. */
class YPTextColorBean(var isSelect: Boolean?, var colorStr: String)
