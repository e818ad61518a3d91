/*
 * Builds WorkShiftPresenter instances from eight providers: a Context, the current-driver, order,
 * profile, trip and work-shift repositories, a TextToSpeech and a MediaPlayer. create and the
 * constructor only store the providers. get() resolves all eight and hands them to the static
 * newInstance, which calls the presenter's constructor in the same argument order. Nothing is
 * resolved until get() is called, so a failure in any provider surfaces there rather than when the
 * factory is built.
 */
package ru.telribex.driver.screen.workshiftscreen;

import android.content.Context;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;

import dagger.internal.Factory;

import javax.inject.Provider;

import ru.telribex.driver.data.repositories.CurrentDriverRepository;
import ru.telribex.driver.data.repositories.OrderRepository;
import ru.telribex.driver.data.repositories.ProfileRepository;
import ru.telribex.driver.data.repositories.TripRepository;
import ru.telribex.driver.data.repositories.WorkShiftRepository;

public final class WorkShiftPresenter_Factory implements Factory<WorkShiftPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<CurrentDriverRepository> currentDriverRepositoryProvider;

  private final Provider<OrderRepository> orderRepositoryProvider;

  private final Provider<ProfileRepository> profileRepositoryProvider;

  private final Provider<TripRepository> tripRepositoryProvider;

  private final Provider<WorkShiftRepository> workShiftRepositoryProvider;

  /**
   * The TextToSpeech and MediaPlayer arrive through providers, like the repositories. The bindings
   * behind them decide whether each get() hands out a shared or a fresh object.
   */
  private final Provider<TextToSpeech> textToSpeechProvider;

  private final Provider<MediaPlayer> mediaPlayerProvider;

  public WorkShiftPresenter_Factory(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider,
      Provider<TextToSpeech> textToSpeechProvider, Provider<MediaPlayer> mediaPlayerProvider) {
    this.contextProvider = contextProvider;
    this.currentDriverRepositoryProvider = currentDriverRepositoryProvider;
    this.orderRepositoryProvider = orderRepositoryProvider;
    this.profileRepositoryProvider = profileRepositoryProvider;
    this.tripRepositoryProvider = tripRepositoryProvider;
    this.workShiftRepositoryProvider = workShiftRepositoryProvider;
    this.textToSpeechProvider = textToSpeechProvider;
    this.mediaPlayerProvider = mediaPlayerProvider;
  }

  @Override
  public WorkShiftPresenter get() {
    // Arguments are evaluated left to right, so contextProvider is resolved first and
    // mediaPlayerProvider last. If one provider throws, the later ones are not called and no
    // presenter is built.
    return newInstance(contextProvider.get(), currentDriverRepositoryProvider.get(), orderRepositoryProvider.get(), profileRepositoryProvider.get(), tripRepositoryProvider.get(), workShiftRepositoryProvider.get(), textToSpeechProvider.get(), mediaPlayerProvider.get());
  }

  public static WorkShiftPresenter_Factory create(Provider<Context> contextProvider,
      Provider<CurrentDriverRepository> currentDriverRepositoryProvider,
      Provider<OrderRepository> orderRepositoryProvider,
      Provider<ProfileRepository> profileRepositoryProvider,
      Provider<TripRepository> tripRepositoryProvider,
      Provider<WorkShiftRepository> workShiftRepositoryProvider,
      Provider<TextToSpeech> textToSpeechProvider, Provider<MediaPlayer> mediaPlayerProvider) {
    return new WorkShiftPresenter_Factory(contextProvider, currentDriverRepositoryProvider, orderRepositoryProvider, profileRepositoryProvider, tripRepositoryProvider, workShiftRepositoryProvider, textToSpeechProvider, mediaPlayerProvider);
  }

  public static WorkShiftPresenter newInstance(Context context,
      CurrentDriverRepository currentDriverRepository, OrderRepository orderRepository,
      ProfileRepository profileRepository, TripRepository tripRepository,
      WorkShiftRepository workShiftRepository, TextToSpeech textToSpeech, MediaPlayer mediaPlayer) {
    // Always calls new, so each call yields a separate WorkShiftPresenter even when the eight
    // arguments are the same objects.
    return new WorkShiftPresenter(context, currentDriverRepository, orderRepository, profileRepository, tripRepository, workShiftRepository, textToSpeech, mediaPlayer);
  }
}
