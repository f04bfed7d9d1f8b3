/*
 * Extends Unity's activity only to publish itself and its player view. instance is reassigned on
 * every onCreate, so it points at the newest activity, and nothing here clears it when that
 * activity is destroyed.
 */
package com.priradex.ane;

import android.os.Bundle;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's launcher activity. NAPI and SplashActivity reach it through the static instance.
 */
public class NPlayerActivity extends UnityPlayerActivity {
    public static NPlayerActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    /** The Unity player view, the root of what the game shows. */
    public UnityPlayer getUnityPlayer() {
        return mUnityPlayer;
    }
}
