// Stand-in for RichText (com.zzhoujay.richtext): the settings of one rendering and their builder.
package com.zzhoujay.richtext;

import android.widget.TextView;

public class RichTextConfig {
    final String source;
    boolean autoFix = true;
    boolean singleLoad = true;
    boolean clickable = true;
    ImageHolder.ScaleType scaleType = ImageHolder.ScaleType.fit_start;
    int width = ImageHolder.WRAP_CONTENT;
    int height = ImageHolder.WRAP_CONTENT;

    RichTextConfig(String source) {
        this.source = source == null ? "" : source;
    }

    public static final class RichTextConfigBuild {
        private final RichTextConfig config;

        RichTextConfigBuild(String source) {
            config = new RichTextConfig(source);
        }

        /** Whether images are widened to the text view's width. */
        public RichTextConfigBuild autoFix(boolean autoFix) {
            config.autoFix = autoFix;
            return this;
        }

        /** Whether rendering into a text view replaces (true) or may overlap (false) an earlier one. */
        public RichTextConfigBuild singleLoad(boolean singleLoad) {
            config.singleLoad = singleLoad;
            return this;
        }

        public RichTextConfigBuild scaleType(ImageHolder.ScaleType scaleType) {
            config.scaleType = scaleType;
            return this;
        }

        /** Image size in pixels; ImageHolder.WRAP_CONTENT (Int.MIN_VALUE) keeps the image's own. */
        public RichTextConfigBuild size(int width, int height) {
            config.width = width;
            config.height = height;
            return this;
        }

        /** Whether links in the text can be tapped. */
        public RichTextConfigBuild clickable(boolean clickable) {
            config.clickable = clickable;
            return this;
        }

        /** Renders the HTML into the text view. */
        public RichText into(TextView textView) {
            RichText richText = new RichText(config, textView);
            richText.render();
            return richText;
        }
    }
}
