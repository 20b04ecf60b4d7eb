// Stands in for the BOS Android SDK's access key pair.
package com.baidubce.auth

class DefaultBceCredentials(val accessKeyId: String, val secretKey: String)
