/*
 * Hands back the App instance the graph already holds, scoped as a singleton.
 */
package ru.telribex.driver.data.di

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import ru.telribex.driver.App

@Module
object AppModule {
    @Provides
    @Singleton
    fun provideApplication(application: App): App {
        return application
    }

}
