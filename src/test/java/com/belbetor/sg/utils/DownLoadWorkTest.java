/*
 * Tests the parts of DownLoadWork separately: summing archive sizes from the resource string,
 * turning a URL into a relative folder path, unpacking a zip beside itself, and a full run into a
 * temporary folder. Here run() is called directly on the test thread, which Robolectric treats as
 * the UI thread, so the activity's toasts appear at once and no looper has to be pumped.
 */
package com.belbetor.sg.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.belbetor.sg.MainActivity;
import com.belbetor.sg.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DownLoadWorkTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void setResAddsSizesAndRejectsAnEntryWithoutSize() {
        DownLoadWork work = new DownLoadWork(null, RuntimeEnvironment.getApplication());
        // Entries are name:size pairs split on ';', and their sizes add up: 100 + 23 = 123.
        work.setRes("a:100;b:23");
        assertEquals(123, work.totalSize);
        // An entry without ':' has no size part, and the resulting index error is expected to
        // reach the caller.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> work.setRes("a:1;b"));
    }

    @Test
    public void fileDirByUrlKeepsThePort() {
        DownLoadWork work = new DownLoadWork(null, RuntimeEnvironment.getApplication());
        // Only the scheme, the host with its port and the path folders are kept; the page file
        // name is dropped and the result ends with '/'.
        assertEquals("http/127.0.0.1#0A8000/android0.2/",
                work.getFileDirByUrl("http://127.0.0.1:8000/android0.2/androidH5.html"));
    }

    @Test
    public void unzipMakesFoldersAndSkipsEntriesLeavingTheTarget() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        File target = tmp.newFolder("target");
        File zip = new File(target, "a.zip");
        // The zip sits inside target because unzip extracts next to the archive. Its entries are a
        // bare folder, a file whose folders are not listed, and a name that climbs out of target.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("empty/"));
            out.putNextEntry(new ZipEntry("d/e/f.txt"));
            out.write('f');
            out.putNextEntry(new ZipEntry("../x"));
            out.write('x');
        }
        new DownLoadWork(activity, activity).unzip(zip);
        assertTrue(new File(target, "empty").isDirectory());
        assertEquals(1, new File(target, "d/e/f.txt").length());
        assertFalse(new File(tmp.getRoot(), "x").exists());
    }

    @Test
    public void runReplacesAnOldArchiveAndShowsThatAMissingOneFailed() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        DownLoadWork work = new DownLoadWork(activity, activity);
        // preloadPath moves all storage into the temporary folder.
        work.preloadPath = tmp.getRoot() + File.separator;
        work.setRes("scripts:149;missing:1;textures:153");
        File dir = new File(tmp.getRoot(), work.getFileDirByUrl(work.gameUrl));
        dir.mkdirs();
        // A leftover partial scripts.zip is planted to check that it does not stop a fresh copy
        // from being fetched and unpacked.
        Files.write(new File(dir, "scripts.zip").toPath(), "partial".getBytes());
        work.run();
        assertTrue(new File(dir, "js/game/main.js").isFile());
        assertFalse(new File(dir, "textures.zip").exists());
        // The last toast is the failure text, so no completion toast follows the failed entry.
        assertEquals(activity.getString(R.string.update_failed),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
