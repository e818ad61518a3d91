/*
 * Gives a DocumentsFragment a Provider of DocumentsPresenter rather than a presenter, so no
 * presenter exists until the fragment asks for one. injectMembers simply calls the static
 * injectPresenterProvider.
 */
package ru.telribex.driver.screen.workscreen.profile.documents;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DocumentsFragment_MembersInjector implements MembersInjector<DocumentsFragment> {
  private final Provider<DocumentsPresenter> presenterProvider;

  public DocumentsFragment_MembersInjector(Provider<DocumentsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DocumentsFragment> create(
      Provider<DocumentsPresenter> presenterProvider) {
    return new DocumentsFragment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(DocumentsFragment instance) {
    injectPresenterProvider(instance, presenterProvider);
  }

  public static void injectPresenterProvider(DocumentsFragment instance,
      Provider<DocumentsPresenter> presenterProvider) {
    // Assigns the field directly, so DocumentsFragment must keep presenterProvider non-private in
    // this package.
    instance.presenterProvider = presenterProvider;
  }
}
