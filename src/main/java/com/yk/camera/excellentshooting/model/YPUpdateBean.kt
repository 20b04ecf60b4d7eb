package com.yk.camera.excellentshooting.model

/** [update] is true when a version newer than the asking one exists. */
data class YPUpdateBean(val update: Boolean, val versionName: String?)
