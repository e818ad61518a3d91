/*
 * Sets the current driver repository field on a RegistrationDomainPresenter that has already been
 * constructed, following Dagger's MembersInjector contract.
 */
package ru.telribex.driver.screen.entrancescreen.registration_with_domain;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;

public final class RegistrationDomainPresenter_MembersInjector implements MembersInjector<RegistrationDomainPresenter> {
  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  public RegistrationDomainPresenter_MembersInjector(
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider) {
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
  }

  public static MembersInjector<RegistrationDomainPresenter> create(
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider) {
    return new RegistrationDomainPresenter_MembersInjector(currentDriverRepositoryProvider);
  }

  @Override
  public void injectMembers(RegistrationDomainPresenter instance) {
    // Calls get() on every injection, so injecting two presenters asks the Provider twice; whether
    // they share one repository depends on how that Provider is bound.
    injectCurrentDriverRepository(instance, currentDriverRepositoryProvider.get());
  }

  /**
   * Takes an already resolved repository, which lets RegistrationDomainPresenter_Factory reuse
   * this assignment right after constructing the presenter.
   */
  public static void injectCurrentDriverRepository(RegistrationDomainPresenter instance,
      CurrentDriverRepository currentDriverRepository) {
    instance.currentDriverRepository = currentDriverRepository;
  }
}
