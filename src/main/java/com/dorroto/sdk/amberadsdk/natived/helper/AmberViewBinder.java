package com.dorroto.sdk.amberadsdk.natived.helper;

/**
 * The app's native ad layout and the ids of the views in it that get the ad's assets; an id of 0
 * is a view the layout lacks.
 */
public class AmberViewBinder {

    /**
     * Every field is final, so a binder is fixed once built and can be shared by all the ads it
     * lays out.
     */
    public final int layoutId;
    public final int titleId;
    public final int descriptionId;
    public final int callToActionId;
    public final int mainImageId;
    public final int iconImageId;
    public final int adChoicesId;

    /**
     * All the arguments are ints, so swapping two of them still compiles but binds the wrong
     * views.
     */
    public AmberViewBinder(int layoutId, int titleId, int descriptionId, int callToActionId,
                           int mainImageId, int iconImageId, int adChoicesId) {
        this.layoutId = layoutId;
        this.titleId = titleId;
        this.descriptionId = descriptionId;
        this.callToActionId = callToActionId;
        this.mainImageId = mainImageId;
        this.iconImageId = iconImageId;
        this.adChoicesId = adChoicesId;
    }
}
