/*
 * Builds AutocompletePresenter instances from five dependency providers. The constructor or create
 * stores one provider each for the context, the current driver repository, the profile repository,
 * the geo repository and the geo point mapper. get pulls one value from each of them and passes
 * those values to newInstance, which calls the presenter's constructor. newInstance can also be
 * called directly when the dependencies are already in hand, bypassing the stored providers.
 */
package ru.telribex.driver.screen.dialogs.autocomplete;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.network.mappers.addresses.GeoPointToPointMapper;
import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.GeoRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class AutocompletePresenter_Factory implements Factory<AutocompletePresenter> {
    /**
     * Providers are held instead of values so that each dependency is fetched only when a
     * presenter is actually built.
     */
    private final Provider<Context> contextProvider;

    private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

    private final Provider<ProfileRepository> profileRepositoryProvider;

    private final Provider<GeoRepository> geoRepositoryProvider;

    private final Provider<GeoPointToPointMapper> geoPointToPointMapperProvider;

    public AutocompletePresenter_Factory(
            Provider<Context> contextProvider,
            Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
            Provider<ProfileRepository> profileRepositoryProvider,
            Provider<GeoRepository> geoRepositoryProvider,
            Provider<GeoPointToPointMapper> geoPointToPointMapperProvider
    ) {
        this.contextProvider = contextProvider;
        this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
        this.profileRepositoryProvider = profileRepositoryProvider;
        this.geoRepositoryProvider = geoRepositoryProvider;
        this.geoPointToPointMapperProvider = geoPointToPointMapperProvider;
    }

    /**
     * Every call asks all five providers again and constructs a new presenter, so two calls always
     * return two distinct AutocompletePresenter objects, even if a provider hands back the same
     * dependency both times.
     */
    @Override
    public AutocompletePresenter get() {
        return newInstance(
                contextProvider.get(),
                currentDriverRepositoryProvider.get(),
                profileRepositoryProvider.get(),
                geoRepositoryProvider.get(),
                geoPointToPointMapperProvider.get()
        );
    }

    /**
     * Static counterpart of the constructor with the same parameter order; it adds no caching or
     * checks of its own.
     */
    public static AutocompletePresenter_Factory create(
            Provider<Context> contextProvider,
            Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
            Provider<ProfileRepository> profileRepositoryProvider,
            Provider<GeoRepository> geoRepositoryProvider,
            Provider<GeoPointToPointMapper> geoPointToPointMapperProvider
    ) {
        return new AutocompletePresenter_Factory(
                contextProvider,
                currentDriverRepositoryProvider,
                profileRepositoryProvider,
                geoRepositoryProvider,
                geoPointToPointMapperProvider
        );
    }

    /**
     * All five parameter types differ, so if the presenter's constructor changes its order or its
     * parameters, this call stops compiling instead of silently passing values to the wrong
     * parameters.
     */
    public static AutocompletePresenter newInstance(
            Context context,
            CurrentDriverRepository currentDriverRepository,
            ProfileRepository profileRepository,
            GeoRepository geoRepository,
            GeoPointToPointMapper geoPointToPointMapper
    ) {
        return new AutocompletePresenter(
                context,
                currentDriverRepository,
                profileRepository,
                geoRepository,
                geoPointToPointMapper
        );
    }
}
