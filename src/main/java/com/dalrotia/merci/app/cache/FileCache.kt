/*
 * Maps keys to files in the app's files directory through registerFiles; saveFile and readFile
 * then hand a key to a WriteTask or ReadTask, which does the disk work on a background thread.
 * Both tasks look files up in the same companion map, so keys must be registered before use. A
 * write with an unregistered key does nothing. A read delivers its text, or null, to the
 * FileReadListener in onPostExecute on the main thread.
 */
package com.dalrotia.merci.app.cache

import android.content.Context
import android.os.AsyncTask
import java.io.File

class FileCache {

    class ReadTask(private val listener: FileReadListener): AsyncTask<String, Void, String>() {
        override fun doInBackground(vararg params: String): String? {
           return readFile(*params)
        }

        override fun onPostExecute(result: String?) {
            notifyListener(result)
        }

        protected fun readFile (vararg params: String): String? {
            // An unregistered key, or a file not written yet, yields null, which reaches the
            // listener the same as empty content.
            val file = fileMap[params[0]]
            return file?.takeIf { it.exists() }?.readText()
        }

        protected fun notifyListener (content: String?) {
            listener.onFileRead(content)
        }
    }

    class WriteTask : AsyncTask<String, Void, Void>() {
        override fun doInBackground(vararg params: String): Void? {
            return writeFile(*params)
        }

        protected fun writeFile (vararg params: String): Void? {
            if (params[1] != null) {
                val file = fileMap[params[0]]
                file?.writeText(params[1])
            }
            return null
        }

    }


    companion object {
        private val fileMap = mutableMapOf<String, File>()

        fun registerFiles (context: Context, fileStorageKeys: List<String>) {
            fileStorageKeys.forEach {
                // Building the File only forms a path, and writeText creates the file on the first
                // save.
                val file = File(context.filesDir, it)
                fileMap.set(it, file)
            }
        }

        fun saveFile(key: String, value: String) {
            WriteTask().execute(key, value)
        }

        fun readFile(key: String, fileReadListener: FileReadListener) {
            ReadTask(fileReadListener).execute(key)
        }
    }

    interface FileReadListener {
        fun onFileRead (content: String?)
    }
}
