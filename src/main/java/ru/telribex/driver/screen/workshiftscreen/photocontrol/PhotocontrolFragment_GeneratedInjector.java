/*
 * Declares the hook that fills a PhotocontrolFragment's injected members.
 */
package ru.telribex.driver.screen.workshiftscreen.photocontrol;

public interface PhotocontrolFragment_GeneratedInjector {
  void injectPhotocontrolFragment(PhotocontrolFragment photocontrolFragment);
}
