/*
 * Lazily creates one shared wrapper and passes session calls to the static FlurryAgent:
 * isSessionActive reports the agent's state, and startSession builds the agent with the caller's
 * listener and a forced session start.
 */
package com.dorroto.sdk.amberadsdk.natived.flurry;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

/**
 * Starts the Flurry agent's session, which Flurry's ads need before a fetch.
 */
public class FlurryAgentWrapper {

    /**
     * volatile lets the double-checked locking in getInstance hand out only a fully constructed
     * instance.
     */
    private static volatile FlurryAgentWrapper mInstance;

    public static FlurryAgentWrapper getInstance() {
        if (mInstance == null) {
            synchronized (FlurryAgentWrapper.class) {
                if (mInstance == null) {
                    mInstance = new FlurryAgentWrapper();
                }
            }
        }
        return mInstance;
    }

    private FlurryAgentWrapper() {
    }

    public boolean isSessionActive() {
        return FlurryAgent.isSessionActive();
    }

    /**
     * @param listener told through onSessionStarted once the session runs
     */
    public void startSession(Context context, String apiKey, FlurryAgentListener listener) {
        // Built on the application context, so the agent holds no activity.
        new FlurryAgent.Builder()
                .withListener(listener)
                .withSessionForceStart(true)
                .build(context.getApplicationContext(), apiKey);
    }
}
