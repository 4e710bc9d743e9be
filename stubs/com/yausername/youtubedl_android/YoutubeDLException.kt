package com.yausername.youtubedl_android

/** Stand-in for youtubedl-android's exception: yt-dlp failed, with its error text. */
class YoutubeDLException(message: String) : Exception(message)
