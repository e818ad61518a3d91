package ru.telribex.driver.data.di;

import android.media.MediaPlayer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for an Android MediaPlayer from WorkShiftModule.INSTANCE.provideMediaPlayer.
 * create returns the one factory kept in InstanceHolder, while get calls the module every time and
 * throws on null.
 */
public final class WorkShiftModule_ProvideMediaPlayerFactory implements Factory<MediaPlayer> {
  @Override
  public MediaPlayer get() {
    return provideMediaPlayer();
  }

  public static WorkShiftModule_ProvideMediaPlayerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MediaPlayer provideMediaPlayer() {
    return Preconditions.checkNotNullFromProvides(WorkShiftModule.INSTANCE.provideMediaPlayer());
  }

  private static final class InstanceHolder {
    private static final WorkShiftModule_ProvideMediaPlayerFactory INSTANCE = new WorkShiftModule_ProvideMediaPlayerFactory();
  }
}
