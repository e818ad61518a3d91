/*
 * Shows a grid of inspection photos with one cell per PhotoType. Each cell has a caption from
 * BusinessConstants and a 150 by 150 thumbnail of the photo's file. Tapping a thumbnail passes
 * that PhotoType to GalleryListener so the screen can take the photo. setItems replaces the whole
 * list and redraws every cell. ItemDecorationGalleryColumns adds the same padding on all four
 * sides of each cell.
 */
package ru.telribex.driver.screen.photocontrol.list

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import ru.telribex.driver.BusinessConstants
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.photocontrol.PhotoType
import ru.telribex.driver.utils.GlideApp

class GalleryAdapter : RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    // Define listener member variable
    private var listener: GalleryListener? = null
    /**
     * Starts empty, so an adapter made with the no-argument constructor has zero items until
     * setItems is called.
     */
    private var photoList: List<PhotoType> = listOf()

    interface GalleryListener {
        fun onCaptureRequired(photo: PhotoType)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class ItemDecorationGalleryColumns(
        private val mSizeGridSpacingPx: Int,
        private val mGridSize: Int
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            //когда число (column) элементов в ряду становится известно, можно вычислить padding.
            val nporm_width =
                parent.width / mGridSize - ((parent.width.toFloat() - mSizeGridSpacingPx.toFloat() * (mGridSize - 1)) / mGridSize).toInt()
            // The offset is the column share of the width minus the share left after removing the
            // gaps, with integer truncation. For example, width 1000, spacing 30 and 3 columns
            // give 333 - 313 = 20 px on each side.
            outRect.set(nporm_width, nporm_width, nporm_width, nporm_width)
        }
    }

    constructor() : super()

    constructor(callback: GalleryListener, photoList: ArrayList<PhotoType>) : this() {
        this.listener = callback
        this.photoList = photoList
    }

    fun setItems(photoList: ArrayList<PhotoType>) {
        this.photoList = photoList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The click handler reads photoList at the bound position, so it reports the PhotoType
        // shown in this cell when the list was bound.
        holder.itemView.findViewById<ImageView>(R.id.iv_preview).setOnClickListener {
            listener?.onCaptureRequired(photoList[position])
        }

        holder.itemView.findViewById<TextView>(R.id.tv_photo_type).text =
            BusinessConstants.getPhotoDescription(holder.itemView.context, photoList[position])
        // Skipping both Glide caches means a file rewritten at the same path is read again on
        // every bind instead of showing the old image.
        GlideApp.with(holder.itemView.context)
            .load(photoList[position].file)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .override(150, 150)
            .into(holder.itemView.findViewById<ImageView>(R.id.iv_preview))
    }

    override fun getItemCount(): Int {
        return photoList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflates with attachToRoot false because RecyclerView attaches item views itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gallery, parent, false)
        return ViewHolder(view)
    }
}
