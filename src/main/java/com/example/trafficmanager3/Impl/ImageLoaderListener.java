/*
 * Adapts Universal Image Loader's ImageLoadingListener so a caller only has to implement
 * onComplete. The started, failed and cancelled events do nothing, and a finished load is passed
 * on with the same URI, view and bitmap.
 */
package com.example.trafficmanager3.Impl;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 图片加载监听，只关心加载完成
 */
public abstract class ImageLoaderListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        onComplete(imageUri, view, loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }

    /**
     * This is reached only through onLoadingComplete, so a failed or cancelled load never calls
     * it.
     */
    public abstract void onComplete(String imageUri, View view, Bitmap loadedImage);
}
