/*
 * A tappable, draggable piece with a rectangular hit polygon that follows one touch pointer.
 * touchDown records a press inside the polygon. touchDragged either moves a piece that is already
 * being dragged or starts a drag once the finger has gone more than 20 units. touchUp either drops
 * a dragged piece, which animates home, or counts a release inside the polygon as a tap. animateTo
 * moves the piece while shrinking it, and resetCallback then makes it untouchable, restores its
 * scale, animates it back to its origin and notifies the listener 0.1 s later. init must run first
 * to supply the tween manager, the sounds and the origin.
 */
package com.valnonix.triangles.actors2;

import aurelienribon.tweenengine.equations.Quad;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Timer;
import com.valnonix.triangles.tween.Sized;
import com.valnonix.triangles.settings.SoundEffect;
import com.valnonix.triangles.settings.SoundManager;

/**
 * Base class for a triangle piece that can be tapped, dragged and animated
 * back to its origin.
 * 
 */
public abstract class TouchableActor implements Flippable, Sized
{
	/** Listener for changes in triangle status. */
	private Flippable.Listener inputListener;

	/** The polygon used for hit testing and bounds */
	protected Polygon polygon = new Polygon();

	// ****** TRIANGLE STATE ******
	protected boolean pressed;

	/**
	 * The pointer that made the press. Only events from this pointer are handled until release,
	 * which resets it to 0.
	 */
	protected int pointer;

	private boolean touchable;

	private float x;

	private float y;

	private float width;

	private float height;

	/**
	 * The press point, used to measure how far the finger has moved before a drag begins.
	 */
	private float downX;

	private float downY;

	// Values are assigned to avoid allocating in intermediate operations
	private Vector2 touchPosition = new Vector2();

	/**
	 * The home position captured by init. animateBack always returns here.
	 */
	private Vector2 origin = new Vector2();

	/**
	 * True while animateTo runs. During that time animateBack does nothing, so a release cannot
	 * start a competing tween.
	 */
	private boolean moving;

	// Values for dragging

	/** Drag X-offset from the actor's position */
	private float dragOffsetX;

	/** Drag Y-offset from the actor's position */
	private float dragOffsetY;

	// Scale used by tweens
	private float scaleX = 1f;

	private float scaleY = 1f;

	// Handle to inject sound when selecting
	private SoundManager sounds;

	// Tween manager that runs the animations
	private TweenManager tweenManager;
	
	/**
	 * Replaces any earlier listener, because only one is kept.
	 */
	@Override
	public void addListener(Listener listener)
	{
		this.inputListener = listener;
	}
	
	// ****** CALLBACK FOR ANIMATED TWEENS ******

	private TweenCallback resetCallback = new TweenCallback()
	{
		@Override
		public void onEvent(int type, aurelienribon.tweenengine.BaseTween<?> source)
		{
			// Cleared before animateBack is called, otherwise the moving guard in animateBack
			// would skip the return trip.
			moving = false;
			// Leaves the piece untouchable until setTouchable(true) is called again.
			TouchableActor.this.setTouchable(false);
			setSelected(false);
			setScale(1f, 1f);

			TouchableActor.this.animateBack(notifyCallback);
		}
	};

	private TweenCallback notifyCallback = new TweenCallback()
	{
		@Override
		public void onEvent(int type, aurelienribon.tweenengine.BaseTween<?> source)
		{
			if (inputListener != null)
			{
				// Uses the libGDX Timer to run onChanged 0.1 s after the piece reaches its origin.
				Timer.schedule(new Timer.Task()
				{
					@Override
					public void run()
					{
						inputListener.onChanged();
					}
				}, 0.1f);
			}
		};
	};

	@Override
	public float getBoxHeight()
	{
		return height;
	}

	@Override
	public float getBoxWidth()
	{
		return width;
	}

	@Override
	public float getX()
	{
		return x;
	}

	@Override
	public float getY()
	{
		return y;
	}
	
	@Override
	public Rectangle getBounds()
	{
		return polygon.getBoundingRectangle();
	}
	
	@Override
	public void setX(float x)
	{
		// The polygon is repositioned with x so hit testing follows the piece.
		this.x = x;
		polygon.setPosition(x, getY());
	}

	@Override
	public void setY(float y)
	{
		this.y = y;
		polygon.setPosition(getX(), y);
	}
	
	@Override
	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
		polygon.setPosition(x, y);
	}

	@Override
	public float getScaleX()
	{
		return scaleX;
	}

	@Override
	public float getScaleY()
	{
		return scaleY;
	}
	
	@Override
	public void setScale(float scaleX, float scaleY)
	{
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	// ******** EVENTS ********

	@Override
	public boolean touchDown(float x, float y, int pointer)
	{
		// A second press is ignored while one is held. This method always returns false.
		if ((touchable) && (!pressed))
		{
			if (polygon.contains(x, y))
			{
				pressed = true;
				this.pointer = pointer;

				downX = x;
				downY = y;
			}
		}

		return false;
	}

	@Override
	public boolean touchUp(float x, float y, int pointer)
	{
		boolean ret = false;
		if (!touchable)
		{
			// When the piece is untouchable, a release only clears the press and returns false.
			pressed = false;
		}
		else if (pressed && (this.pointer == pointer))
		{
			if (isSelected())
			{
				if (inputListener != null)
				{
					// The listener hears about the release before animateBack starts from the
					// current position.
					inputListener.onReleased(this);
				}

				animateBack(null);
				setSelected(false);

				ret = true;
			}
			else if (polygon.contains(x, y))
			{
				// A tap counts only if the release is inside the polygon, and the select sound
				// plays before onTap decides the result.
				sounds.playEffect(SoundEffect.select);
				ret = onTap();
			}

			this.pressed = false;
			this.pointer = 0;
		}

		return ret;
	}

	@Override
	public boolean touchDragged(float x, float y, int pointer)
	{
		boolean ret = false;
		if (!touchable)
		{
			pressed = false;
		}
		else if (pressed && (this.pointer == pointer))
		{
			if (isSelected())
			{
				// Keeps the grab offset plus the same (+60, -60) lift that beginDrag applies, so
				// the piece does not jump. For a piece at (100,100) grabbed at (110,120), the
				// offset is (10,20), and a finger at (110,120) places it at (160,40).
				setPosition(x - dragOffsetX + 60f, y - dragOffsetY - 60f);
				
				if (inputListener != null)
				{
					inputListener.onDragged(this);	
				}
				
				ret = true;
			}
			else
			{
				// The move must exceed 20 units on either axis. From a press at (0,0), a finger at
				// (21,0) starts a drag, but one at (20,20) does not.
				if ((Math.abs(downX - x) > 20)
						|| (Math.abs(downY - y) > 20))
				{
					ret = beginDrag(x, y);
				}
			}
		}

		return ret;
	}

	protected abstract boolean canDrag();
	
	protected abstract boolean onTap();
	
	// ******** MOVEMENT ********

	@Override
	public void animateTo(float toX, float toY)
	{
		moving = true;
		touchPosition.set(toX, toY);
		final float speed = 500000f;
		// The squared distance is divided by 500000, with a floor of 0.1. For example, 100000 gives
		// 0.2, so shrinkTime is 0.05.
		final float totalTime = Math.max(0.1f,
				touchPosition.dst2(getX(), getY()) / speed);
		
		float shrinkTime;
		float moveTime;
		// At the 0.1 floor, the shrink spans the whole move with zero delay. Otherwise it fills
		// the last quarter. For totalTime 0.2, the move takes 0.2 and the shrink takes 0.05 after
		// a 0.15 delay.
		if (totalTime == 0.1f)
		{
			shrinkTime = totalTime;
			moveTime = totalTime;
		}
		else
		{
			shrinkTime = 0.25f * totalTime;
			moveTime = totalTime;		
		}
		
		final aurelienribon.tweenengine.Timeline sequence = aurelienribon.tweenengine.Timeline.createParallel();
		// The set tweens pin the start values to the current ones before the timed tweens run. The
		// same tween codes are used as in animateBack.
		sequence.push(aurelienribon.tweenengine.Tween.set(this, 3)
				.target(getX(), getY()).cast(Sized.class));
		
		sequence.push(aurelienribon.tweenengine.Tween.set(this, 4)
				.target(1f, 1f).cast(Sized.class));
		
		sequence.push(aurelienribon.tweenengine.Tween.to(this, 3, moveTime)
				.target(toX, toY).ease(Quad.INOUT).cast(Sized.class));
		
		sequence.push(aurelienribon.tweenengine.Tween.to(this, 4, shrinkTime).
				target(0f, 0f).ease(Quad.INOUT).cast(Sized.class).delay(moveTime - shrinkTime));
	
		// resetCallback runs only when every tween in the parallel timeline has finished.
		sequence.setCallback(resetCallback);
		sequence.start(tweenManager);
	}

	// ********** SELECTED **********

	@Override
	public void setTouchable(boolean touchable)
	{
		// The touchable state drives both touch handling and isVisible.
		this.touchable = touchable;
	}

	/**
	 * Selected means a drag is in progress, which is what decides how touchDragged and touchUp
	 * behave.
	 */
	protected boolean isSelected()
	{
		return selected;
	}

	protected void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	// ************* HELPER FUNCTIONS ************

	@Override
	public boolean isVisible()
	{
		return touchable;
	}

	private void animateBack(TweenCallback callback)
	{
		// When moving is true, nothing starts and the callback never runs.
		if (!moving)
		{
			final float displacement = origin.dst2(getX(), getY());

			final float speed2 = 3.5E06f;
			// The duration grows with the squared distance. A distance of 1000 gives 1,000,000 /
			// 3,500,000, or about 0.29 s, and a piece already at its origin gets a duration of 0.
			final float time2 = displacement / speed2;

			final aurelienribon.tweenengine.Timeline seq = aurelienribon.tweenengine.Timeline.createSequence();
			seq.push(aurelienribon.tweenengine.Tween.set(this, 3).target(getX(), getY()).cast(Sized.class));
			seq.push(aurelienribon.tweenengine.Tween.to(this, 3, time2)
					.target(origin.x, origin.y)
					.ease(Quad.INOUT).cast(Sized.class));
			
			if (callback != null)
			{
				seq.setCallback(callback);
			}
			
			seq.start(tweenManager);
		}
	}

	private boolean beginDrag(float x, float y)
	{
		boolean ret;
		// A drag needs canDrag() and the current finger point to be inside the polygon. The offset
		// is recorded before the piece is lifted by (+60, -60).
		if (canDrag() && (polygon.contains(x, y)))
		{
			dragOffsetX = x - getX();
			dragOffsetY = y - getY();
			setSelected(true);
			setPosition(getX() + 60f, getY() - 60f);
			sounds.playEffect(SoundEffect.select);
			ret = true;
		}
		else
		{
			ret = false;
		}

		return ret;
	}

	private boolean selected;

	/**
	 * Builds a width-by-height rectangle with its origin at the centre and rotation 0, and places
	 * only the polygon at (x, y). The x and y fields keep the values from init or the setters.
	 */
	protected void setBounds(float x, float y, float width, float height)
	{
		this.width = width;
		this.height = height;

		polygon.setVertices(new float[]
		{
				0f, 0f, width, 0f, width, height, 0f, height, });

		polygon.setOrigin(width / 2f, height / 2f);
		polygon.setRotation(0);
		polygon.setPosition(x, y);
	}

	protected void init(TweenManager tweenManager, SoundManager sounds, float x, float y)
	{
		this.tweenManager = tweenManager;
		this.sounds = sounds;

		this.x = x;
		this.y = y;

		// The origin is fixed here, so every later animateBack returns to the position that was
		// passed to init.
		origin.set(getX(), getY());
	}
}
