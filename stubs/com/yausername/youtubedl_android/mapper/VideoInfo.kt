package com.yausername.youtubedl_android.mapper

/** Stand-in for youtubedl-android's VideoInfo: the fields of `yt-dlp -J` that the app reads. */
class VideoInfo(
    val title: String?,
    val fulltitle: String?,
    val uploader: String?,
    val uploaderId: String?,
    val thumbnail: String?,
)
