/*
 * Extracts a zip archive into a target folder on a new thread and reports through UnZipListener,
 * whose methods run on that worker thread. run checks that the archive exists, creates the folder,
 * then streams each entry into a file under it, creating parent folders first. A run ends in
 * onError with one of the ERROR_ codes or in onUnZipFinish, never both.
 */
package com.bellevex.JswApp.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded lesson archive (a zip) into a folder on a background thread, then calls
 * the listener from that thread: onUnZipFinish, or onError with a code and a message.
 */
public class UnZiper {
    public static final int ERROR_NOT_FOUND = 1;
    public static final int ERROR_IO = 2;
    public static final int ERROR_BAD_ENTRY = 3;

    public interface UnZipListener {
        void onError(int errorCode, String message);

        void onUnZipFinish();
    }

    private final UnZipListener listener;
    private final File zipFile;
    private final String targetDir;

    /**
     * Nothing is read or created until unZipFile; each call starts its own thread, so two calls
     * extract concurrently into the same folder.
     */
    public UnZiper(UnZipListener listener, File zipFile, String targetDir) {
        this.listener = listener;
        this.zipFile = zipFile;
        this.targetDir = targetDir;
    }

    public void unZipFile() {
        Thread thread = new Thread(this::run, "UnZiper");
        thread.start();
    }

    private void run() {
        if (zipFile == null || !zipFile.exists()) {
            listener.onError(ERROR_NOT_FOUND, "file not found");
            return;
        }
        File dir = new File(targetDir);
        try {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            // The trailing separator makes the prefix test exact: with root /data/a/, an entry
            // resolving to /data/ab/x fails, and so does one resolving to /data/a itself.
            String root = dir.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[64 * 1024];
            try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)))) {
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    File out = new File(dir, entry.getName());
                    // An entry must stay inside the target folder ("../" names are refused).
                    if (!out.getCanonicalPath().startsWith(root)) {
                        // Files already written stay on disk.
                        listener.onError(ERROR_BAD_ENTRY, "bad entry " + entry.getName());
                        return;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) parent.mkdirs();
                    copy(in, out, buffer);
                }
            }
        } catch (IOException e) {
            // Some IOExceptions carry no message; toString still gives the class name.
            listener.onError(ERROR_IO, e.getMessage() == null ? e.toString() : e.getMessage());
            return;
        }
        listener.onUnZipFinish();
    }

    /**
     * Closes only the output file; the zip stream stays open for the next entry.
     */
    private static void copy(InputStream in, File file, byte[] buffer) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            int n;
            // read returns -1 at the end of the current entry, not the archive, so getNextEntry
            // can move on.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
