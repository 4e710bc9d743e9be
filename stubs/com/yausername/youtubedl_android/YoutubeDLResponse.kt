package com.yausername.youtubedl_android

/** Stand-in for youtubedl-android's response: what yt-dlp was run with and what it printed. */
class YoutubeDLResponse(val command: List<String>, val exitCode: Int, val out: String, val err: String)
