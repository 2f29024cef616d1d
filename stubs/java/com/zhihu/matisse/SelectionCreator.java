// Stand-in for SelectionCreator of the Matisse image picker (com.zhihu.matisse), written from our callers.
package com.zhihu.matisse;

import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.Set;

/** The picker's settings, read by MatisseActivity. */
public final class SelectionCreator {
    private final Matisse matisse;
    public final Set<MimeType> mimeTypes;
    public boolean countable, capture;
    public int maxSelectable = 1, gridExpectedSize, orientation = -1, themeId;
    public float thumbnailScale = 0.5f;
    public ImageEngine imageEngine;
    public CaptureStrategy captureStrategy;

    SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
        this.matisse = matisse;
        this.mimeTypes = mimeTypes;
    }

    public SelectionCreator countable(boolean countable) {
        this.countable = countable;
        return this;
    }

    /**
     * Any value is taken here; Matisse throws IllegalArgumentException when maxSelectable is below
     * one.
     */
    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        gridExpectedSize = size;
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    /**
     * Any scale is taken here; Matisse throws IllegalArgumentException for a scale that is not
     * above 0 and at most 1.
     */
    public SelectionCreator thumbnailScale(float scale) {
        thumbnailScale = scale;
        return this;
    }

    public SelectionCreator theme(int themeId) {
        this.themeId = themeId;
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        imageEngine = engine;
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        capture = enable;
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy strategy) {
        captureStrategy = strategy;
        return this;
    }

    public void forResult(int requestCode) {
        MatisseActivity.spec = this;
        matisse.activity.startActivityForResult(new Intent(matisse.activity, MatisseActivity.class), requestCode);
    }
}
