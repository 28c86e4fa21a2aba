// Stand-in for ImageWatcher (com.github.ielse.imagewatcher): puts an ImageWatcher over the
// activity's window the first time it shows images, loading them through the given Loader.
package com.github.ielse.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImageWatcherHelper {
    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private ImageWatcher watcher;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        if (activity == null) throw new NullPointerException("activity is null");
        if (loader == null) throw new NullPointerException("loader is null");
        return new ImageWatcherHelper(activity, loader);
    }

    /**
     * Shows urlList full screen, starting at the image whose thumbnail (i) is in imageGroupList
     * under that image's index.
     */
    public ImageWatcherHelper show(ImageView i, SparseArray<ImageView> imageGroupList, List<Uri> urlList) {
        if (watcher == null) {
            watcher = new ImageWatcher(activity);
            watcher.setLoader(loader);
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(watcher, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        watcher.bringToFront();
        watcher.show(i, imageGroupList, urlList);
        return this;
    }
}
