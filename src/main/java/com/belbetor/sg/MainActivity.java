/*
 * Launches the resource update when the activity is created: a DownLoadWork gets this activity for
 * both constructor arguments, takes the resource list from string resources and runs on a new
 * thread. That thread reports back through the public show methods.
 */
package com.belbetor.sg;

import android.app.Activity;
import android.os.Bundle;

import com.belbetor.sg.utils.DownLoadWork;
import com.belbetor.sg.utils.ToastUtils;

/**
 * Starts the resource update on a background thread and shows its reports as toasts.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownLoadWork work = new DownLoadWork(this, this);
        work.setRes(getString(R.string.update_res));
        new Thread(work).start();
    }

    public void showProgress(int progress) {
        show(getString(R.string.update_progress, progress));
    }

    public void showStartUnzip() {
        show(getString(R.string.update_unzip));
    }

    public void showUpdateComplete() {
        show(getString(R.string.update_complete));
    }

    public void showUpdateFailed() {
        show(getString(R.string.update_failed));
    }

    /**
     * The reporters are called from the update thread, but toasts must be shown on the UI thread,
     * so runOnUiThread posts each text there.
     */
    private void show(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(MainActivity.this, text);
            }
        });
    }
}
