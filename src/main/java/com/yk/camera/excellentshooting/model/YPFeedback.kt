/*
 * Body posted by getFeedResult; Gson turns content into JSON.
 */
package com.yk.camera.excellentshooting.model

data class YPFeedback(val content: String)
