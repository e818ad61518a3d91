/*
 * Supplies Taximeter and TotalCalculation as singletons, each built once per component from the
 * application context and from repositories that Dagger resolves from other bindings. Nothing in
 * this module keeps state of its own.
 */
package ru.telribex.driver.data.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Singleton
import ru.telribex.driver.data.repositories.CurrentDriverRepository
import ru.telribex.driver.data.repositories.OrderRepository
import ru.telribex.driver.data.repositories.ProfileRepository
import ru.telribex.driver.data.repositories.WorkShiftRepository
import ru.telribex.driver.utils.business_utils.Taximeter
import ru.telribex.driver.utils.business_utils.TotalCalculation

@Module
object BusinessModule {

    /**
     * Because the binding is singleton-scoped, every consumer of Taximeter shares one instance,
     * along with whatever state that instance keeps.
     */
    @Provides
    @Singleton
    fun provideTaximeter(
        @ApplicationContext context: Context,
        orderRepository: OrderRepository,
        workShiftRepository: WorkShiftRepository,
    ): Taximeter {
        return Taximeter(context, orderRepository, workShiftRepository)
    }

    /**
     * Dagger ignores the method name and matches on the return type; the five arguments are passed
     * in the constructor's positional order.
     */
    @Provides
    @Singleton
    fun provideOrderCalculation(
        @ApplicationContext context: Context,
        currentDriverRepository: CurrentDriverRepository,
        orderRepository: OrderRepository,
        profileRepository: ProfileRepository,
        workShiftRepository: WorkShiftRepository,
    ): TotalCalculation {
        return TotalCalculation(context, currentDriverRepository, orderRepository, profileRepository, workShiftRepository)
    }
}
