/*
 * Declares the one method through which a component fills in a CommunicationFragment's injected
 * fields.
 */
package ru.telribex.driver.screen.communication;

public interface CommunicationFragment_GeneratedInjector {
  void injectCommunicationFragment(CommunicationFragment communicationFragment);
}
