package ru.telribex.driver.screen.base.list

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import ru.telribex.driver.data.entity.base.IHasId

/**
 * Base view holder, implements  [IBindableHolder]
 */
abstract class BaseViewHolder<in T : IHasId>(itemView: View) : RecyclerView.ViewHolder(itemView),
    IBindClickListener<OnItemClickListener?>, IBindableHolder<IHasId>
