/*
 * Stand-in for the Unity engine's player view (the host, not rebuilt): an empty FrameLayout where
 * the game would render.
 */
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }
}
