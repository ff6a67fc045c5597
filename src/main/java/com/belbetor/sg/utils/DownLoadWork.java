/*
 * Downloads a list of zip archives from an HTTP root into a directory under the app's external
 * files folder, unzips each archive next to itself, and reports progress to the activity. `setRes`
 * must be called before `run`, because it fills `fileNames` and `totalSize`. `run` then calls
 * `download` once per entry, and each download calls `unzip`. `downlen` and `preProgress` carry
 * over between archives, so the reported percentage covers the whole list rather than one file.
 */
package com.belbetor.sg.utils;

import android.content.Context;
import android.util.Log;

import com.belbetor.sg.MainActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownLoadWork implements Runnable {
    private final String TAG = "UpdateLoaderWorker";
    public final String HTTP_FOLDER = "http" + File.separator;
    /**
     * Set by the constructor to the external files directory plus "update/", and used as the base
     * of every download path.
     */
    public String preloadPath = "";
    /**
     * Entries have the form "name:size" and are filled by `setRes`.
     */
    String[] fileNames;
    /**
     * Each archive URL is this root plus the entry name plus ".zip". The root can be overridden
     * with the `httpRoot` system property.
     */
    String httpRoot = System.getProperty("httpRoot", "https://cdn.example/android0.2/");
    /**
     * Only used to derive the download directory through `getFileDirByUrl`. It is not downloaded
     * itself.
     */
    String gameUrl =  "https://cdn.example/android0.2/androidH5.html";
    private MainActivity mActivity;
    /**
     * Sum of the declared sizes, used as the divisor for progress. It must be non-zero before the
     * first `download` call.
     */
    int totalSize = 0;
    // Bytes of all archives so far and the last progress reported, so progress runs over the total.
    int downlen = 0;
    int preProgress = 0;

    public DownLoadWork(MainActivity activity, Context context) {
        mActivity = activity;
        preloadPath = context.getExternalFilesDir(null).getPath() + File.separator + "update" + File.separator;
    }

    /**
     * For example, "a:100;b:300" gives two entries and adds 400 to `totalSize`. The total is not
     * reset, so a second call adds to it. An entry without ':' throws
     * ArrayIndexOutOfBoundsException, and a non-numeric size throws NumberFormatException.
     */
    public void setRes(String content) {
        fileNames = content.split(";");
        for (int i = 0; i < fileNames.length; i++) {
            String filename = fileNames[i];
            String size = filename.split(":")[1];
            totalSize += Integer.parseInt(size);
        }
    }

    /**
     * Streams the URL into `filePath`, updates the shared progress, then extracts the archive into
     * the file's own directory.
     */
    public void download(String url, String filePath) throws Exception {
        File file = new File(filePath);
        Log.i(TAG, "download url from3：");
        Log.i(TAG, "download url from4：");
        URL urlPath = new URL(url);
        URLConnection urlConnection = urlPath.openConnection();
        try (InputStream in = new BufferedInputStream(urlConnection.getInputStream());
             OutputStream out = new BufferedOutputStream(
                     new FileOutputStream(file))) {
            Log.i(TAG, "download url from5：");
            byte[] buf = new byte[4096];
            int count;
            // Re-reports the carried-over percentage at the start of each archive, so the display
            // continues from where the previous file stopped.
            mActivity.showProgress(preProgress);
            while ((count = in.read(buf)) != -1) {
                out.write(buf, 0, count);

                downlen += count;
                // The long cast keeps `downlen * 100` from overflowing once more than about 21 MB
                // has been read. For example, 200 of 400 bytes gives 50.
                int progress = (int) ((long) downlen * 100 / totalSize);
                // Reports only after a gain of at least 6 points. For example, with the last
                // report at 12, a value of 17 is skipped and 18 is reported, so the last few
                // percent may never be shown.
                if (progress - preProgress >= 6) {
                    Log.d(TAG, " DownLoaded :" + progress + "%");
                    mActivity.showProgress(progress);
                    preProgress = progress;
                }
            }
            Log.i(TAG, "download url from6：");
            // The archive must be complete on disk before `unzip` reads it after the try block.
            out.flush();
            out.close();
            in.close();
        }
        Log.i(TAG, "download url from7：");
        mActivity.showStartUnzip();
        unzip(file);
    }

    /**
     * Reads entries in order and writes each one relative to the archive's parent directory.
     */
    public void unzip(File f) throws Exception {
        String dirTarget = f.getParent() + "/";
        // Entries must stay inside the target directory
        String canonicalTarget = new File(dirTarget).getCanonicalPath() + File.separator;

        FileInputStream fis = new FileInputStream(f.getAbsolutePath());
        try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {

            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                byte[] buf = new byte[4096];
                String fullFile = zipEntry.getName();
                File entryFile = new File(dirTarget + fullFile);
                String canonicalEntry = entryFile.getCanonicalPath();
                // Skips any entry whose resolved path leaves the target directory, such as "../x".
                // An entry that resolves to the target directory itself still passes.
                if (!canonicalEntry.startsWith(canonicalTarget)
                        && !(canonicalEntry + File.separator).equals(canonicalTarget)) {
                    continue;
                }
                // Entry names ending in '/' are directories.
                if (fullFile.endsWith("/")) {
                    entryFile.mkdirs();
                } else {
                    // Parents are created here because a file entry can appear without a preceding
                    // directory entry.
                    File fileParent = new File(entryFile.getParent());
                    if (!fileParent.exists()) {
                        fileParent.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(entryFile);
                    try (BufferedOutputStream bos = new BufferedOutputStream(fos,
                            4096)) {

                        int c;
                        // `read` returns -1 at the end of the current entry, not at the end of the
                        // archive.
                        while ((c = zis.read(buf, 0, 4096)) != -1) {
                            bos.write(buf, 0, c);
                        }
                        bos.flush();
                        bos.close();
                    }
                }
            }
            zis.close();
        }
    }

    public String getFileDirByUrl(String url) {
        String fileDir = url.substring(0, url.lastIndexOf('/') + 1);
        fileDir = fileDir.replaceFirst("://", "/");
        fileDir = fileDir.replace(":", "#0A");
        return fileDir;
    }

    @Override
    public void run() {
        Log.d(TAG, " start download files");
        try {
            // The first exception stops all remaining files. It is logged, shown and not rethrown.
            for (int i = 0; i < fileNames.length; ++i) {
                Log.i(TAG, "download url from：");
                // `gameUrl` is fixed, so every archive goes into the same directory.
                String path = preloadPath + getFileDirByUrl(gameUrl);
                Log.d(TAG, " download dir:" + path);
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                Log.i(TAG, "download url from2：");
                String filename = fileNames[i];
                String name = filename.split(":")[0];
                // The part before ':' names the archive, and the size part is used only in
                // `setRes`.
                String url = httpRoot + name + ".zip";
                download(url, path + name + ".zip");
            }
            // Reached only if every archive downloaded and unzipped without throwing.
            mActivity.showUpdateComplete();
        } catch (Exception e) {
            Log.e(TAG, "downloadFiles failed");
            e.printStackTrace();
            mActivity.showUpdateFailed();
        }
    }
}
