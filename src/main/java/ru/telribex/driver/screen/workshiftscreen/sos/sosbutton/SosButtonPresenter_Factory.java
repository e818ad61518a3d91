/*
 * Builds SosButtonPresenter instances from four providers: Context, CurrentDriverRepository,
 * ProfileRepository and WorkShiftRepository. create wraps the providers in a factory. Each get
 * pulls one value from every provider and hands them to newInstance, which calls the presenter
 * constructor in that same order. The providers decide whether those dependencies are shared or
 * fresh, but the presenter itself is newly constructed on each call.
 */
package ru.telribex.driver.screen.workshiftscreen.sos.sosbutton;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.WorkShiftRepository;

public final class SosButtonPresenter_Factory implements Factory<SosButtonPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<WorkShiftRepository> workShiftRepositoryProvider;

  /**
   * Only stores the providers, and resolves none of them until get is called.
   */
  public SosButtonPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.workShiftRepositoryProvider = workShiftRepositoryProvider;
  }

  @Override
  public SosButtonPresenter get() {
    // Resolves all four dependencies again on every call. For example, two calls give two distinct
    // presenters, even when the providers return the same repositories.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), profileRepositoryProvider.get(), workShiftRepositoryProvider.get());
  }

  public static SosButtonPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider) {
    return new SosButtonPresenter_Factory(contextProvider, currentDriverRepositoryProvider, profileRepositoryProvider, workShiftRepositoryProvider);
  }

  /**
   * Lets callers that already hold concrete dependencies build a presenter without providers. The
   * argument order must match the presenter's constructor.
   */
  public static SosButtonPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, ProfileRepository profileRepository,
      WorkShiftRepository workShiftRepository) {
    return new SosButtonPresenter(context, currentDriverRepository, profileRepository, workShiftRepository);
  }
}
