// Stand-in for RichText (com.zzhoujay.richtext): renders HTML into a TextView with
// android.text.Html. Images are not fetched: each <img> takes a plain grey box of the size the
// settings give. Renderings are bound to the text view's context so that clear(context) drops them.
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class RichText {
    private static final Map<Object, List<RichText>> BOUND = new HashMap<>();
    private static File cacheDir;

    private final RichTextConfig config;
    private TextView textView;

    RichText(RichTextConfig config, TextView textView) {
        this.config = config;
        this.textView = textView;
    }

    public static RichTextConfig.RichTextConfigBuild fromHtml(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }

    /** Creates the folder for the renderer's cached files under the app's cache. */
    public static void initCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "richText");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("RichText: cannot create " + dir);
        }
        cacheDir = dir;
    }

    public static File getCacheDir() {
        return cacheDir;
    }

    /** Drops the renderings bound to the tag (the context of their text views). */
    public static synchronized void clear(Object tag) {
        List<RichText> list = BOUND.remove(tag);
        if (list != null) {
            for (RichText richText : list) richText.textView = null;
        }
    }

    /** The text view this rendering went into, or null once cleared. */
    public TextView getTextView() {
        return textView;
    }

    void render() {
        bind();
        TextView view = textView;
        view.setText(Html.fromHtml(config.source, Html.FROM_HTML_MODE_LEGACY, source -> placeholder(view), null));
        view.setMovementMethod(config.clickable ? LinkMovementMethod.getInstance() : null);
        if (!config.clickable) {
            view.setClickable(false);
            view.setLongClickable(false);
        }
    }

    private synchronized void bind() {
        List<RichText> list = BOUND.get(textView.getContext());
        if (list == null) {
            list = new ArrayList<>();
            BOUND.put(textView.getContext(), list);
        }
        if (config.singleLoad) {
            for (Iterator<RichText> it = list.iterator(); it.hasNext(); ) {
                RichText earlier = it.next();
                if (earlier.textView == textView) {
                    earlier.textView = null;
                    it.remove();
                }
            }
        }
        list.add(this);
    }

    private Drawable placeholder(TextView view) {
        int available = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        if (available <= 0) available = view.getResources().getDisplayMetrics().widthPixels / 2;
        int width = config.width > 0 ? config.width : available / 2;
        int height = config.height > 0 ? config.height : width / 2;
        if (config.width <= 0 && (config.autoFix || config.scaleType == ImageHolder.ScaleType.fit_auto)) {
            height = height * available / width;
            width = available;
        }
        width = Math.min(width, available);
        Drawable drawable = new ColorDrawable(Color.rgb(230, 230, 230));
        drawable.setBounds(0, 0, width, height);
        return drawable;
    }
}
