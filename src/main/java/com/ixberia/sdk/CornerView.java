package com.ixberia.sdk;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

// The loading overlay's card: its background is clipped to a rectangle with rounded corners.
public class CornerView extends View {

    public CornerView(Context context) {
        super(context);
        // The corner radius is 10 dp in pixels, e.g. 20 px at density 2.
        final float radius = 10 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this, the outline shapes only the shadow, and the background keeps square
        // corners.
        setClipToOutline(true);
    }
}
