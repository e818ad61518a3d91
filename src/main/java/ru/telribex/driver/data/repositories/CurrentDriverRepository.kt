/*
 * Reads and updates the stored driver record and related city, position, tariff and car rows
 * through ActiveAndroid queries. The current driver is the row whose active column is true.
 * getCity, getWorkerTariff and getCar start from it, and the last two reach their rows through the
 * driver's Profile row. Setters run SQL UPDATE statements keyed by the driver's id instead of
 * saving the model object. Delete helpers remove child rows one at a time and log each one.
 */
package ru.telribex.driver.data.repositories

import com.activeandroid.query.Select
import com.activeandroid.query.Update

import javax.inject.Inject

import ru.telribex.driver.data.entity.currentdriver.CurrentDriver
import ru.telribex.driver.data.entity.profile.Car
import ru.telribex.driver.data.entity.profile.City
import ru.telribex.driver.data.entity.profile.Position
import ru.telribex.driver.data.entity.profile.Profile
import ru.telribex.driver.data.entity.profile.WorkerTariff
import ru.telribex.driver.utils.ext.toInt

import timber.log.Timber

class CurrentDriverRepository @Inject constructor() {

    /**
     * driverSign and tenant are force-unwrapped, so a null in either throws NullPointerException
     * before anything is saved. The other values may be null. The new row is marked active and
     * saved, and other rows' active flag is left unchanged.
     */
    fun initCurrentDriver(
        driverSign: String?,
        secretKey: String?,
        tenant: String?,
        companyLogo: String?,
        companyName: String?,
        comment: String?,
        password: String?
    ): CurrentDriver {
        return CurrentDriver().apply {
            this.driverSign = driverSign!!
            workerSecretKey = secretKey
            this.tenant = tenant!!

            this.companyLogo = companyLogo
            this.companyName = companyName
            this.comment = comment

            this.password = password
            this.active = true
            save()
        }
    }

    /**
     * Returns null when no row is active.
     */
    fun getCurrentDriver(): CurrentDriver? {
        return Select()
            .from(CurrentDriver::class.java)
            .where("active = ?", true)
            .executeSingle()
    }

    fun getCurrentDriverBySign(driverSign: String?): CurrentDriver? {
        return Select()
            .from(CurrentDriver::class.java)
            .where("driverSign = ?", driverSign)
            .executeSingle()
    }

    fun getCurrentDrivers(): List<CurrentDriver> {
        return Select()
            .from(CurrentDriver::class.java)
            .execute()
    }

    /**
     * Returns null when there is no active driver. Otherwise it looks up the City whose cityId
     * equals the driver's.
     */
    fun getCity(): City? {
        val driver = getCurrentDriver()

        return driver?.let {
            Select()
                .from(City::class.java)
                .where("cityId = ?", driver.cityId)
                .executeSingle()
        }
    }

    fun getPosition(positionId: String): Position? {
        return Select()
            .from(Position::class.java)
            .where("positionId = ?", positionId)
            .executeSingle()
    }

    /**
     * Loads every Position linked through currentDriverID and deletes each one separately, logging
     * its name first.
     */
    fun deletePositionsByDriver(currentDriver: CurrentDriver) {
        Select().from(Position::class.java)
            .where("currentDriverID = ?", currentDriver.id)
            .execute<Position>()
            .forEach {
                Timber.i("Position: ${it.name} was deleted")
                it.delete()
            }
    }

    /**
     * selected is written into the SQL text in quotes, so 1 gives is_selected = '1'. Only the car
     * id is bound as an argument.
     */
    fun setCarIsSelected(car: Car, selected: Int) {
        Update(Car::class.java)
            .set("is_selected = '$selected'")
            .where("id = ?", car.id)
            .execute()
    }

    fun setDriverBankCard(currentDriver: CurrentDriver, card: String) {
        Update(CurrentDriver::class.java)
            .set("card = ?", card)
            .where("id = ?", currentDriver.id)
            .execute()
    }

    /**
     * balance is bound as its string form, so 150.5 is stored as "150.5".
     */
    fun setDriverBalance(currentDriver: CurrentDriver, balance: Double, currency: String) {
        Update(CurrentDriver::class.java)
            .set("balance = ?, currency = ?", balance.toString(), currency)
            .where("id = ?", currentDriver.id)
            .execute()
    }

    fun setDriverCar(currentDriver: CurrentDriver, carId: String) {
        Update(CurrentDriver::class.java)
            .set("car = ?", carId)
            .where("id = ?", currentDriver.id)
            .execute()
    }

    fun setDriverPassword(currentDriver: CurrentDriver, password: String) {
        Update(CurrentDriver::class.java)
            .set("password = ?", password)
            .where("id = ?", currentDriver.id)
            .execute()
    }

    /**
     * active goes through the toInt extension. A null shiftId is stored as SQL NULL.
     */
    fun setDriverShiftInfo(currentDriver: CurrentDriver, active: Boolean, shiftId: String?) {
        Update(CurrentDriver::class.java)
            .run {
                // The two branches keep the bound arguments matching the placeholders: one ? with
                // shiftId, or none when NULL is written literally.
                if (shiftId == null) set("active = '${active.toInt()}', workerShiftId = NULL")
                else set("active = '${active.toInt()}', workerShiftId = ?", shiftId)
            }
            .where("id = ?", currentDriver.id)
            .execute()
    }

    fun setFavoriteParkingId(currentDriver: CurrentDriver, parkingId: String) {
        Update(CurrentDriver::class.java)
            .set("favorite_parking = ?", parkingId)
            .where("id = ?", currentDriver.id)
            .execute()
    }

    // Tariffs /

    fun getWorkerTariff(): WorkerTariff {
        // Goes from the active driver to its Profile to its WorkerTariff. If there is no active
        // driver or no profile, reading .id throws NullPointerException.
        val driver =
            Select().from(CurrentDriver::class.java).where("active = ?", true).executeSingle<CurrentDriver>()
        val profile = Select().from(Profile::class.java).where("currentDriverID = ?", driver.id).executeSingle<Profile>()
        return Select().from(WorkerTariff::class.java).where("profileID = ?", profile.id).executeSingle()
    }

    @Throws(NullPointerException::class)
    fun getTariffName(tariffId: String?) : String? {
        // When no tariff matches, model is null and reading workerTariffName throws the declared
        // NullPointerException.
        val model = Select().from(WorkerTariff::class.java).where("worker_tariff_id = ?", tariffId).executeSingle<WorkerTariff>()
        return model.workerTariffName
    }

    @Throws(NullPointerException::class)
    fun getWorkerTariffName(tariffId: String?) : String? {
        // Runs the same query as getTariffName and fails the same way when no tariff matches.
        val model = Select().from(WorkerTariff::class.java).where("worker_tariff_id = ?", tariffId).executeSingle<WorkerTariff>()
        return model.workerTariffName
    }

    @Throws(NullPointerException::class)
    fun getTariff(tariffId: String?) : WorkerTariff? {
        // Returns null instead of throwing when no tariff has this id.
        return Select().from(WorkerTariff::class.java).where("worker_tariff_id = ?", tariffId).executeSingle()
    }

    fun deleteTariffsByDriver(currentDriver: CurrentDriver) {
        // Throws NullPointerException at profile.id if the driver has no Profile row.
        val profile = Select().from(Profile::class.java).where("currentDriverID = ?", currentDriver.id).executeSingle<Profile>()

        Select().from(WorkerTariff::class.java)
            .where("profileID = ?", profile.id)
            .execute<WorkerTariff>().forEach {
                Timber.i("WorkerTariff: ${it.workerTariffName} was deleted")
                it.delete()
            }
    }

    // Cars /

    fun getCar(): Car {
        // Follows the same chain as getWorkerTariff, from the active driver through its Profile,
        // and fails the same way.
        val driver =
            Select().from(CurrentDriver::class.java).where("active = ?", true).executeSingle<CurrentDriver>()
        val profile = Select().from(Profile::class.java).where("currentDriverID = ?", driver.id).executeSingle<Profile>()
        return Select().from(Car::class.java).where("profileID = ?", profile.id).executeSingle()
    }

    fun deleteCarsByDriver(currentDriver: CurrentDriver) {
        // Throws NullPointerException at profile.id if the driver has no Profile row. Otherwise
        // each linked Car is logged and deleted.
        val profile = Select().from(Profile::class.java).where("currentDriverID = ?", currentDriver.id).executeSingle<Profile>()

        Select().from(Car::class.java)
            .where("profileID = ?", profile.id)
            .execute<Car>().forEach {
                Timber.i("Car: ${it.workerCarDescr} was deleted")
                it.delete()
            }
    }

    fun deleteCurrentDriver(id: Long) {
        // Does nothing when no row has this Id. The driver's positions, tariffs and cars are not
        // deleted here.
        Select().from(CurrentDriver::class.java)
            .where("Id = ?", id)
            .executeSingle<CurrentDriver>()?.delete()
    }
}
