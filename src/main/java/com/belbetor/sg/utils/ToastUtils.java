/*
 * Shows a long, centered toast with white text on a translucent black rounded background. The
 * toast and its TextView are built once, on the first call with that call's context, and kept in
 * static fields; later calls only replace the text and show it again. The padding scales with the
 * layout width, so a width of 900 gives 900*35/600 = 52 pixels.
 */
package com.belbetor.sg.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toast工具类
 *
 */
public class ToastUtils {
    private static Toast mToast;
    private static TextView mView;

    public static void show(Context context, String text){
        if (mToast == null) {
            int padding = OtherUtils.getLayoutWidth(context) * 35 / 600;
            mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mView = new TextView(context);
            mView.setTextColor(0xffffffff);
            mView.setBackgroundDrawable(OtherUtils.getDrawable(context, 0xb3000000));
            mView.setPadding(padding, padding, padding, padding);
            mToast.setView(mView);
        }
        mView.setText(text);
        mToast.show();
    }
}
