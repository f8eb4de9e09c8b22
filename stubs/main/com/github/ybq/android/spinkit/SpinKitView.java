package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.sprite.Sprite;

/** Stand-in for Android-SpinKit's SpinKitView (not served): a spinner drawn by one Sprite. */
public class SpinKitView extends ProgressBar {
    private final Sprite sprite = new Sprite();

    /**
     * Ignores the style and colour in attrs, unlike SpinKit, which builds its sprite from them.
     */
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminateDrawable(sprite);
        sprite.start();
    }

    @Override
    public Sprite getIndeterminateDrawable() {
        return sprite;
    }
}
