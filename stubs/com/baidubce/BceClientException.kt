// Stands in for the BOS Android SDK (object storage client): its client-side failure.
package com.baidubce

class BceClientException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
