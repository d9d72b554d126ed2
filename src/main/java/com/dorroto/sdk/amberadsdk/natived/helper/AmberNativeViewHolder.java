/*
 * Turns an inflated ad layout and its binder into direct references to the six asset views, so
 * rendering code looks each view up only once.
 */
package com.dorroto.sdk.amberadsdk.natived.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one inflated native ad layout, found through its {@link AmberViewBinder}; a view
 * the layout lacks is null.
 */
public class AmberNativeViewHolder {

    public TextView mTitleView;
    public TextView mDescriptionView;
    public TextView mCallToActionView;
    public ImageView mMainImageView;
    public ImageView mIconImageView;
    public ImageView mAdChoicesImageView;

    public static AmberNativeViewHolder fromViewBinder(View view, AmberViewBinder viewBinder) {
        AmberNativeViewHolder holder = new AmberNativeViewHolder();
        // findViewById casts to the field's type, so each binder id must name a TextView or
        // ImageView as declared or this throws ClassCastException; an id no view has leaves the
        // field null.
        holder.mTitleView = view.findViewById(viewBinder.titleId);
        holder.mDescriptionView = view.findViewById(viewBinder.descriptionId);
        holder.mCallToActionView = view.findViewById(viewBinder.callToActionId);
        holder.mMainImageView = view.findViewById(viewBinder.mainImageId);
        holder.mIconImageView = view.findViewById(viewBinder.iconImageId);
        holder.mAdChoicesImageView = view.findViewById(viewBinder.adChoicesId);
        return holder;
    }
}
