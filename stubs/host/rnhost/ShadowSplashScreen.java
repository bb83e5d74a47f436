// Stand-in for Android's system starting window (Robolectric shows none): see README, "Stand-ins".
package rnhost;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.window.SplashScreen;
import android.window.SplashScreenView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The system splash: once the activity is up, the system hands the app its splash view, attached
 * to the activity's window, to animate away. Robolectric's own splash screen drops the listener;
 * this one does that step. Everything else is Robolectric's ShadowActivity.
 */
@Implements(Activity.class)
public class ShadowSplashScreen extends ShadowActivity {
  @RealObject private Activity activity;
  private SplashScreen splashScreen;

  @Implementation(minSdk = 31)
  protected SplashScreen getSplashScreen() {
    if (splashScreen == null) {
      splashScreen = new SplashScreen() {
        @Override public void setOnExitAnimationListener(SplashScreen.OnExitAnimationListener listener) {
          new Handler(Looper.getMainLooper()).post(() -> {
            SplashScreenView view = new SplashScreenView.Builder(activity).build();
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view);
            listener.onSplashScreenExit(view);
          });
        }
        // Both are empty: clearing does not stop a listener set before from getting the posted
        // splash view, and the theme is dropped, unlike Android's SplashScreen.
        @Override public void clearOnExitAnimationListener() {}
        @Override public void setSplashScreenTheme(int themeId) {}
      };
    }
    return splashScreen;
  }
}
