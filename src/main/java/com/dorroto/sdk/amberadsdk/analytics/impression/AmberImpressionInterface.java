package com.dorroto.sdk.amberadsdk.analytics.impression;

import android.view.View;

/**
 * An ad view's impression rule for {@link AmberImpressionTracker}.
 */
public interface AmberImpressionInterface {

    /**
     * The tracker calls this on the main thread, then calls setImpressionRecorded().
     */
    void recordImpression(View view);

    /**
     * True stops tracking: addView ignores the view and the next check drops it.
     */
    boolean isImpressionRecorded();

    void setImpressionRecorded();

    /**
     * @return how much of the view, in percent, must be on screen
     */
    int getImpressionMinPercentageViewed();

    /**
     * @return how long, in milliseconds, the view must stay that visible
     */
    int getImpressionMinTimeViewed();
}
