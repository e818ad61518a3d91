/*
 * Dagger factory for the TextToSpeech binding. Each get takes a Context from the provider and asks
 * WorkShiftModule.provideTextToSpeech for an engine, failing if the module returns null.
 */
package ru.telribex.driver.data.di;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WorkShiftModule_ProvideTextToSpeechFactory implements Factory<TextToSpeech> {
  private final Provider<Context> contextProvider;

  public WorkShiftModule_ProvideTextToSpeechFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TextToSpeech get() {
    // No engine is kept here; each call asks the module again with the provider's current Context.
    return provideTextToSpeech(contextProvider.get());
  }

  public static WorkShiftModule_ProvideTextToSpeechFactory create(
      Provider<Context> contextProvider) {
    return new WorkShiftModule_ProvideTextToSpeechFactory(contextProvider);
  }

  public static TextToSpeech provideTextToSpeech(Context context) {
    return Preconditions.checkNotNullFromProvides(WorkShiftModule.INSTANCE.provideTextToSpeech(context));
  }
}
