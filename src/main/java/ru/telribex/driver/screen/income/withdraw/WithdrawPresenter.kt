/*
 * Drives the withdrawal screen. init takes the stored driver and profile, shows the driver and the
 * cached balance, then requests the withdrawal history. withdraw submits a sum and loadBalance
 * refreshes the balance. Each of the three network methods passes an anonymous
 * RequestCallbackListener to a repository, and its callbacks turn results and errors into
 * viewState calls. All three read the lateinit currentDriver, so init must run before any of them.
 */
package ru.telribex.driver.screen.income.withdraw

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import moxy.MvpPresenter
import ru.telribex.driver.data.entity.base.BaseResponse
import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.workshift.Withdraw
import ru.telribex.driver.data.entity.workshift.WithdrawResponse
import ru.telribex.driver.data.network.RequestCallbackListener
import ru.telribex.driver.data.network.ResponseError
import ru.telribex.driver.data.network.response.profile.balance.BalanceResponse
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.WorkShiftRepository
import ru.telribex.driver.utils.ErrorUtils

class WithdrawPresenter @Inject constructor(
        @ApplicationContext val context: Context,
        private val currentDriverRepository : CurrentDriverRepository,
        private val profileRepository : ProfileRepository,
        private val workShiftRepository : WorkShiftRepository
) : MvpPresenter<WithdrawView>() {
    /**
     * Assigned only in init; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var currentDriver : CurrentDriver
    lateinit var profile : Profile

    fun init(){
        // Both !! throw NullPointerException if the repository returns null, so init needs a
        // stored driver and profile.
        currentDriver = currentDriverRepository.getCurrentDriver()!!
        profile = profileRepository.getProfile(currentDriver)!!
        viewState.showCurrentDriver(currentDriver)
        // Uses the "RUB" code when the driver has no currency; loadBalance applies the same
        // default.
        viewState.showBalance(currentDriver.balance, currentDriver.currency ?: "RUB")
        getWithdrawList()
    }

    fun getWithdrawList() {
        // The pre and post hooks are empty, so no progress dialog shows while the list loads.
        workShiftRepository.withdrawList(currentDriver, object: RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {

            }

            override fun onPostExecute() {

            }

            override fun onError(throwable: Throwable) {
                // A ResponseError is described from its info; any other throwable gets ErrorUtils'
                // generic description.
                if(throwable is ResponseError){
                    viewState.showSnackbar(ErrorUtils.description(throwable.info))
                }else{
                    viewState.showSnackbar(ErrorUtils.description(""))
                }
            }

            override fun onNetworkError(throwable: Throwable) {
                viewState.showSnackbar(ErrorUtils.getJavaErrorDescription(throwable))
            }

            override fun onSuccess(objectList: MutableList<out Any>) {
                // The cast requires the repository to deliver an ArrayList of Withdraw; any other
                // list type throws ClassCastException.
                viewState.showWithdrawList(objectList as ArrayList<Withdraw>)
            }

        })
    }

    fun withdraw(sum: String?) {
        // The !! throws NullPointerException for a null sum before any request starts; the dialog
        // is shown from pre-execute until post-execute.
        workShiftRepository.withdraw(currentDriver, sum!!, object: RequestCallbackListener {
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            override fun onError(throwable: Throwable) {
                val description = ErrorUtils.description(throwable)
                viewState.showSnackbar(description)
            }

            override fun onNetworkError(throwable: Throwable) {
                viewState.showSnackbar(ErrorUtils.getJavaErrorDescription(throwable))
            }

            override fun onSuccess(response: BaseResponse) {
                // A null result leaves the view untouched; otherwise only success == 1 counts as
                // success, so 0 reports failure along with the returned limit.
                val result = (response as WithdrawResponse).result
                result?.let {
                    viewState.showSuccessWithdraw(result.success == 1, result.limit)
                }
            }

        })
    }

    fun loadBalance() {
        // The balance is requested for the driver's cityId, with the dialog shown for the duration
        // of the request.
        profileRepository.loadBalance(currentDriver, currentDriver.cityId, object : RequestCallbackListener{
            override fun onPreExecute(disposable: Disposable) {
                viewState.showProgressDialog(true)
            }

            override fun onPostExecute() {
                viewState.showProgressDialog(false)
            }

            override fun onError(throwable: Throwable) {
                viewState.showSnackbar(ErrorUtils.description(throwable))
            }

            override fun onNetworkError(throwable: Throwable) {
                viewState.showSnackbar(ErrorUtils.getJavaErrorDescription(throwable))
            }

            override fun onSuccess(response: BaseResponse) {
                val result = (response as BalanceResponse).result
                val blocked = result.value
                // The fetched value and currency overwrite the driver's fields and are saved
                // before the view reads them back, so the screen shows the stored values.
                currentDriver.balance = blocked
                currentDriver.currency = result.currency
                currentDriver.save()
                viewState.showBalance(currentDriver.balance, currentDriver.currency ?: "RUB")
            }
        })
    }

}
