// Stand-in for Umeng share (com.umeng.socialize): shares a web page or image with a platform's app
// through an ACTION_SEND intent to that app. With the app not installed, the listener gets onError;
// otherwise UMShareAPI.onActivityResult reports the app's answer (onResult or onCancel).
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (platform == null) throw new IllegalStateException("ShareAction: no platform set");
        if (listener != null) listener.onStart(platform);
        if (!installed(platform.getPackageName())) {
            fail(new IllegalStateException("没有安装应用: " + platform.getPackageName()));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.getPackageName());
        if (media instanceof UMWeb) {
            UMWeb web = (UMWeb) media;
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            // A web page goes out as plain text made of title, link and description, not as the
            // link card that Umeng's platform SDKs build.
            String text = web.getTitle() == null ? web.toUrl() : web.getTitle() + "\n" + web.toUrl();
            intent.putExtra(Intent.EXTRA_TEXT, web.getDescription() == null ? text : text + "\n" + web.getDescription());
        } else if (media instanceof UMImage && ((UMImage) media).asBitmap() != null) {
            // Unlike Umeng, the bitmap is first written into the device's MediaStore images to get
            // a URI for the target app, and it stays there after sharing.
            String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), ((UMImage) media).asBitmap(), media.getTitle(), media.getDescription());
            if (saved == null) {
                fail(new IllegalStateException("image could not be saved for sharing"));
                return;
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(saved));
        } else {
            fail(new IllegalArgumentException("nothing to share"));
            return;
        }
        UMShareAPI.get(activity).expectResult(platform, listener);
        try {
            activity.startActivityForResult(intent, UMShareAPI.REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            UMShareAPI.get(activity).release();
            fail(e);
        }
    }

    private boolean installed(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void fail(Throwable t) {
        if (listener != null) listener.onError(platform, t);
    }
}
