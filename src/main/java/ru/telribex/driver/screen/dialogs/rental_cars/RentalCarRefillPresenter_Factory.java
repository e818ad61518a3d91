/*
 * Builds RentalCarRefillPresenter instances from four providers: context, current driver
 * repository, profile repository and order repository. create or the constructor stores them, get
 * takes one value from each of them in that order, and newInstance passes those values to the
 * presenter's constructor. newInstance can also be called on its own with ready-made dependencies.
 */
package ru.telribex.driver.screen.dialogs.rental_cars;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class RentalCarRefillPresenter_Factory implements Factory<RentalCarRefillPresenter> {
    private final Provider<Context> contextProvider;

    private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

    private final Provider<ProfileRepository> profileRepositoryProvider;

    /**
     * The order repository is the only dependency here that the other dialog presenter factories
     * in this package group do not take.
     */
    private final Provider<OrderRepository> orderRepositoryProvider;

    public RentalCarRefillPresenter_Factory(
            Provider<Context> contextProvider,
            Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
            Provider<ProfileRepository> profileRepositoryProvider,
            Provider<OrderRepository> orderRepositoryProvider
    ) {
        this.contextProvider = contextProvider;
        this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
        this.profileRepositoryProvider = profileRepositoryProvider;
        this.orderRepositoryProvider = orderRepositoryProvider;
    }

    /**
     * Each call queries all four providers again and constructs a fresh presenter, so two calls
     * return two distinct presenter objects.
     */
    @Override
    public RentalCarRefillPresenter get() {
        return newInstance(
                contextProvider.get(),
                currentDriverRepositoryProvider.get(),
                profileRepositoryProvider.get(),
                orderRepositoryProvider.get()
        );
    }

    public static RentalCarRefillPresenter_Factory create(
            Provider<Context> contextProvider,
            Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
            Provider<ProfileRepository> profileRepositoryProvider,
            Provider<OrderRepository> orderRepositoryProvider
    ) {
        return new RentalCarRefillPresenter_Factory(
                contextProvider,
                currentDriverRepositoryProvider,
                profileRepositoryProvider,
                orderRepositoryProvider
        );
    }

    /**
     * All four parameter types differ, so a change to the presenter constructor's order or
     * parameters breaks compilation here instead of passing values to the wrong parameters.
     */
    public static RentalCarRefillPresenter newInstance(
            Context context,
            CurrentDriverRepository currentDriverRepository,
            ProfileRepository profileRepository,
            OrderRepository orderRepository
    ) {
        return new RentalCarRefillPresenter(context, currentDriverRepository, profileRepository, orderRepository);
    }
}
