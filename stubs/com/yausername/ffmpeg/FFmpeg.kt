package com.yausername.ffmpeg

import android.content.Context

/** Stand-in for youtubedl-android's FFmpeg: nothing to unpack, yt-dlp finds this machine's ffmpeg. */
object FFmpeg {
    fun init(context: Context) {}
}
