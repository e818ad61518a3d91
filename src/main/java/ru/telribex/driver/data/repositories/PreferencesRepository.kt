/*
 * Reads Preferences and Sound rows from the local ActiveAndroid database, matching on the
 * driverSign column, the desc column or the row Id, and deletes one Preferences row by Id. Each
 * method builds and runs its own query and keeps no state between calls.
 */
package ru.telribex.driver.data.repositories

import com.activeandroid.query.Select
import ru.telribex.driver.data.entity.Preferences
import ru.telribex.driver.data.entity.profile.Sound
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PreferencesRepository @Inject constructor() {


    /**
     * executeSingle gives the first matching row, or null when no row has this driverSign.
     */
    fun getPreferences(driverSign: String): Preferences? {
        return Select()
                .from(Preferences::class.java!!)
                .where("driverSign = ?", driverSign)
                .executeSingle()
    }

    fun getSounds(): List<Sound> {
        return Select()
                .from(Sound::class.java!!)
                .execute()
    }

    fun deletePreferences(id: Long) {
        val manageReminder = Select()
                .from(Preferences::class.java!!)
                .where("Id = ?", id)
                .executeSingle<Preferences>()
        // When no row has this Id, nothing is deleted and no error is raised.
        manageReminder?.delete()
    }

    fun getSounds(driverSign: String?): List<Sound> {
        return Select()
                .from(Sound::class.java!!)
                .where("driverSign = ?", driverSign)
                .execute()
    }

    fun getSound(driverSign: String?, name: String?): Sound? {
        return Select()
                .from(Sound::class.java!!)
                .where("driverSign = ? AND desc = ?", driverSign, name)
                .executeSingle()
    }

    /**
     * Ignores driverSign, so if several drivers have a Sound with the same desc, any one of them
     * may come back.
     */
    fun getSound(name: String?): Sound? {
        return Select()
                .from(Sound::class.java!!)
                .where("desc = ?", name)
                .executeSingle()
    }
}
