/*
 * Draws a two-state button made of nine-patches, a label and an optional icon, and flips its
 * checked state when a touch both starts and ends on it with the same pointer. layout turns the
 * stored rectangle, padding, icon scale and texts into the drawn rectangle (contentX and
 * contentWidth), the icon's bounds and the label position. Each setter that changes these inputs
 * calls layout, and so does a completed toggle. draw reads those results and then makes the touch
 * bounds match the drawn rectangle. Nothing is drawn or accepted until setEnabled(true) is called.
 */
package com.ui.widget;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;

public class ToggleButton {
	/**
	 * Must be true for the button to draw or react to touches.
	 */
	private boolean enabled = false;
	private boolean disabled = false;
	private boolean pressed = false;
	private boolean expandOnOverflow = false;
	private boolean centered = false;
	private boolean checked = false;
	/**
	 * When set, a checked button keeps the pressed look after release.
	 */
	private boolean toggleLocked = false;

	/**
	 * Pointer of the touch that pressed the button; touchUp only toggles for this same pointer.
	 */
	private int pointer = -1;

	private float x;
	private float y;
	/**
	 * Left edge and width as drawn, which differ from x and width when the button is centered or
	 * expanded.
	 */
	private float contentX;
	private float labelX, labelY;
	private float width;
	private float contentWidth;
	private float height;
	private float paddingX;
	private float paddingY;
	/**
	 * Icon width as a multiple of icon height. It stays zero, and so does the icon's width, until
	 * setPadding or setPaddingAndScale is called.
	 */
	private float iconScale;

	private String text, alternateText;

	private NinePatch normalStyle;
	private NinePatch pressedStyle;
	private NinePatch disabledStyle;

	private BitmapFont font;
	private GlyphLayout layout;
	private Rectangle bounds;
	private TextureRegion normalIcon;
	private TextureRegion checkedIcon;
	private PatchPanel icon;
	
	public ToggleButton(float x, float y, float width, float height,
		NinePatch normalStyle, NinePatch pressedStyle, NinePatch disabledStyle,	BitmapFont font, String text, String alternateText) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.normalStyle = normalStyle;
		this.pressedStyle = pressedStyle;
		this.disabledStyle = disabledStyle;
		this.font = font;
		this.text = text;
		this.alternateText = alternateText;
		
		// Hit area for touches; draw later moves it onto the drawn rectangle.
		this.bounds = new Rectangle(x, y, width, height);
		layout();
	}
	
	public void setBounds(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		
		bounds.set(this.x, this.y, this.width, this.height);
		layout();
	}
	
	public void setPaddingAndScale(float paddingX, float paddingY, float scale) {
		this.paddingX = paddingX;
		this.paddingY = paddingY;
		this.iconScale = scale;
		
		layout();
	}
	
	public void setPadding(float paddingX, float paddingY) {
		// Same as setPaddingAndScale with an icon scale of 1.
		this.setPaddingAndScale(paddingX, paddingY, 1.0f);
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setCentered(boolean centered) {
		this.centered = centered;
		
		layout();
	}
	
	public void setChecked(boolean checked) {
		this.checked = checked;
		
		layout();
	}
	
	public void setToggleLocked(boolean toggleLocked) {
		this.toggleLocked = toggleLocked;
	}
	
	/**
	 * The panel is created on first use and hidden for a null icon. The icon is kept so
	 * layout can swap back to it when unchecked.
	 */
	public void setIcon(TextureRegion normalIcon) {
		if(icon == null)
			icon = new PatchPanel();
		icon.setPatch(normalIcon);
		icon.setVisible(normalIcon != null);
		this.normalIcon = normalIcon;
		
		layout();
	}
	
	/**
	 * Takes effect at the next layout, such as the next completed toggle or a setChecked call.
	 */
	public void setCheckedIcon(TextureRegion checkedIcon) {
		this.checkedIcon = checkedIcon;
	}
	
	/**
	 * Returns true and records the pointer when the touch lands inside an enabled button;
	 * otherwise it returns false and changes nothing.
	 */
	public boolean touchDown(float touchX, float touchY, int pointer) {
		boolean result = true;
		if(this.enabled && !this.disabled && this.bounds.contains(touchX, touchY)) {
			this.pressed = true;
			this.pointer = pointer;
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Toggles and returns true only for a release inside the bounds by the pointer that pressed
	 * the button. The same pointer released elsewhere only clears the pressed look, without
	 * toggling.
	 */
	public boolean touchUp(float touchX, float touchY, int pointer) {
		boolean result = true;
		if(this.enabled && !this.disabled && this.bounds.contains(touchX, touchY) &&
				this.pressed && this.pointer == pointer) {
			this.pressed = false;
			this.checked = !this.checked;
			layout();
		} else {
			if(this.pointer == pointer)
				this.pressed = false;
			result = false;
		}
		return result;
	}
	
	public void draw(SpriteBatch batch, float parentAlpha) {	
		if(!this.enabled)
			return;
			
		if(this.disabled) {
			// Scales the patch's own alpha for this frame and restores it afterwards, so the fade
			// does not compound from frame to frame; the two branches below do the same.
			com.badlogic.gdx.graphics.Color patchColor = disabledStyle.getColor();
			float previousAlpha = patchColor.a;
			patchColor.a *= parentAlpha;
			disabledStyle.setColor(patchColor);
			disabledStyle.draw(batch, this.contentX, this.y, this.contentWidth, this.height);

			patchColor.a = previousAlpha;
			disabledStyle.setColor(patchColor);
		} else {
			// The pressed look is shown while a touch is held, and it stays on a checked button
			// while toggleLocked is set.
			if(this.pressed || (this.checked && this.toggleLocked)) {
				com.badlogic.gdx.graphics.Color patchColor = pressedStyle.getColor();
				float previousAlpha = patchColor.a;
				patchColor.a *= parentAlpha;
				pressedStyle.setColor(patchColor);
				pressedStyle.draw(batch, this.contentX, this.y, this.contentWidth, this.height);

				patchColor.a = previousAlpha;
				pressedStyle.setColor(patchColor);
			} else {
				com.badlogic.gdx.graphics.Color patchColor = normalStyle.getColor();
				float previousAlpha = patchColor.a;
				patchColor.a *= parentAlpha;
				normalStyle.setColor(patchColor);
				normalStyle.draw(batch, this.contentX, this.y, this.contentWidth, this.height);

				patchColor.a = previousAlpha;
				normalStyle.setColor(patchColor);
			}
		}
		
		// Fades the font by parentAlpha for the label only and restores its alpha afterwards.
		com.badlogic.gdx.graphics.Color c = this.font.getColor();
		float previousAlpha = c.a;
		this.font.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		// The unchecked state shows alternateText and the checked state shows text.
		this.font.draw(batch, !this.checked ? this.alternateText : this.text, this.labelX, this.labelY);
		this.font.setColor(c.r, c.g, c.b, previousAlpha);

		// Keeps the touch area on the rectangle actually drawn, so a centered or expanded button
		// is hit where it appears.
		this.bounds.set(this.contentX, this.y, contentWidth, this.height);
		if(icon != null)
			icon.draw(batch, parentAlpha);
	}
	
	protected void layout() {
		if(this.font == null)
			return;

		float currentHeight = this.height;
		float iconWidth = 0;
		float iconHeight = 0;
		// horizontal space taken by the icon and its padding
		float iconSpace = 0;

		if(icon != null && icon.isVisible()) {
			// The icon takes the inner height left after vertical padding, or the full height when
			// the padding is larger than the height. For example, height 40, paddingY 5, iconScale
			// 1 and paddingX 4 give a 30 by 30 icon and an iconSpace of 38.
			iconHeight =  currentHeight - this.paddingY * 2;
			if(iconHeight < 0)
				iconHeight = currentHeight;
			iconWidth = this.iconScale * iconHeight;
			iconSpace = this.paddingX * 2 + iconWidth;
		}

		// Sizing uses the longer of the two texts, so the button width does not change when it
		// toggles; both strings must be non-null.
		String targetText = this.text.length() >= alternateText.length() ? 
			this.text : alternateText;
		if(this.layout == null)
			this.layout = new GlyphLayout(this.font, targetText);
		else
			this.layout.setText(this.font, targetText);

		// Grows the button around the text plus a 10-unit margin. For example, width 100, icon
		// space 30 and text 70 give contentWidth 110. When not centered, contentX = x - 5, so the
		// button grows equally on both sides.
		if(this.expandOnOverflow && this.layout.width > 
			this.width - 10.0f - iconSpace) {
			this.contentWidth = iconSpace + (this.layout.width + 10.0f);
			if(this.centered)
				this.contentX = this.x - this.contentWidth / 2.0f;
			else
				this.contentX = this.x - ((this.contentWidth - this.width) / 2.0f);
		} else {
			if(this.centered) {
				// When centered, x is the button's horizontal middle.
				this.contentX = this.x - this.width / 2.0f;
				this.contentWidth = this.width;
			} else {
				this.contentX = this.x;
				this.contentWidth = this.width;
			}
		}

		// Measures again with the text actually shown, so the label is centered on that text.
		this.layout.setText(this.font, !this.checked ? this.alternateText : this.text);
		if(icon != null && icon.isVisible()) {
			// The icon sits paddingX in from the drawn left edge and is centered vertically.
			// Because PatchPanel.setBounds resets scale and rotation, those are reset on every
			// layout.
			icon.setBounds(this.contentX + this.paddingX, 
							this.y + (this.height - iconHeight) / 2f, 
							iconWidth, iconHeight);

			// Falls back to the normal icon when the button is checked but has no checked icon.
			icon.setPatch((this.checked && this.checkedIcon != null) ? 
						this.checkedIcon : this.normalIcon);
		}
		// Centers the label in the drawn rectangle but never starts it left of that rectangle.
		// With contentX 0 and width 100, text 40 wide gives 30, while text 120 wide would give -10
		// and is clamped to 0.
		this.labelX = Math.max(this.contentX, 
			this.contentX + this.contentWidth / 2f - this.layout.width / 2f);
		// Centers the text vertically, since the font draws downward from labelY. With y 0 and
		// height 40, text 20 tall gives 30, and the result never falls below y.
		this.labelY = Math.max(this.y, (this.y + this.height / 2f) + (this.layout.height / 2f));
	}
}
