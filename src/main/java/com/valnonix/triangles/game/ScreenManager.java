/*
 * Tracks the current and previous screen and a level number, and tells one optional listener when
 * the screen changes. The constructor starts on menu at level 1 and calls the platform's
 * initialise once. setCurrent goes through changeScreen, and runAfterDelay hands its callback to
 * the platform's post when a libGDX timer fires.
 */
package com.valnonix.triangles.game;

import com.badlogic.gdx.utils.Timer;
import com.b.ui.ViewListener;

/**
 * Manages the current game screen
 */
public class ScreenManager
{
	private final ViewListener platform;

	private Screen current;
	private Screen previous;
	private int level;
	private ScreenListener listener;

	/** Receive notification of screen changes */
	public interface ScreenListener {
		void onScreenChanged(Screen previous, Screen current);
	}

	public ScreenManager(ViewListener platform)
	{
		this.platform = platform;
		current = Screen.menu;
		level = 1;
		platform.initialise();
	}
	
	public void setListener(ScreenListener listener)
	{
		this.listener = listener;
	}

	public Screen getCurrent()
	{
		return current;
	}
	
	public void setCurrent(Screen newCurrent)
	{
		changeScreen(newCurrent);
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		// Only stores the number: no screen change and no listener call.
		this.level = level;
	}

	public interface Callback {
		void onComplete();
	}

	/** Run the callback through the platform after the given delay (seconds) */
	public void runAfterDelay(float seconds, final Callback callback)
	{
		Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				platform.post(new ViewListener.ClickEvents() {
					@Override
					public void onClick() {
						if (callback != null)
							callback.onComplete();
					}
				});
			}
		}, seconds);
	}

	/** Process change to a new screen */
	private void changeScreen(Screen screen)
	{
		// Blank is never made current, and asking for the current screen again leaves previous
		// unchanged and notifies nobody.
		if (current != screen && screen != Screen.blank)
		{
			previous = current;
			current = screen;
			if (listener != null)
				listener.onScreenChanged(previous, current);
			
			if (screen == Screen.menu && (previous == Screen.playing || previous == Screen.initialisePlay))
				runAfterDelay(0.25f, null);
		}
	}
}
