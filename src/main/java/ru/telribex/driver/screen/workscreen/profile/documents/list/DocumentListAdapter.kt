/*
 * Shows WorkerDocument rows in a RecyclerView and, on tap, reuses a cached copy of the document's
 * file or fetches it with OkHttp into app-specific storage. setItems replaces the whole list. Each
 * DocumentViewHolder labels its row from the document type and runs its own download: the
 * ProgressBar's visibility is the only busy state, network callbacks return to the row through
 * itemView.post, and the file is written under a .part name before it is renamed. Opening goes
 * through FileUtils.openFile, with a toast when no app can show the file.
 */
package ru.telribex.driver.screen.workscreen.profile.documents.list

import android.content.ActivityNotFoundException
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import ru.telribex.driver.BusinessConstants
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.profile.WorkerDocument
import ru.telribex.driver.utils.media.FileUtils.FILE_PATH_DOCS
import ru.telribex.driver.utils.media.FileUtils.copyInputStreamToFile
import ru.telribex.driver.utils.media.FileUtils.getAppSpecificDirectoryPath
import ru.telribex.driver.utils.media.FileUtils.openFile

/**
 * One row a document. A tap downloads its first file into the app's docs folder, once, and opens
 * it in a viewer through the FileProvider.
 */
class DocumentListAdapter : RecyclerView.Adapter<DocumentListAdapter.DocumentViewHolder>() {

    /**
     * Replaced as a whole by setItems, which then redraws every row.
     */
    private var documentList: List<WorkerDocument> = emptyList()
    /**
     * Built on the first download and shared by every row of this adapter.
     */
    private val client by lazy { OkHttpClient() }

    fun setItems(documentList: List<WorkerDocument>) {
        this.documentList = documentList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_document, parent, false)
        return DocumentViewHolder(view)
    }

    override fun onBindViewHolder(holder: DocumentViewHolder, position: Int) {
        holder.bind(documentList[position])
    }

    override fun getItemCount(): Int = documentList.size

    inner class DocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Its visibility doubles as the row's busy flag: taps are ignored while it shows.
         */
        private val progress = itemView.findViewById<ProgressBar>(R.id.pb_loading)

        fun bind(document: WorkerDocument) {
            itemView.findViewById<TextView>(R.id.tv_name)
                .setText(BusinessConstants.getWorkerDocumentDescription(document.type))
            // Cleared on each bind because holders are reused for other documents.
            progress.isVisible = false
            itemView.setOnClickListener {
                // Expects urlList to hold at least one address; only the first one is fetched.
                if (!progress.isVisible) showDocument(document.urlList[0])
            }
        }

        private fun showDocument(url: String) {
            val context = itemView.context
            // The same folder serves as the cache lookup, the download target and the place for
            // the temporary .part file.
            val folder = File(getAppSpecificDirectoryPath(context, FILE_PATH_DOCS))
            // The server's file name is kept after a prefix from the address, so the viewer is picked by its extension.
            val file = File(folder, Uri.parse(url).lastPathSegment?.let { "${url.hashCode()}_$it" } ?: url.hashCode().toString())
            // A file already on disk is opened without any network call.
            if (file.exists()) {
                open(file)
                return
            }
            progress.isVisible = true
            // enqueue runs the request on OkHttp's threads, so the callbacks post UI work back
            // onto itemView.
            client.newCall(Request.Builder().url(url).build()).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    itemView.post { onDownloadFailed() }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = response.body
                    // A non-2xx status or a missing body counts as a failure; closing the response
                    // frees its connection.
                    if (!response.isSuccessful || body == null) {
                        response.close()
                        itemView.post { onDownloadFailed() }
                        return
                    }
                    // Written under a temporary name, so a broken download is never taken for
                    // the document next time.
                    val part = File(folder, file.name + ".part")
                    try {
                        // Creates the folder on the first download; this does nothing if it
                        // already exists.
                        folder.mkdirs()
                        body.byteStream().use { part.copyInputStreamToFile(it) }
                        // The document appears under its final name only once fully copied; that
                        // name is what the exists check looks for.
                        part.renameTo(file)
                        itemView.post {
                            progress.isVisible = false
                            open(file)
                        }
                    } catch (e: IOException) {
                        part.delete()
                        itemView.post { onDownloadFailed() }
                    } finally {
                        // Closes the response on both the success and the IOException path.
                        response.close()
                    }
                }
            })
        }

        private fun open(file: File) {
            try {
                // openFile throws ActivityNotFoundException when no installed app handles the
                // file, which becomes a toast here.
                openFile(itemView.context, file)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(itemView.context, R.string.error_document_no_viewer, Toast.LENGTH_LONG).show()
            }
        }

        private fun onDownloadFailed() {
            // Hiding the spinner lets the row accept taps again, so the user can retry.
            progress.isVisible = false
            Toast.makeText(itemView.context, R.string.error_document_download, Toast.LENGTH_LONG).show()
        }
    }
}
