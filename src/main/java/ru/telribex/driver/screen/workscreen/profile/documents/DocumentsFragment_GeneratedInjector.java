/*
 * Declares the one method that injects dependencies into a DocumentsFragment.
 */
package ru.telribex.driver.screen.workscreen.profile.documents;

public interface DocumentsFragment_GeneratedInjector {
  void injectDocumentsFragment(DocumentsFragment documentsFragment);
}
