/*
 * Part of the host (Robolectric; see README), not of the app: Android creates the manifest's
 * <provider>s before Application.onCreate, and Robolectric creates none, so this does that step
 * for Facebook's FacebookInitProvider and then runs the app's own KeyboardApplication.onCreate.
 */
package com.renrafen.keyboardlib.host;

import com.facebook.internal.FacebookInitProvider;
import com.renrafen.keyboardlib.KeyboardApplication;

import org.robolectric.Robolectric;

public class HostApplication extends KeyboardApplication {

    @Override
    public void onCreate() {
        // The provider is created before super.onCreate(), in Android's order, so Facebook's SDK
        // is set up when the app's onCreate runs.
        Robolectric.setupContentProvider(FacebookInitProvider.class, getPackageName() + ".FacebookInitProvider");
        super.onCreate();
    }
}
