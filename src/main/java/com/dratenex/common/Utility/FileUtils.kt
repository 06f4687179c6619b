package com.dratenex.common.Utility

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File

object FileUtils {

    /**
     * The file behind a picked image: a file Uri names it directly, while the bytes of a content
     * Uri are copied into a file in the cache, so that the upload can send them.
     */
    fun getFile(context: Context, uri: Uri): File? {
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) {
            return uri.path?.let { File(it) }
        }
        val input = context.contentResolver.openInputStream(uri) ?: return null
        val file = File(context.cacheDir, uri.lastPathSegment?.substringAfterLast('/') ?: "attachment")
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file
    }
}
