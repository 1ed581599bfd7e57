package com.dravavik.live.friend.model

/** Upload token and upload domain for one file. */
data class UploadWSTokenData(@JvmField var token: String = "", @JvmField var uploadDomain: String? = null)
