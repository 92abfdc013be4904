package com.telvofen.ideas.cooking.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvofen.ideas.cooking.R;

/**
 * Loading overlay placed in layouts: the animated loading image from the assets above a progress
 * bar. Screens show and hide it with setVisibility.
 */
public class LoadingDialog extends FrameLayout {
    public LoadingDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_loading_dialog, this, true);
        ImageView imgLoading = findViewById(R.id.imgLoading);
        Glide.with(context).load("file:///android_asset/images/ic_loading.gif").into(imgLoading);
    }
}
