/*
 * Abstract React Native module base exposed as "VideoHelpersModule", declaring the bridged video
 * playback calls that a subclass must implement. Many calls take a string video id, while others
 * act on the currently playing or suspended video, on every video in a named channel, or on a
 * shared mute flag. The three methods marked blocking return values synchronously to JavaScript,
 * and every other method returns void.
 */
package com.video;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeVideoHelpersModuleSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "VideoHelpersModule";

  public NativeVideoHelpersModuleSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public @Nonnull String getName() {
    return NAME;
  }

  @ReactMethod
  public abstract void pauseCurrentlyPlaying();

  @ReactMethod
  public abstract void pause(String videoId);

  @ReactMethod
  public abstract void playSuspendedVideoIfPresent();

  @ReactMethod
  public abstract void suspendCurrentlyPlayingVideo();

  @ReactMethod
  public abstract void suspendVideoPlay(String videoId);

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean getIsMuted();

  @ReactMethod
  public abstract void setIsMuted(boolean isMuted);

  @ReactMethod
  public abstract void toggleIsMuted();

  @ReactMethod
  public abstract void togglePlayPause(String videoId);

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean getIsPlayingOrPreparingToPlay(String videoId);

  /**
   * seekToMs arrives as a double because JavaScript numbers cross the bridge as doubles, and the
   * boolean flag is passed through for the implementation to apply.
   */
  @ReactMethod
  public abstract void seek(String videoId, double seekToMs, boolean preventSeekingIfNotCurrentlyOrSuspended);

  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract double getCurrentTimeMs(String videoId);

  @ReactMethod
  public abstract void play(String videoId);

  @ReactMethod
  public abstract void setShouldPlayOnViewModelStoreReactId(String reactId);

  @ReactMethod
  public abstract void pauseAllVideosInChannel(String channelName);

  @ReactMethod
  public abstract void playAllVideosInChannel(String channelName);
}
