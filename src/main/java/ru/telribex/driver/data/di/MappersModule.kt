/*
 * Provides the network mappers as singletons. Three of them take no arguments. The profile mapper
 * is the only one with dependencies, and one of those is the car mapper from this same module, so
 * Dagger creates the car mapper first and passes in the shared instance.
 */
package ru.telribex.driver.data.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import ru.telribex.driver.data.network.mappers.AddressItemToAddressMapper
import ru.telribex.driver.data.network.mappers.order.OrderDetailDataToOrderDataMapper
import ru.telribex.driver.data.network.mappers.profile.ProfileCarMapper
import ru.telribex.driver.data.network.mappers.profile.ProfileResponseToProfileMapper
import ru.telribex.driver.data.repositories.AppPreferencesRepository
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.PreferencesRepository

@Module
object MappersModule {
    /**
     * Each of the five arguments goes straight into the constructor in order; the car mapper is
     * the same singleton that provideProfileCarMapper returns.
     */
    @Provides
    @Singleton
    fun provideProfileMapper(
        @ApplicationContext context: Context,
        preferencesRepository: PreferencesRepository,
        currentDriverRepository: CurrentDriverRepository,
        appPreferencesRepository: AppPreferencesRepository,
        carMapper: ProfileCarMapper
    ): ProfileResponseToProfileMapper {
        return ProfileResponseToProfileMapper(context, preferencesRepository, currentDriverRepository, appPreferencesRepository, carMapper)
    }

    /**
     * Each no-argument mapper is created on first request and then reused by every consumer.
     */
    @Provides
    @Singleton
    fun provideOrderDetailDataMapper(): OrderDetailDataToOrderDataMapper {
        return OrderDetailDataToOrderDataMapper()
    }

    @Provides
    @Singleton
    fun provideProfileCarMapper(): ProfileCarMapper {
        return ProfileCarMapper()
    }

    @Provides
    @Singleton
    fun provideAddressItemToAddressMapper(): AddressItemToAddressMapper {
        return AddressItemToAddressMapper()
    }
}
