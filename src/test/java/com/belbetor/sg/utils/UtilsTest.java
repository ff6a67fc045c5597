/*
 * Checks the small helpers against the Robolectric application context: the MD5 hex output, the
 * single shared centred toast, asset icons, the cached layout width, drawables scaled from that
 * width, and the rotating spinner. Sizes in the toast and the drawables are fractions of
 * getLayoutWidth, so the assertions recompute the same integer formula instead of using fixed
 * numbers.
 */
package com.belbetor.sg.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void md5KeepsLeadingZeros() {
        // This digest contains bytes below 0x10, such as 00 and 04, and each needs two hex digits
        // for the 32-character result to match.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Utils.MD5(""));
    }

    @Test
    public void toastIsSharedAndOnlyChangesItsText() {
        ToastUtils.show(context, "one");
        Toast toast = ShadowToast.getLatestToast();
        TextView view = (TextView) toast.getView();
        ToastUtils.show(context, "two");
        // Both calls go through one Toast, so anyone reading its text later sees only the last
        // message.
        assertSame(toast, ShadowToast.getLatestToast());
        assertSame(view, toast.getView());
        assertEquals("two", view.getText().toString());
        assertEquals(Gravity.CENTER, toast.getGravity());
        assertEquals(0xffffffff, view.getCurrentTextColor());
        assertEquals(0xb3000000, ((GradientDrawable) view.getBackground()).getColor().getDefaultColor());
        // The padding uses integer division: with a layout width of 300, 300 * 35 / 600 gives 17,
        // not 17.5.
        assertEquals(OtherUtils.getLayoutWidth(context) * 35 / 600, view.getPaddingTop());
    }

    @Test
    public void iconFromAssetsOrNull() {
        Drawable icon = OtherUtils.getDrawable(context, "icon.png");
        assertEquals(48, icon.getIntrinsicWidth());
        // A missing asset yields null rather than an exception.
        assertNull(OtherUtils.getDrawable(context, "missing.png"));
    }

    @Test
    public void layoutWidthIsFiveSixthsOfTheShorterSideAndCached() throws Exception {
        Field cache = OtherUtils.class.getDeclaredField("sLayoutWidth");
        cache.setAccessible(true);
        // sLayoutWidth is static and may already have been filled by an earlier test, so it is set
        // to 0 to force the next call to measure again.
        cache.setInt(null, 0);
        RuntimeEnvironment.setQualifiers("w640dp-h360dp");
        // The shorter side is 360, and 360 * 5 / 6 = 300. The second screen would give 1000, so
        // getting 300 again shows that the cached value is used.
        assertEquals(300, OtherUtils.getLayoutWidth(context));
        RuntimeEnvironment.setQualifiers("w1200dp-h1200dp");
        assertEquals(300, OtherUtils.getLayoutWidth(context));
    }

    @Test
    public void roundedColourAndPressedSelector() {
        GradientDrawable drawable = OtherUtils.getDrawable(context, 0xff123456);
        assertEquals(0xff123456, drawable.getColor().getDefaultColor());
        assertEquals(GradientDrawable.RECTANGLE, drawable.getShape());
        // With a width of 300, the radius is 300 * 8 / 600 = 4.
        assertEquals(OtherUtils.getLayoutWidth(context) * 8 / 600, drawable.getCornerRadius(), 0);
        StateListDrawable selector = OtherUtils.getSelector(context);
        // Pressed and enabled picks the grey shape; enabled alone falls through to white.
        selector.setState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled});
        assertEquals(0xff888888, ((GradientDrawable) selector.getCurrent()).getColor().getDefaultColor());
        selector.setState(new int[]{android.R.attr.state_enabled});
        assertEquals(0xffffffff, ((GradientDrawable) selector.getCurrent()).getColor().getDefaultColor());
    }

    @Test
    public void spinnerTurnsLinearlyAboutItsCentreEvery400msWithoutEnd() {
        AnimationSet animation = OtherUtils.setAnimation(context);
        animation.initialize(100, 100, 100, 100);
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        // A quarter turn about (50, 50) after 100 ms; the end of the turn at 400 ms starts another.
        assertTrue(animation.getTransformation(100, transformation));
        // In screen coordinates y grows downward, so turning (100, 50) a quarter turn clockwise
        // about (50, 50) lands it at (50, 100).
        float[] point = {100, 50};
        transformation.getMatrix().mapPoints(point);
        assertArrayEquals(new float[]{50, 100}, point, 0.01f);
        assertTrue(animation.getTransformation(400, transformation));
    }
}
