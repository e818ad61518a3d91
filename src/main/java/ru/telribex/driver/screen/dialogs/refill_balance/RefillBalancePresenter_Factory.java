/*
 * Builds RefillBalancePresenter instances from providers for the context, the profile repository
 * and the current driver repository. create or the constructor stores the three providers, get
 * pulls one value from each of them, and newInstance passes those values on to the presenter's
 * constructor.
 */
package ru.telribex.driver.screen.dialogs.refill_balance;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class RefillBalancePresenter_Factory implements Factory<RefillBalancePresenter> {
    private final Provider<Context> contextProvider;

    private final Provider<ProfileRepository> profileRepositoryProvider;

    private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

    public RefillBalancePresenter_Factory(
            Provider<Context> contextProvider,
            Provider<ProfileRepository> profileRepositoryProvider,
            Provider<CurrentDriverRepository> currentDriverRepositoryProvider
    ) {
        this.contextProvider = contextProvider;
        this.profileRepositoryProvider = profileRepositoryProvider;
        this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    }

    /**
     * Every call reads all three providers anew and constructs a separate presenter, so no
     * presenter is reused across calls.
     */
    @Override
    public RefillBalancePresenter get() {
        return newInstance(
                contextProvider.get(),
                profileRepositoryProvider.get(),
                currentDriverRepositoryProvider.get()
        );
    }

    public static RefillBalancePresenter_Factory create(
            Provider<Context> contextProvider,
            Provider<ProfileRepository> profileRepositoryProvider,
            Provider<CurrentDriverRepository> currentDriverRepositoryProvider
    ) {
        return new RefillBalancePresenter_Factory(
                contextProvider,
                profileRepositoryProvider,
                currentDriverRepositoryProvider
        );
    }

    /**
     * Here the profile repository comes before the current driver repository, the reverse of the
     * border options factory, matching the order RefillBalancePresenter's constructor takes.
     * Because the two types differ, swapping them would fail to compile.
     */
    public static RefillBalancePresenter newInstance(
            Context context,
            ProfileRepository profileRepository,
            CurrentDriverRepository currentDriverRepository
    ) {
        return new RefillBalancePresenter(context, profileRepository, currentDriverRepository);
    }
}
