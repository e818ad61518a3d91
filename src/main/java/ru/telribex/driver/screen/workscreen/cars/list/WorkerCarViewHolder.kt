/*
 * Binds one car row in a list: the row shows the car description and a selection radio, and for
 * rental cars the daily rent cost, the current balance and a replenish button. bind reads the Car
 * and fills the views on each call. bindClickListener stores the listener, and both click handlers
 * look it up only when tapped, so taps do nothing until it has been set.
 */
package ru.telribex.driver.screen.workscreen.cars.list

import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.profile.Car
import ru.telribex.driver.data.entity.profile.CarBalance
import ru.telribex.driver.screen.base.list.BaseViewHolder
import ru.telribex.driver.screen.base.list.OnItemClickListener
import ru.telribex.driver.utils.Round
import ru.telribex.driver.utils.business_utils.BusinessUtils

class WorkerCarViewHolder(itemView: View) : BaseViewHolder<Car>(itemView) {

    private var listener: RentalCarListener? = null

    override fun bind(item: IHasId) {
        // The cast throws ClassCastException if the adapter passes any item that is not a Car.
        val car = item as Car
        val rentCost = car.rentCost
        val balance = car.balance

        with(itemView) {
            findViewById<TextView>(R.id.tv_car_name).text = car.workerCarDescr
            // Checked only when isSelected equals exactly 1; any other value, such as 0 or 2,
            // leaves the radio unchecked.
            findViewById<RadioButton>(R.id.checked).isChecked = car.isSelected == 1

            findViewById<TextView>(R.id.tv_balance).visibility = if (car.isRental) View.VISIBLE else View.GONE

            // Rent cost and the replenish button share one rule, stricter than the balance view's:
            // a rental car with a null rentCost shows its balance view but neither of these.
            findViewById<TextView>(R.id.tv_rent_cost).visibility = if (car.isRental && rentCost != null) View.VISIBLE else View.GONE
            findViewById<Button>(R.id.btn_replenish).visibility = if (car.isRental && rentCost != null) View.VISIBLE else View.GONE

            // Texts are written only when both values exist, and only the first balance entry is
            // used; otherwise the balance text is cleared.
            if (rentCost != null && balance.isNotEmpty()) {
                val currentBalance = balance[0]

                val costBalance = Round.getCostInteger(currentBalance.balance.toDouble())
                val costRent = Round.getCostInteger(rentCost.toDouble())
                val currency = BusinessUtils.currency(context, currentBalance.currency)
                // The same per-day label is appended to the rent text for every car, whatever its
                // balance currency.
                val currencyRent = itemView.context.getString(R.string.worker_cars_rental_type_day)

                findViewById<TextView>(R.id.tv_rent_cost).text = itemView.context.getString(R.string.worker_cars_adapter_cost,
                        costRent, currency, currencyRent)
                findViewById<TextView>(R.id.tv_balance).text = itemView.context.getString(R.string.worker_cars_adapter_balance, costBalance, currency)
            } else {
                findViewById<TextView>(R.id.tv_balance).text = ""
            }

            // Both handlers read the listener field at tap time, not at bind time, so a listener
            // set after bind is still used.
            findViewById<Button>(R.id.btn_replenish).setOnClickListener { listener?.onReplenishClicked(car) }
            setOnClickListener { listener?.onItemClick(car) }
        }
    }

    interface RentalCarListener : OnItemClickListener {
        fun onReplenishClicked(car: Car)

        fun getBalance(car: Car): List<CarBalance>
    }

    @Suppress("UNCHECKED_CAST")
    override fun bindClickListener(listener: OnItemClickListener?) {
        // Throws if listener is null or is not a RentalCarListener, because the cast target type
        // is non-null.
        this.listener = listener as RentalCarListener
    }
}
