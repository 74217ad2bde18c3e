/*
 * Robolectric tests for ScaledBitmapView, built inside SplashActivity or on its own and laid out
 * at set sizes. They check that the view paints an opaque black layer under a centered bitmap
 * sized by the scale mode, and keeps the scaled bitmap until the size gives a different result.
 * They also check that it frees both bitmaps when it leaves the window and reloads them when added
 * back, and shows nothing for a zero size or a missing resource.
 */
package com.unity3d.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScaledBitmapViewTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity and splash
     * view.
     */
    private final Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
    private final ViewGroup content = activity.findViewById(android.R.id.content);
    /**
     * setContentView made the view the content frame's first child.
     */
    private final ScaledBitmapView splash = (ScaledBitmapView) content.getChildAt(0);

    private static Bitmap shown(ScaledBitmapView view) {
        LayerDrawable layers = (LayerDrawable) view.getBackground();
        // The background must have two layers: an opaque black base at index 0 and the bitmap
        // above it.
        assertEquals(0xFF000000, ((ColorDrawable) layers.getDrawable(0)).getColor());
        BitmapDrawable image = (BitmapDrawable) layers.getDrawable(1);
        assertEquals(Gravity.CENTER, image.getGravity());
        return image.getBitmap();
    }

    /**
     * Calling layout sets the size without attaching the view, so the mode's sizing can be checked
     * at any bounds.
     */
    private ScaledBitmapView laidOut(int mode, int width, int height) {
        ScaledBitmapView view = new ScaledBitmapView(activity, mode);
        view.layout(0, 0, width, height);
        return view;
    }

    private static void assertSize(int width, int height, Bitmap bitmap) {
        assertEquals(width + "x" + height, bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    @Test
    public void showsSplashScaledToTheView() {
        int width = splash.getWidth();
        int height = splash.getHeight();
        // SplashActivity uses FILL, and a view taller than half its width makes the 2:1 image fit
        // its width.
        assertTrue(width > 0 && height > 0 && (float) height / width > 0.5f);
        Bitmap bitmap = shown(splash);
        assertSize(width, width / 2, bitmap);
        assertEquals(0xFF3399FF, bitmap.getPixel(width / 2, width / 4));
    }

    @Test
    public void scalesByMode() {
        // The expected sizes imply a 40x20 image. FIT never enlarges it: at 100x100 it stays
        // 40x20, while 100x10 is height-bound at 20x10. FILL enlarges to the limiting side, and
        // CROP covers both sides, so 100x100 gives 200x100.
        assertSize(40, 20, shown(laidOut(ScaledBitmapView.ScaleMode.FIT, 100, 100)));
        assertSize(30, 15, shown(laidOut(ScaledBitmapView.ScaleMode.FIT, 30, 30)));
        assertSize(20, 10, shown(laidOut(ScaledBitmapView.ScaleMode.FIT, 100, 10)));
        assertSize(100, 50, shown(laidOut(ScaledBitmapView.ScaleMode.FILL, 100, 100)));
        assertSize(20, 10, shown(laidOut(ScaledBitmapView.ScaleMode.FILL, 100, 10)));
        assertSize(200, 100, shown(laidOut(ScaledBitmapView.ScaleMode.CROP, 100, 100)));
        assertSize(100, 50, shown(laidOut(ScaledBitmapView.ScaleMode.CROP, 100, 20)));
    }

    @Test
    public void followsTheSize() {
        ScaledBitmapView view = laidOut(ScaledBitmapView.ScaleMode.FIT, 100, 10);
        Bitmap first = view.scaledBitmap;
        Object background = view.getBackground();
        // Under FIT, 200x10 still yields 20x10, so the same bitmap and background must be kept.
        view.layout(0, 0, 200, 10);
        assertSame(first, view.scaledBitmap);
        assertSame(background, view.getBackground());

        view.layout(0, 0, 30, 30);
        assertSize(30, 15, shown(view));
        assertTrue(first.isRecycled());
        // Only the scaled copy is recycled on resize; the source must survive for later scaling.
        assertFalse(view.sourceBitmap.isRecycled());

        assertNull(laidOut(ScaledBitmapView.ScaleMode.FIT, 0, 100).getBackground());
        assertNull(laidOut(ScaledBitmapView.ScaleMode.FIT, 100, 0).getBackground());
    }

    @Test
    public void freesBitmapsWhenLeavingTheWindow() {
        Bitmap source = splash.sourceBitmap;
        Bitmap scaled = splash.scaledBitmap;
        content.removeView(splash);
        assertTrue(source.isRecycled() && scaled.isRecycled());
        assertNull(splash.sourceBitmap);
        assertNull(splash.scaledBitmap);

        content.addView(splash);
        // Runs pending main-looper work, such as the layout that addView requests, before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.sourceBitmap.isRecycled());
        assertFalse(shown(splash).isRecycled());
    }

    @Test
    public void showsNothingWithoutSplashResource() {
        // With a package that has no splash resource, resourceId stays 0 and layout sets no
        // background.
        ScaledBitmapView view = new ScaledBitmapView(new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.example.nosplash";
            }
        }, ScaledBitmapView.ScaleMode.FIT);
        assertEquals(0, view.resourceId);
        view.layout(0, 0, 100, 100);
        assertNull(view.getBackground());
    }

    @Test
    public void listsModesInOrderAsACopy() {
        int[] modes = ScaledBitmapView.ScaleMode.values();
        assertArrayEquals(new int[] {1, 2, 3}, modes);
        // Changing the returned array must not affect later calls to values().
        modes[0] = 0;
        assertArrayEquals(new int[] {ScaledBitmapView.ScaleMode.FIT, ScaledBitmapView.ScaleMode.FILL,
                ScaledBitmapView.ScaleMode.CROP}, ScaledBitmapView.ScaleMode.values());
    }
}
