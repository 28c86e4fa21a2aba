// Stand-in for RichText (com.zzhoujay.richtext): how an image inside the rendered HTML is sized.
package com.zzhoujay.richtext;

public class ImageHolder {
    /** Width or height left to the image's own size. */
    public static final int WRAP_CONTENT = Integer.MIN_VALUE;

    public enum ScaleType {
        /** Natural size, no wider than the text view. */
        fit_start,
        /** Natural size, shrunk to fit inside the text view. */
        center_inside,
        /** As wide as the text view, height kept in proportion. */
        fit_auto
    }
}
