// Stand-in for Tencent X5 (com.tencent.smtt.sdk): the document reader view. It renders no
// document: openFile shows the file's name and path as text.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

public class TbsReaderView extends FrameLayout {
    /** Told of the reader's actions; this stand-in takes none. */
    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final TextView text;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the name and path of the file in the bundle's "filePath". */
    public void openFile(Bundle params) {
        String path = params == null ? null : params.getString("filePath");
        if (path == null) {
            text.setText("");
            return;
        }
        File file = new File(path);
        text.setText(file.getName() + "\n" + file.getAbsolutePath());
    }
}
