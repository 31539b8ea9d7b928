/*
 * Holds a static helper that turns a bundled asset into a file on disk. The whole asset is read
 * into memory and any earlier copy is replaced. Both streams are closed in finally.
 */
package com.zenvorio.gwei.util

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

class KUtils {
    companion object{
        /**
         * Copies the asset "customConfigdir/[customStyleFileName]" into the app's files directory
         * and returns the path of the copy.
         */
        fun getCustomStyleFilePath(context: Context, customStyleFileName: String): String? {
            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null
            var parentPath: String? = null
            try {
                inputStream = context.assets.open(
                    "customConfigdir/$customStyleFileName"
                )
                // The buffer is sized from available() and filled by a single read() call.
                val b = ByteArray(inputStream.available())
                inputStream.read(b)
                parentPath = context.filesDir.absolutePath

                val file = File("$parentPath/$customStyleFileName")
                // Deleting first means each call overwrites the copy with the asset's current
                // contents.
                if (file.exists()) {
                    file.delete()
                }
                file.createNewFile()
                outputStream = FileOutputStream(file)
                outputStream.write(b)
            } catch (e: IOException) {
                // The error is only logged, and the path string is still returned. If the open
                // failed before parentPath was set, that string starts with "null/".
                Log.e("CustomMapDemo", "Copy custom style file failed", e)
            } finally {
                try {
                    inputStream?.close()
                    outputStream?.close()
                } catch (e: IOException) {
                    Log.e("CustomMapDemo", "Close stream failed", e)
                    // Only a failure while closing the streams makes the method return null.
                    return null
                }
            }
            return "$parentPath/$customStyleFileName"
        }
    }
}
