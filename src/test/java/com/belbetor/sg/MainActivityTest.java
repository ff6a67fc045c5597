/*
 * Runs the real update end to end under Robolectric. The activity starts the worker thread on
 * create, and the test pumps the main looper until the completion toast appears or 30 seconds
 * pass. It then checks two unpacked files, that a progress of 0 was reported, and that there was
 * one unzip toast per archive in the resource list.
 */
package com.belbetor.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startDownloadsAndUnpacksEveryArchiveWithToasts() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        int archives = activity.getString(R.string.update_res).split(";").length;
        String complete = activity.getString(R.string.update_complete);
        List<String> shown = new ArrayList<>();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + 30000;
        // Completion is reported once, after every archive is unpacked.
        while (!shown.contains(complete) && System.currentTimeMillis() < deadline) {
            // The worker posts its toasts to the main looper, which does not run by itself here,
            // so sleeping while the looper is idle gives the worker time to post more.
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
                // Each task shows one toast, and all toasts share one Toast object, so the text
                // must be read right after each task before the next one overwrites it.
                shown.add(((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
            }
        }
        File dir = new File(activity.getExternalFilesDir(null), "update/https/cdn.example/android0.2");
        assertEquals("console.log('game');\n", Files.readString(new File(dir, "js/game/main.js").toPath()));
        assertEquals("textures of the game\n", Files.readString(new File(dir, "img/ui/readme.txt").toPath()));
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.update_progress, 0)));
        assertEquals(shown.toString(), archives, Collections.frequency(shown, activity.getString(R.string.update_unzip)));
    }
}
