/*
 * Shows the items of a delivery order's cart as RecyclerView rows, one row per CartItem in the
 * given list, each with name, variant, quantity, additives and a total price. The adapter only
 * inflates rows and hands each CartItem to its holder's bind. All the filling and the price
 * calculation happen in CartItemViewHolder.bind. The currency comes from the active CurrentDriver
 * record, which is read from the ActiveAndroid database once per adapter.
 */
package ru.telribex.driver.screen.orderofferscreen.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.activeandroid.query.Select
import com.google.firebase.crashlytics.FirebaseCrashlytics

import kotlinx.android.synthetic.main.item_delivery_cart.view.*

import ru.telribex.driver.R
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.order.delivery.CartItem
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.business_utils.BusinessUtils

class CartItemAdapter(private val cartList: List<CartItem>) : RecyclerView.Adapter<CartItemAdapter.CartItemViewHolder>() {

    /**
     * Lazy, so the query for the active driver runs at most once per adapter, on the first bind
     * that reaches the price line, and every later row reuses the result.
     */
    private val currentDriver by lazy {
        Select().from(CurrentDriver::class.java).where("active = ?", true).executeSingle<CurrentDriver>()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartItemViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_delivery_cart, parent, false)
        return CartItemViewHolder(itemView)
    }

    override fun getItemCount(): Int = cartList.size

    override fun onBindViewHolder(holder: CartItemViewHolder, position: Int) {
        holder.bind(cartList[position])
    }

    inner class CartItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(cartItem: CartItem) {
            // A product named exactly "cutlery" is a marker row and not a real product, so it gets
            // a fixed label and no variant line.
            val is_cutlery = cartItem.productName == "cutlery"
            // заполнение верстки данными
            itemView.tv_variant.visibility =
                if (cartItem.typeName.isNullOrEmpty() || is_cutlery) View.GONE else View.VISIBLE

            // название замникаем на тект "нужны приборы"
            if (is_cutlery) {
                itemView.tv_name.text = itemView.context.getString(R.string.orderoffer_cutlery)
            } else {
                itemView.tv_name.text = cartItem.productName
                itemView.tv_variant.text = cartItem.typeName
            }
            // The count shown is the raw quantity, while the price below treats a missing quantity
            // as 1.
            itemView.et_count.text = cartItem.quantity.toString()

            // информация по дополнительным ингридиентам / количество / стоимость
            try {
                // доплнительные ингридиентыы
                var additionalPrice = 0.0

                 // скрытие/открытие TextView с дополнительными ингридиентами
                val isVisibilityOption = cartItem.additives.isNotEmpty()
                // Visibility is set on every bind because holders are recycled, and a row without
                // additives must not keep the option line of an earlier item.
                itemView.tv_option.visibility = if (isVisibilityOption) View.VISIBLE else View.GONE

                // проверка на не пустоту additives
                if(isVisibilityOption){
                    // если additives не пустое, тогда формируем строку из ингредиентов и суммируем дополнительную стоимость
                    val additivesText = StringBuilder()
                    // Builds a comma-separated list while summing costs: additives "Cheese"
                    // costing "20" and "Bacon" costing "30" give "Cheese, Bacon" and 50.0, and a
                    // cost that is null or not a number adds 0.0.
                    cartItem.additives.forEachIndexed { index, additive ->
                        additionalPrice += additive.cost?.toDoubleOrNull() ?: 0.0
                        additivesText.append(additive.name)
                        if (index < cartItem.additives.size - 1) {
                            additivesText.append(", ")
                        }
                    }
                    // устнавливаем строку в tv_option
                    itemView.tv_option.text = additivesText.toString()
                }

                // расчет стоимости: стоимость типа + суммарная цена дополнительных ингредиентов
                val typeCost = cartItem.typeCost?.toDoubleOrNull() ?: 0.0
                val cost = typeCost + additionalPrice
                val quantity = cartItem.quantity ?: 1
                // Worked example: typeCost "150" plus 50.0 of additives gives 200.0, and a
                // quantity of 2 passes 400.0 to Round.getCostInteger.
                val totalCost = Round.getCostInteger(quantity*cost)

                // установка итоговой стоимости
                itemView.tv_cost.text = BusinessUtils.getCostWithCurrency(itemView.context, totalCost, currentDriver.currency ?: "")

            } catch (e: Exception) {
                // Any failure in the price block is reported to Crashlytics and logged, and the
                // name, variant and count already set on the row stay as they are.
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
        }

    }

}
