package com.ui.widget;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.Locale;

/**
 * Text which listens for a value change. Is animated on value change.
 * 
 */

public class CounterLabel extends Label2 {

	private long value;
	private long target;
	private String format;
	private float unitDuration;
	private boolean animating;
	private float countSpeed;
	private float maxDuration;
	
	private final aurelienribon.tweenengine.TweenManager tweenManager;

	public interface CounterListener {
		void onValueChanged(long value);
		void onComplete();
	}

	private CounterListener listener;
	/**
	 * Clears animating before notifying, so a listener calling incrementBy starts a fresh
	 * animation.
	 */
	private aurelienribon.tweenengine.TweenCallback completionCallback = new aurelienribon.tweenengine.TweenCallback() {
		@Override
		public void onEvent(int type, aurelienribon.tweenengine.BaseTween<?> source) {
			animating = false;
			if (listener != null)
				listener.onComplete();
		}
	};

	public CounterLabel(aurelienribon.tweenengine.TweenManager tweenManager, BitmapFont font, String text) {
		super(font, text);
		this.tweenManager = tweenManager;
		
		// Any replacement format must accept a long argument.
		format = "%d";
		value = 0;
		animating = false;
		countSpeed = 13f;
		maxDuration = 1.5f;
	}

	public void setListener(CounterListener listener) {
		this.listener = listener;
	}

	public void setCountSpeed(float countSpeed) {
		this.countSpeed = countSpeed;
	}

	public void setMaxDuration(float maxDuration) {
		this.maxDuration = maxDuration;
	}

	public void incrementBy(long inc, float unitDuration) {

		// A zero increment is ignored. The duration is unitDuration * |inc|, e.g. inc 5,
		// unitDuration 0.1 gives 0.5. A result of 0 makes animateTo compute its own duration.
		if (inc != 0) {
			
			//calculate the time
			float duration = unitDuration * Math.abs(inc);
			
			animateTo(target + inc, duration);
		}
	}

	/**
	 * Passes 0 so animateTo derives the duration from countSpeed and maxDuration.
	 */
	public void increment(long inc) {

		if (inc != 0) {
			animateTo(target + inc, 0);
		}
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public long getValue() {
		return value;
	}

	/**
	 * The value counted to: the shown value once the count is over.
	 */
	public long getTarget() {
		return target;
	}

	/**
	 * Unchanged values skip formatting and the listener. Locale.US keeps the digits independent of
	 * the device locale. A count's own steps leave the value counted to as it is.
	 */
	public void setValue(long newValue) {
		if (!animating)
			target = newValue;
		if (newValue != value) {
			value = newValue;
			super.setText(String.format(Locale.US, format, newValue));

			if (listener != null) {
				listener.onValueChanged(value);
			}
		}
	}

	public float getUnitDuration() {
		return unitDuration;
	}

	/**
	 * tweenManager.killTarget(this) is called only while animating is set, and the flag is then cleared
	 * here.
	 */
	public void setValueNow(long newValue) {
		
		if (animating) {
			tweenManager.killTarget(this);
			animating = false;
		}
		
		setValue(newValue);
	}
	
	/**
	 * duration is the tween duration. Both callers pass only a nonzero
	 * increment, so the divisor below is never 0.
	 */
	private void animateTo(long newValue, float duration) {

		if (animating) {
			tweenManager.killTarget(this);
		}

		// A zero or negative duration becomes |difference| / countSpeed, capped at maxDuration. A
		// difference of 13 gives 1.0; 26 gives 2.0, capped to 1.5.
		if(duration <= 0f){
			duration = Math.min(maxDuration,  Math.abs(newValue - value) / countSpeed);
		}
		
		// Duration per unit counted, e.g. 1.5 / 26 ≈ 0.058.
		unitDuration = duration / Math.abs(newValue - value);

		aurelienribon.tweenengine.Timeline timeline;
		timeline = aurelienribon.tweenengine.Timeline.createSequence();
		timeline.push(aurelienribon.tweenengine.Tween.set(this, 1).target(value));
		timeline.push(aurelienribon.tweenengine.Tween.to(this, 1, duration).target(newValue).ease(aurelienribon.tweenengine.equations.Linear.INOUT));
		timeline.setCallback(completionCallback).setCallbackTriggers(aurelienribon.tweenengine.TweenCallback.COMPLETE);
		timeline.start(tweenManager);

		animating = true;
		target = newValue;
	}

}
