/*
 * Declares the one method that injects dependencies into a ProfileFragment.
 */
package ru.telribex.driver.screen.workscreen.profile;

public interface ProfileFragment_GeneratedInjector {
  void injectProfileFragment(ProfileFragment profileFragment);
}
