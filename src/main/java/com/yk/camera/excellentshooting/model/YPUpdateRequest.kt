/*
 * Body posted by getUpdate: the asking app's package name and version code.
 */
package com.yk.camera.excellentshooting.model

data class YPUpdateRequest(val packageName: String, val versionCode: Int)
