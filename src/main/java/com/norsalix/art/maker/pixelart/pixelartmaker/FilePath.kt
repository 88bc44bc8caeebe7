package com.norsalix.art.maker.pixelart.pixelartmaker

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object FilePath {

    /**
     * The file path behind a URI: a file URI holds it, a MediaStore content URI has it in the
     * _data column of its row.
     */
    fun getPath(context: Context, uri: Uri): String {
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            return uri.path!!
        }
        // Only the first row is read. A null cursor throws at !!, and a query with no row makes
        // getString throw.
        context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!
            .use { cursor ->
                cursor.moveToFirst()
                return cursor.getString(0)
            }
    }
}
