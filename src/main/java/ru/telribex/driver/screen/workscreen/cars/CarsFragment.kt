/*
 * Shows the driver's cars in a list where the driver can pick the working car or open a refill
 * dialog for one car. The presenter comes from Moxy, which builds it through the injected
 * provider. Data flows one way: presenter.init and onResume produce a car list that ends in
 * showCarList, which loads it into the adapter. Tapping a car tells the presenter to persist the
 * choice and then returns the activity to its root screen.
 */
package ru.telribex.driver.screen.workscreen.cars

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import javax.inject.Provider
import kotlinx.android.synthetic.main.fragment_cars.*
import moxy.ktx.moxyPresenter
import ru.telribex.driver.R
import ru.telribex.driver.data.entity.base.IHasId
import ru.telribex.driver.data.entity.profile.Car
import ru.telribex.driver.data.entity.profile.CarBalance
import ru.telribex.driver.screen.base.BaseActivity
import ru.telribex.driver.screen.base.adapter.BaseItemsAdapter
import ru.telribex.driver.screen.dialogs.rental_cars.RentalCarRefillDialog
import ru.telribex.driver.screen.workscreen.cars.list.WorkerCarViewHolder
import ru.telribex.driver.utils.ext.isNotShowing

@AndroidEntryPoint
class CarsFragment : Hilt_CarsFragment(), CarsView {

    @Inject
    lateinit var presenterProvider: Provider<CarsPresenter>
    /**
     * Moxy asks the provider only when it needs a new presenter, so the same presenter outlives
     * recreation of this fragment.
     */
    private val presenter: CarsPresenter by moxyPresenter { presenterProvider.get() }

    private var adapter: BaseItemsAdapter? = null
    /**
     * Kept so that repeated taps while a refill dialog is open do not stack a second dialog.
     */
    private var replenishmentDialog: RentalCarRefillDialog? = null

    private var carList: List<Car> = listOf()

    override fun layoutResId(): Int = R.layout.fragment_cars

    override fun initViews() {
        iv_exit.setOnClickListener { closeFragment() }
        adapter = BaseItemsAdapter(object : WorkerCarViewHolder.RentalCarListener {
            override fun onReplenishClicked(car: Car) {
                if (replenishmentDialog.isNotShowing) {
                    replenishmentDialog = RentalCarRefillDialog(car.workerCarId, object : RentalCarRefillDialog.RefillCallback {
                        override fun onPaidSuccess() {
                            // After a successful payment the list is rebuilt with false, so
                            // balances redraw without saving the selection again.
                            showCarList(presenter.prepareCarList(false))
                        }
                    })
                    replenishmentDialog?.show(requireActivity().supportFragmentManager, "dCarReplenishmentDialog")
                }
            }

            override fun getBalance(car: Car): List<CarBalance> {
                return presenter.getCarBalance(car)
            }

            override fun onItemClick(item: IHasId?) {
                // The cast assumes every adapter item is a Car.
                presenter.onSelectedCar(item as Car)
                closeFragment()
            }
        })

        // With no animator, replacing the whole list via setItem redraws rows without change
        // animations.
        rv_cars.itemAnimator = null
        rv_cars.adapter = adapter
        // Called after the adapter is attached, because init immediately delivers a list that
        // showCarList writes into the adapter.
        presenter.init()
    }

    private fun closeFragment() {
        (activity as? BaseActivity)?.backToRootScreen()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes from the repository on every return to the screen without persisting anything.
        showCarList(presenter.prepareCarList(false))
    }

    override fun showCarList(list: List<Car>) {
        carList = list
        adapter?.setItem(list)
    }
}
