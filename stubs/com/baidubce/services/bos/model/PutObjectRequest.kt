// Stands in for the BOS Android SDK's upload request and object metadata.
package com.baidubce.services.bos.model

import com.baidubce.services.bos.callback.BosProgressCallback

import java.io.File

class ObjectMetadata

class PutObjectRequest(val bucketName: String, val key: String, val file: File) {
    var objectMetadata: ObjectMetadata? = null
    var progressCallback: BosProgressCallback<PutObjectRequest>? = null
}
