/*
 * Shows a mixed list of IHasId items in a RecyclerView, choosing each row's layout and holder
 * through ViewHolderFactory by the item's runtime type. New data comes in through setItem, which
 * first strips any loader footer and then applies a DiffUtil diff keyed on uniqueId. addLoader and
 * delFooter add or remove one Footer row at the end of the list. Drag and swipe callbacks are
 * passed on to the click listener instead of being applied to the list here.
 */
package ru.telribex.driver.screen.base.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.screen.base.list.BaseViewHolder
import ru.telribex.driver.screen.base.list.OnItemClickListener
import ru.telribex.driver.screen.workshiftscreen.activeorder.orderinfo.helper.ItemTouchHelperAdapter

class BaseItemsAdapter(listener: OnItemClickListener? = null) :
    RecyclerView.Adapter<BaseViewHolder<*>>(), ItemTouchHelperAdapter {

    private var itemList: MutableList<IHasId> = mutableListOf()

    private var clickListener = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val layoutInflater = LayoutInflater.from(parent.context)
        // The factory returns null for a view type it does not map, and the non-null assertion
        // then throws, so every item type placed in the list needs a mapping.
        return ViewHolderFactory.createViewHolder(viewType, layoutInflater, parent)!!
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        holder.bindClickListener(clickListener)
        holder.bind(itemList[position])
    }

    override fun getItemCount(): Int {
        return this.itemList.size
    }

     fun clear() {
        itemList.clear()
        notifyDataSetChanged()
    }

    fun setItem(itemList: List<IHasId>) {
        delFooter()
        // The footer was removed just above, so the diff compares only real items. Since
        // areContentsTheSame always returns false, every item matched by uniqueId is reported as
        // changed and rebound. Passing true also detects moves.
        val diffResult =
            DiffUtil.calculateDiff(
                PreviewDiffUtilCallback(
                    this.itemList,
                    itemList
                ),
                true
            )

        // The list is swapped before the updates are dispatched so that any rebinds they trigger
        // read the new items.
        this.itemList = itemList.toMutableList()
        diffResult.dispatchUpdatesTo(this)
    }

    fun addLoader(){
        // Footer equality ignores instance identity, so a new Footer finds an existing one. For
        // example, with 3 items the footer goes to index 3 and position 3 is notified.
        if(!itemList.contains(ViewHolderFactory.Footer()))
        {
            itemList.add(itemList.size ,ViewHolderFactory.Footer())
            notifyItemInserted(itemList.size - 1)
        }
    }


    fun delFooter(){
        val footerIndex = itemList.indexOf(ViewHolderFactory.Footer())
        if(footerIndex != -1)
        {
            itemList.removeAt(footerIndex)
            notifyItemRemoved(footerIndex)
        }
    }


    override fun getItemViewType(position: Int): Int {

        // NO_POSITION or an empty list falls back to type 0, which the factory does not map.
        if (itemList.isEmpty() || position == RecyclerView.NO_POSITION) return 0
        return ViewHolderFactory.getItemType(itemList[position])
    }


    class PreviewDiffUtilCallback(
        private val oldList: List<IHasId>,
        private val newList: List<IHasId>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldList[oldItemPosition]
            val new = newList[newItemPosition]
            return old.uniqueId == new.uniqueId
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return false
        }
    }


    /**
     * Positions are only forwarded, and itemList is not reordered here.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        clickListener?.onItemMove(fromPosition, toPosition)
    }

    override fun onItemDropped() {
        clickListener?.onItemDropped()
    }

    override fun onItemDismiss(position: Int) {
        clickListener?.onItemDismiss(position)
    }

}
