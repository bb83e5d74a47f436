// Stand-in for the part of Android's app start that Robolectric leaves out: see README, "Stand-ins".
package rnhost;

import android.app.Application;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import java.util.Arrays;
import java.util.Comparator;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;

/**
 * Android creates the manifest's content providers (highest initOrder first) before the
 * application's onCreate body runs; Robolectric creates none. Libraries start up that way
 * (androidx.startup's process lifecycle, Firebase, ML Kit), so this does it at Application.onCreate,
 * which the app's onCreate calls first.
 */
@Implements(Application.class)
public class ShadowAppStart extends ShadowApplication {
  @RealObject private Application app;

  @Implementation
  protected void onCreate() throws Exception {
    Robolectric.setupContentProvider(DeviceMediaStore.class, "media"); // the device's media store, there before any app runs
    ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
    if (providers == null) return;
    Arrays.sort(providers, Comparator.comparingInt((ProviderInfo p) -> p.initOrder).reversed());
    for (ProviderInfo p : providers) {
      @SuppressWarnings("unchecked")
      Class<? extends android.content.ContentProvider> type = (Class<? extends android.content.ContentProvider>) Class.forName(p.name);
      try {
        Robolectric.setupContentProvider(type, p.authority);
      } catch (IllegalStateException alreadyStarted) {
        // a library singleton (e.g. ML Kit's context) that an earlier test of this JVM started: one process, one start
      }
    }
  }
}
