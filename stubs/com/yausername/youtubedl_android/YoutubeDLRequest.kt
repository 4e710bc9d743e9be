package com.yausername.youtubedl_android

/** Stand-in for youtubedl-android's request: the URL(s) and yt-dlp's options, in order. */
class YoutubeDLRequest(val url: List<String>) {
    constructor(url: String) : this(listOf(url))

    val options = mutableListOf<String>()

    fun addOption(option: String) = apply { options += option }

    fun addOption(option: String, argument: String) = apply { options += listOf(option, argument) }
}
