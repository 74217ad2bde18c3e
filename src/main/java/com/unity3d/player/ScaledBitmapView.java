package com.unity3d.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;

import unnamed.StringTable;

/**
 * Class containing a view that resizes an image to match the available layout
 * space.
 */
public final class ScaledBitmapView extends View {
    /**
     * Mode of resizing the image.
     */
    static final class ScaleMode {
        /** Shrinks the image only where it is larger than the view */
        public static final int FIT = 1;
        /** Scaled to lie entirely inside the area */
        public static final int FILL = 2;
        /** Scaled to fill the area */
        public static final int CROP = 3;

        /**
         * All modes in order.
         */
        private static final int[] modes = new int[] { FIT, FILL, CROP };

        public static int[] values() {
            // A copy is returned so that callers cannot change the shared array.
            return modes.clone();
        }

        /**
         * Protected constructor, which does nothing
         */
        protected ScaleMode() {
        }
    }

    /** Caches the preserved bitmap. */
    Bitmap sourceBitmap;

    /** Caches the bitmap most recently scaled. */
    Bitmap scaledBitmap;

    /** Resource identifier of the image to display on the view. */
    final int resourceId;

    /** Mode of resizing the image. */
    final int scaleMode;
    
    /**
     * Initializes components and identifies image resources.
     * @param context
     *        Context for rescaled view creation.
     * @param scaleModeParam
     *        Mode of resizing the image.
     */
    public ScaledBitmapView(Context context, int scaleModeParam) {
        super(context);
        scaleMode = scaleModeParam;

        resourceId = getResources().getIdentifier(StringTable.get(55),
                StringTable.get(56), getContext().getPackageName());
        
        // Zero means the resource was not found, and onLayout then does nothing.
        if (resourceId == 0) {
            return;
        }
        
        forceLayout();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        // Both fields are cleared to null, so a later layout decodes and scales again.
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (resourceId == 0)
            return;
        
        if (sourceBitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This keeps the decoded pixel size, because density scaling would skew the ratios
            // used below.
            options.inScaled = false;
            this.sourceBitmap = BitmapFactory.decodeResource(
                    getResources(), resourceId, options);
        }

        int sourceWidth = sourceBitmap.getWidth();
        int sourceHeight = sourceBitmap.getHeight();
        
        int width = getWidth();
        int height = getHeight();
        
        // A zero size would make the view ratio divide by zero, so layout waits for a real size.
        if ((width == 0) || (height == 0) )
            return;

        boolean sourceIsWider = (float) sourceWidth / sourceHeight >= (float) width / height;

        
        int scaledWidth = sourceWidth;
        int scaledHeight = sourceHeight;
        
        switch (scaleMode) {
        case ScaleMode.FIT:
            if (width < scaledWidth) {
                // FIT keeps the aspect ratio. A 400x200 source in a 300x300 view becomes 300x150,
                // and the height check below then leaves it as it is.
                scaledHeight = (int) (width / ((float) sourceWidth / sourceHeight));
                scaledWidth = width;
            }
            if (height < scaledHeight) {
                scaledWidth = (int) (height * ((float) sourceWidth / sourceHeight));
                scaledHeight = height;
            }
            break;
        case ScaleMode.CROP:
        case ScaleMode.FILL:
            final boolean scaleToWidth =
                    (scaleMode == ScaleMode.CROP) ^ sourceIsWider;
            if (scaleToWidth) {
                scaledWidth = width;
                scaledHeight = (int) (width / ((float) sourceWidth / sourceHeight));
            } else {
                scaledWidth = (int) (height * ((float) sourceWidth / sourceHeight));
                scaledHeight = height;
            }
            break;
        default:
            break;
        }
        
        if (scaledBitmap != null) {
            // An unchanged target size reuses the existing bitmap and background.
            if ((scaledBitmap.getWidth() == scaledWidth) && (scaledBitmap.getHeight() == scaledHeight))
                return;
            // createScaledBitmap can return the source itself when the size is unchanged, so
            // recycling that instance would also destroy sourceBitmap.
            if (scaledBitmap != sourceBitmap) {
                scaledBitmap.recycle();
                scaledBitmap = null;
            }
        }
        
        scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, scaledWidth, scaledHeight, true);
        // Matching the screen density makes the drawable draw at exactly the computed pixel size.
        scaledBitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
        
        // Opaque black fills the bands left where the image does not cover the view.
        ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), scaledBitmap);
        bitmapDrawable.setGravity(Gravity.CENTER);
        Drawable[] layers = {colorDrawable, bitmapDrawable};
        setBackground(new LayerDrawable(layers));
    }
}
