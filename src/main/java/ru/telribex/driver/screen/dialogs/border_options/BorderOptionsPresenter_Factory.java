/*
 * Builds BorderOptionsPresenter instances from three providers: context, current driver repository
 * and profile repository. create or the constructor stores the providers, get reads one value from
 * each of them and hands those values to newInstance, and newInstance calls the presenter's
 * constructor.
 */
package ru.telribex.driver.screen.dialogs.border_options;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class BorderOptionsPresenter_Factory implements Factory<BorderOptionsPresenter> {
    private final Provider<Context> contextProvider;

    private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

    private final Provider<ProfileRepository> profileRepositoryProvider;

    public BorderOptionsPresenter_Factory(
            Provider<Context> contextProvider,
            Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
            Provider<ProfileRepository> profileRepositoryProvider
    ) {
        this.contextProvider = contextProvider;
        this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
        this.profileRepositoryProvider = profileRepositoryProvider;
    }

    /**
     * Each call fetches fresh values from all three providers and returns a new presenter, so
     * repeated calls never share a presenter object.
     */
    @Override
    public BorderOptionsPresenter get() {
        return newInstance(
                contextProvider.get(),
                currentDriverRepositoryProvider.get(),
                profileRepositoryProvider.get()
        );
    }

    public static BorderOptionsPresenter_Factory create(
            Provider<Context> contextProvider,
            Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
            Provider<ProfileRepository> profileRepositoryProvider
    ) {
        return new BorderOptionsPresenter_Factory(
                contextProvider,
                currentDriverRepositoryProvider,
                profileRepositoryProvider
        );
    }

    /**
     * Callers that already hold the dependencies can use this directly. The argument order
     * context, current driver repository, profile repository must match the presenter's
     * constructor.
     */
    public static BorderOptionsPresenter newInstance(
            Context context,
            CurrentDriverRepository currentDriverRepository,
            ProfileRepository profileRepository
    ) {
        return new BorderOptionsPresenter(context, currentDriverRepository, profileRepository);
    }
}
