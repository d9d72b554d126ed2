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
        holder.mTitleView = (TextView) view.findViewById(viewBinder.titleId);
        holder.mDescriptionView = (TextView) view.findViewById(viewBinder.descriptionId);
        holder.mCallToActionView = (TextView) view.findViewById(viewBinder.callToActionId);
        holder.mMainImageView = (ImageView) view.findViewById(viewBinder.mainImageId);
        holder.mIconImageView = (ImageView) view.findViewById(viewBinder.iconImageId);
        holder.mAdChoicesImageView = (ImageView) view.findViewById(viewBinder.adChoicesId);
        return holder;
    }
}
