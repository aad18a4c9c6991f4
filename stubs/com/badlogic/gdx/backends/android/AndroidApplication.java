package com.badlogic.gdx.backends.android;

import android.app.Activity;

import com.badlogic.gdx.ApplicationListener;

/**
 * Stand-in for libGDX's Android backend activity, which is served only as an AAR. It is a plain
 * Activity that keeps the listener it is handed; it does not run it.
 */
public class AndroidApplication extends Activity
{
    private ApplicationListener listener;

    /**
     * libGDX's initialize also builds the graphics, audio and input backends and starts the
     * listener; this one only stores it.
     */
    public void initialize(ApplicationListener listener)
    {
        this.listener = listener;
    }

    public ApplicationListener getApplicationListener()
    {
        return listener;
    }
}
