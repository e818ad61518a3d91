/*
 * Shows the app menu as a RecyclerView grid, each cell holding an icon and a label. Item heights
 * are sized so every row fits on screen. The host supplies the items through setItems. It also
 * acts as the optional listener, which gives the profile avatar URI and gets clicks. The profile
 * cell shows the avatar image when one exists, and every other case falls back to an icon looked
 * up in UiUtils.
 */
package ru.telribex.driver.screen.dialogs.list

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.item_menu.view.*
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.app.MenuItem
import ru.telribex.driver.utils.GlideApp
import ru.telribex.driver.utils.ext.getDp
import ru.telribex.driver.utils.ext.getDrawableCompat
import ru.telribex.driver.utils.ui.UiUtils
import android.view.View

class AppMenuAdapter: RecyclerView.Adapter<AppMenuAdapter.AppMenuViewHolder> {

    interface AppMenuListener {
        fun getProfileAvatar(): String?
        fun onItemClick(item: MenuItem)
    }

    private var itemList: List<MenuItem> = emptyList()
    private var listener: AppMenuListener? = null
    /**
     * Computed once per adapter and used as the override size for the circular avatar.
     */
    private val imageSize = getDp(60)

    constructor(): super()

    constructor(listener: AppMenuListener) : this() {
        this.listener = listener
    }

    /**
     * Replaces the whole list and redraws every cell.
     */
    fun setItems(itemList: List<MenuItem>) {
        this.itemList = itemList
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: AppMenuViewHolder, position: Int) {
        holder.bind(itemList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppMenuViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_menu, parent, false)
        // The cast only works when the RecyclerView uses a GridLayoutManager; any other layout
        // manager throws here.
        val params = view.layoutParams as GridLayoutManager.LayoutParams
        // Row height depends on how many menu items must fit on the screen
        val spanCount = if (itemList.size <= 4) 2
                        else if (itemList.size in 5..6) 3
                        else 4
        // With 5 items and a parent measured at 1200 px, spanCount is 3 and each row is 400 px.
        // Height is fixed when the holder is created, so later setItems calls do not resize
        // recycled holders.
        params.height = parent.measuredHeight / spanCount
        view.layoutParams = params
        return AppMenuViewHolder(view)
    }


    inner class AppMenuViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: MenuItem) {
            itemView.run {
                // With no listener the avatar check sees null, which counts as empty, so the
                // profile item falls back to its icon.
                if (item == MenuItem.PROFILE && !listener?.getProfileAvatar().isNullOrEmpty()) {
                    GlideApp
                        .with(context)
                        .load(Uri.parse(listener?.getProfileAvatar()))
                        .override(imageSize, imageSize)
                        .circleCrop()
                        .into(iv_menu)
                } else {
                    iv_menu.setImageDrawable(context.getDrawableCompat(UiUtils.getAppMenuIcon(context, item)))
                }
                tv_menu_text.text = context.getString(UiUtils.getAppMenuText(item))

                // The click listener is set again on every bind so a recycled holder reports the
                // item it now shows.
                itemView.setOnClickListener { listener?.onItemClick(item) }
            }
        }

    }




}
