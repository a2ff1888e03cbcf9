/*
 * Gives any Activity a LifecycleOwner that starts RESUMED and moves to DESTROYED when the
 * application reports that same Activity destroyed. The constructor registers this object for the
 * activity events of the whole application. After the destroy it unregisters and drops its
 * reference to the Activity. Requests check this state before they deliver callbacks.
 */
package com.lanbero.gamesdk.common.network.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * desc   : Activity 生命周期; binds requests to an Activity that need not be a LifecycleOwner. It
 * turns DESTROYED when that Activity is destroyed, and requests bound to it drop their callbacks.
 */
public final class ActivityLifecycle implements LifecycleOwner, Application.ActivityLifecycleCallbacks {

    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);
    private Activity mActivity;

    public ActivityLifecycle(Activity activity) {
        mActivity = activity;
        // Set straight to RESUMED without following the real pause and resume events; only
        // destruction is tracked.
        mLifecycle.setCurrentState(Lifecycle.State.RESUMED);
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Compared by identity, because every activity in the application reports here.
        if (activity == mActivity) {
            mLifecycle.setCurrentState(Lifecycle.State.DESTROYED);
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            // Dropping the reference lets the destroyed Activity be garbage collected while
            // pending requests still hold this owner.
            mActivity = null;
        }
    }

    @Override public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {}
    @Override public void onActivityStarted(@NonNull Activity activity) {}
    @Override public void onActivityResumed(@NonNull Activity activity) {}
    @Override public void onActivityPaused(@NonNull Activity activity) {}
    @Override public void onActivityStopped(@NonNull Activity activity) {}
    @Override public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {}
}
