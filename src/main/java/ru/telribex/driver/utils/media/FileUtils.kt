/*
 * Helpers for files the app keeps in its own storage: resolving resource ids and URIs, reporting
 * file sizes, choosing storage folders by Android version, opening a file in another app, clearing
 * a folder, zipping files and copying assets to the cache. getAppSpecificDirectoryPath and
 * clearFolder pick the external app-specific directory on API 29 and newer and the internal files
 * directory below it. openFile turns a File into a content URI under AUTHORITY and passes it to
 * getMimeType, so the file must lie where that FileProvider serves files.
 */
package ru.telribex.driver.utils.media

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.math.pow
import timber.log.Timber

object FileUtils {

/**
 * Authority given to FileProvider.getUriForFile in openFile; it must equal the provider's declared
 * authority for the lookup to succeed.
 */
const val AUTHORITY = "ru.telribex.driver.fileprovider"
const val FILE_PATH_DOCS = "docs"
const val FILE_PATH_PHOTOCONTROL = "photocontrol"
const val FILE_PATH_ROUTES = "routes"

fun getResourceIdFromStr(context: Context, type: String, name: String): Int {
    // Looks the name up in this app's own package; getIdentifier returns 0 when no resource of
    // that type and name exists.
    return context.resources.getIdentifier(name, type, context.packageName)
}

val File.size: Double
    get() = if (!exists()) 0.0 else length().toDouble()

val File.sizeInKb: Double
    get() = size / 1024
val File.sizeInMb
    get() = size / (1024 * 1024)
val File.sizeInGb
    get() = size / (1024 * 1024 * 1024)
val File.sizeInTb
    get() = size / (1024L * 1024L * 1024L * 1024L)

val File.sizeRounded: String
    get() {

        // The unit changes once the value in the smaller unit reaches 1000, not 1024: 2,097,152
        // bytes is 2048 KB, which fails the first test, then 2 MB, giving "2.00Mb". Locale.US
        // keeps the decimal separator a dot.
        return when {
            (size / 1024) < 1024.0.pow(0) * 1000 -> "%.2fKb".format(Locale.US, sizeInKb)
            (size / 1024.0.pow(2)) < 1024.0.pow(0) * 1000 -> "%.2fMb".format(
                Locale.US,
                sizeInMb
            )
            (size / 1024.0.pow(3)) < 1024.0.pow(0) * 1000 -> "%.2fGb".format(
                Locale.US,
                sizeInGb
            )
            else -> "%.2fTb".format(Locale.US, sizeInTb)
        }
    }

fun resourceUri(context: Context, resourceId: Int): Uri {
    val res = context.resources
    return Uri.Builder()
        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
        .authority(res.getResourcePackageName(resourceId))
        .appendPath(res.getResourceTypeName(resourceId))
        .appendPath(res.getResourceEntryName(resourceId))
        .build()
}

fun File.copyInputStreamToFile(inputStream: InputStream): Long {
    // Returns the number of bytes copied; only the file stream is closed here, so the caller still
    // has to close inputStream.
    return this.outputStream().use { fileOut ->
        inputStream.copyTo(fileOut)
    }
}

fun getAppSpecificDirectoryPath(context: Context, folderType: String): String {
    // The directory is only named here, not created.
    return if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        "${context.getExternalFilesDir(null)}/$folderType"
    } else {
        "${context.filesDir}/$folderType"
    }
}

fun getAppSpecificFilePath(context: Context, folderType: String, fileName: String): String {
    return "${getAppSpecificDirectoryPath(context, folderType)}/$fileName"
}

fun openFile(activity: Context, selectedItem: File) {

    val uri: Uri = FileProvider.getUriForFile(
        activity.applicationContext,
        AUTHORITY,
        selectedItem
    )

    val mimeType = getMimeType(activity, uri)
    val intent = Intent().apply {
        action = Intent.ACTION_VIEW
        // The read grant lets the receiving app open the content URI; a null type from getMimeType
        // is sent as an empty string.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        setDataAndType(uri, mimeType ?: "")
    }
    activity.startActivity(intent)
}

fun clearFolder(context: Context, folderName: String) {
    val root: File = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
        File("${context.getExternalFilesDir(null)}/$folderName")
    } else {
        File(context.filesDir, folderName)
    }
    // Only direct children are deleted and File.delete does not recurse, so the final root.delete
    // succeeds only when no non-empty subfolder remained.
    if (root.isDirectory) {
        val children = root.list()
        for (i in children) {
            File(root, i).delete()
        }
    }
    root.delete()
}

fun getMimeType(context: Context, uri: Uri): String? {
    // Content URIs, such as the ones openFile builds, ask the ContentResolver; other URIs map
    // their extension, e.g. "report.PDF" gives "pdf" and then "application/pdf".
    return if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
        val cr = context.contentResolver
        cr.getType(uri)
    } else {
        val fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.lowercase(Locale.getDefault()))
    }
}

fun zip(fileList: Array<String>, zipFileName: String): File? {
    var origin: BufferedInputStream? = null
    var out: ZipOutputStream? = null
    try {
        val dest = FileOutputStream(zipFileName)
        out = ZipOutputStream(BufferedOutputStream(dest))
        val data = ByteArray(8*1024)
        for (i in fileList.indices) {
            Timber.d("Adding to zip: ${fileList[i]}")
            val fi = FileInputStream(fileList[i])
            origin = BufferedInputStream(fi, data.count())
            // Entries are flat, named by the text after the last '/'; two inputs with the same
            // name make putNextEntry throw ZipException, which lands in the catch and returns
            // null.
            val entry = ZipEntry(fileList[i].substring(fileList[i].lastIndexOf("/") + 1))
            out.putNextEntry(entry)

            // Streams each file through the shared 8 KB buffer until read returns -1.
            while (true) {
                val count = origin.read(data, 0, data.count())
                if (count != -1) {
                    out.write(data, 0, count)
                } else {
                    break
                }
            }
            origin.close()
        }
        // Closing writes the end of the archive before the File is returned; any exception on the
        // way is printed and yields null.
        out.close()
        return File(zipFileName)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    } finally {
        // Runs on both paths; errors from closing a second time are swallowed by runCatching.
        runCatching { origin?.close() }
        runCatching { out?.close() }
    }
}

fun getFileFromAssets(context: Context, fileName: String): File {
    val file = File(context.cacheDir, fileName)

    // Once copied, later calls return the cached file without opening the asset again.
    if (!file.exists()) {
        FileOutputStream(file).use { fos ->
            context.assets.open(fileName).use { inputStream ->
                inputStream.copyTo(fos)
            }
        }
    }
    return file
}
}
