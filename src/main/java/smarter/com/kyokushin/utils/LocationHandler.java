/*
 * Forwards location fixes to the activity it was built with and ties its own lifetime to that
 * activity through application-wide lifecycle callbacks. The constructor registers those callbacks
 * and tries start(); each later resume of the same activity tries again. Once started, it replays
 * each available provider's last fix and then subscribes to updates on the main looper. The
 * activity's destruction removes the updates and the registration.
 */
package smarter.com.kyokushin.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

/**
 * Passes the device's last known and later GPS/network fixes to the context, which must implement
 * OnLocationUpdateListener. Updates start once ACCESS_FINE_LOCATION is granted: at construction,
 * or when the activity resumes after the permission prompt. They stop when the activity is
 * destroyed.
 */
public class LocationHandler implements LocationListener, Application.ActivityLifecycleCallbacks {

    public interface OnLocationUpdateListener {
        void onLocationChange(double latitude, double longitude);
    }

    private final Activity activity;
    private final LocationManager manager;
    /**
     * Set once updates are requested, so later resumes do not subscribe the listener a second
     * time.
     */
    private boolean started;

    public LocationHandler(Context context) {
        // context must be an Activity that also implements OnLocationUpdateListener, or this cast
        // or the one in onLocationChanged throws.
        activity = (Activity) context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
        start();
    }

    private void start() {
        if (started || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        started = true;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // Providers the device lacks are skipped, because requesting updates from an unknown
            // provider throws.
            if (!manager.getAllProviders().contains(provider)) continue;
            Location last = manager.getLastKnownLocation(provider);
            // A cached fix is delivered at once, so the activity gets a position before the first
            // update arrives.
            if (last != null) onLocationChanged(last);
            // Allows at most one update per provider every 10 seconds, with no minimum distance.
            // Updates arrive on the main looper, so the activity's callback runs on the UI thread.
            manager.requestLocationUpdates(provider, 10000, 0, this, Looper.getMainLooper());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        ((OnLocationUpdateListener) activity).onLocationChange(location.getLatitude(), location.getLongitude());
    }

    @Override
    public void onActivityResumed(Activity a) {
        // Callbacks arrive for every activity in the app, so only this handler's own activity
        // counts.
        if (a == activity) start();
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (a == activity) {
            manager.removeUpdates(this);
            // Unregistering here stops the application from holding this handler after its
            // activity is gone.
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityPaused(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }
}
