/*
 * Builds AdditionalOptionsPresenter objects for Dagger from six providers: a Context, the profile
 * and current-driver repositories, an additional-options mapper and two coroutine dispatchers. The
 * constructor only stores the providers and resolves nothing. Each get() pulls one value from
 * every provider and passes them to newInstance, which calls the presenter's constructor. create
 * is a static shorthand for the constructor, and newInstance can be called directly with
 * ready-made values.
 */
package ru.telribex.driver.screen.other.additional_options;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

import ru.telribex.driver.data.network.mappers.profile.ProfileAdditionalOptionsMapper;
import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;

public final class AdditionalOptionsPresenter_Factory implements Factory<AdditionalOptionsPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<ProfileAdditionalOptionsMapper> profileOptionsMapperProvider;

  /**
   * The UI and IO providers share the type CoroutineDispatcher, so only argument position tells
   * them apart; swapping them at a call site would still compile but give the presenter the wrong
   * dispatchers.
   */
  private final Provider<CoroutineDispatcher> uIProvider;

  private final Provider<CoroutineDispatcher> iOProvider;

  public AdditionalOptionsPresenter_Factory(Provider<Context> contextProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileAdditionalOptionsMapper> profileOptionsMapperProvider,
      Provider<CoroutineDispatcher> uIProvider, Provider<CoroutineDispatcher> iOProvider) {
    this.contextProvider = contextProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.profileOptionsMapperProvider = profileOptionsMapperProvider;
    this.uIProvider = uIProvider;
    this.iOProvider = iOProvider;
  }

  @Override
  public AdditionalOptionsPresenter get() {
    // Arguments follow the presenter constructor's order. Whether each provider.get() returns a
    // new object or a shared one depends on that binding's scope, not on this factory.
    return newInstance(contextProvider.get(), profileRepositoryProvider.get(), currentDriverRepositoryProvider.get(), profileOptionsMapperProvider.get(), uIProvider.get(), iOProvider.get());
  }

  public static AdditionalOptionsPresenter_Factory create(Provider<Context> contextProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<ProfileAdditionalOptionsMapper> profileOptionsMapperProvider,
      Provider<CoroutineDispatcher> uIProvider, Provider<CoroutineDispatcher> iOProvider) {
    return new AdditionalOptionsPresenter_Factory(contextProvider, profileRepositoryProvider, currentDriverRepositoryProvider, profileOptionsMapperProvider, uIProvider, iOProvider);
  }

  public static AdditionalOptionsPresenter newInstance(Context context,
      ProfileRepository profileRepository, CurrentDriverRepository currentDriverRepository,
      ProfileAdditionalOptionsMapper profileOptionsMapper, CoroutineDispatcher UI,
      CoroutineDispatcher IO) {
    return new AdditionalOptionsPresenter(context, profileRepository, currentDriverRepository, profileOptionsMapper, UI, IO);
  }
}
