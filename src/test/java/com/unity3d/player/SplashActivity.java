package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/** Example: an activity that shows the splash image, scaled to lie inside the screen. */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FILL scales the image to lie inside the view, growing it when the view is larger.
        setContentView(new ScaledBitmapView(this, ScaledBitmapView.ScaleMode.FILL));
    }
}
