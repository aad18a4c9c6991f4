package com.valnonix.triangles.actors2;

import a.a.a.h;
import a.a.f;
import a.a.i;

import com.badlogic.gdx.math.g;
import com.badlogic.gdx.math.j;
import com.badlogic.gdx.math.k;
import com.badlogic.gdx.utils.ak;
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
	protected g polygon = new g();

	// ****** TRIANGLE STATE ******
	protected boolean pressed;

	protected int pointer;

	private boolean touchable;

	private float x;

	private float y;

	private float width;

	private float height;

	private float downX;

	private float downY;

	// Values are assigned to avoid allocating in intermediate operations
	private k touchPosition = new k();

	private k origin = new k();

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
	private SoundManager sound;

	// Tween manager that runs the animations
	private i action;
	
	@Override
	public void addListener(Listener listener)
	{
		this.inputListener = listener;
	}
	
	// ****** CALLBACK FOR ANIMATED TWEENS ******

	private f resetCallback = new f()
	{
		@Override
		public void a(int arg0, a.a.a_2<?> arg1)
		{
			moving = false;
			// Leaves the piece untouchable until setFlipped(true) is called again.
			TouchableActor.this.setFlipped(false);
			setSelected(false);
			setScale(1f, 1f);

			// The return tween ends by notifying the listener.
			TouchableActor.this.animateBack(notifyCallback);
		}
	};

	private f notifyCallback = new f()
	{
		@Override
		public void a(int arg0, a.a.a_2<?> arg1)
		{
			if (inputListener != null)
			{
				ak.b(new ak.a_2()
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
	public float getAngle()
	{
		return height;
	}

	@Override
	public float getScale()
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
	public j getBounds()
	{
		return polygon.b();
	}
	
	@Override
	public void setX(float x)
	{
		this.x = x;
		// The polygon is kept at the same position so hit testing follows the actor.
		polygon.b(x, getY());
	}

	@Override
	public void setY(float y)
	{
		this.y = y;
		polygon.b(getX(), y);
	}
	
	@Override
	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
		polygon.b(x, y);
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
		// A second finger is ignored while a press is active. The pointer is recorded so that only
		// it can drag or release.
		if ((touchable) && (!pressed))
		{
			if (polygon.c(x, y))
			{
				pressed = true;
				this.pointer = pointer;

				downX = x;
				downY = y;
			}
		}

		// Always returns false, so the event also reaches other handlers.
		return false;
	}

	@Override
	public boolean touchUp(float x, float y, int pointer)
	{
		boolean ret = false;
		if (!touchable)
		{
			pressed = false;
		}
		else if (pressed && (this.pointer == pointer))
		{
			// Releasing a dragged piece sends it back to its origin.
			if (isSelected())
			{
				if (inputListener != null)
				{
					inputListener.onHide(this);
				}

				animateBack(null);
				setSelected(false);

				ret = true;
			}
			else if (polygon.c(x, y))
			{
				sound.playEffect(SoundEffect.select);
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
				// The same 60 shift as in beginDrag, so the piece does not jump when dragging
				// starts.
				setPosition(x - dragOffsetX + 60f, y - dragOffsetY - 60f);
				
				if (inputListener != null)
				{
					inputListener.onShow(this);	
				}
				
				ret = true;
			}
			else
			{
				// Dragging starts only after the finger moves more than 20 in either axis from the
				// touch-down point. Smaller moves can still end as a tap.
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
	public void setPosition2(float toX, float toY)
	{
		// moving makes animateBack do nothing until resetCallback clears it.
		moving = true;
		touchPosition.a(toX, toY);
		final float speed = 500000f;
		// touchPosition.b is divided by 500000, with a floor of 0.1. For example, 100000 gives
		// 0.2, so showTime is 0.05.
		final float totalTime = Math.max(0.1f,
				touchPosition.b(getX(), getY()) / speed);
		
		float showTime;
		float hideTime;
		// The exact comparison holds when Math.max returns the 0.1f literal. In that case both
		// times are 0.1.
		if (totalTime == 0.1f)
		{
			showTime = totalTime;
			hideTime = totalTime;
		}
		else
		{
			showTime = 0.25f * totalTime;
			hideTime = totalTime;		
		}
		
		final a.a.c sequence = a.a.c.p();
		sequence.a(a.a.d.a(this, 3)
				.a(getX(), getY()).a(Sized.class));
		
		sequence.a(a.a.d.a(this, 4)
				.a(1f, 1f).a(Sized.class));
		
		sequence.a(a.a.d.a(this, 3, hideTime)
				.a(toX, toY).a(h.c).a(Sized.class));
		
		sequence.a((a.a.d) a.a.d.a(this, 4, showTime).
				a(0f, 0f).a(h.c).a(Sized.class).a(hideTime - showTime));
	
		sequence.a(resetCallback);
		sequence.a(action);
	}

	// ********** SELECTED **********

	@Override
	public void setFlipped(boolean flipped)
	{
		// The flipped state drives both touch handling and isVisible.
		this.touchable = flipped;
	}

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

	private void animateBack(f callback)
	{
		if (!moving)
		{
			final float displacement = origin.b(getX(), getY());

			final float speed2 = 3.5E06f;
			// There is no floor here: a result of 350000 gives 0.1, and 0 gives a zero-length
			// tween.
			final float time2 = displacement / speed2;

			final a.a.c seq = a.a.c.o();
			seq.a(a.a.d.a(this, 3).a(getX(), getY()).a(Sized.class));
			seq.a(a.a.d.a(this, 3, time2)
					.a(origin.d, origin.e)
					.a(h.c).a(Sized.class));
			
			if (callback != null)
			{
				seq.a(callback);
			}
			
			seq.a(action);
		}
	}

	private boolean beginDrag(float x, float y)
	{
		boolean ret;
		// A drag needs canDrag and a point inside the polygon. The offset keeps the grab point
		// under the finger.
		if (canDrag() && (polygon.c(x, y)))
		{
			dragOffsetX = x - getX();
			dragOffsetY = y - getY();
			setSelected(true);
			// The piece is lifted by 60 on each axis; touchDragged applies the same shift.
			setPosition(getX() + 60f, getY() - 60f);
			sound.playEffect(SoundEffect.select);
			ret = true;
		}
		else
		{
			ret = false;
		}

		return ret;
	}

	private boolean selected;

	protected void configure(float x, float y, float width, float height)
	{
		this.width = width;
		this.height = height;

		// Rectangle vertices from (0,0) to (width,height).
		polygon.a(new float[]
		{
				0f, 0f, width, 0f, width, height, 0f, height, });

		polygon.a(width / 2f, height / 2f);
		polygon.a(0);
		polygon.b(x, y);
	}

	protected void setup(i action, SoundManager sound, float x, float y)
	{
		this.action = action;
		this.sound = sound;

		this.x = x;
		this.y = y;

		// The starting position becomes the origin that animateBack returns to.
		origin.a(getX(), getY());
	}
}
