// Stand-in for Matisse, the image picker (com.zhihu.matisse), written from our callers.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.Set;

/** Matisse.from(activity).choose(...)...forResult(code); the picked images come back through onActivityResult. */
public final class Matisse {
    public static final String EXTRA_RESULT = "extra_result_selection";
    final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(this, mimeTypes);
    }

    /** The content URIs picked (or taken with the camera), from the result Intent. */
    public static List<Uri> obtainResult(Intent data) {
        return data.getParcelableArrayListExtra(EXTRA_RESULT);
    }
}
