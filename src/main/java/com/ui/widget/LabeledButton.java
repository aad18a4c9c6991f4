/*
 * A nine-patch button with a centred text line, an optional second line in another font, and an
 * optional icon on the left. Every setter that changes size, position, text, fonts, padding or
 * icon calls layout. layout computes the content rectangle, the icon bounds and the text origins.
 * draw paints the patch for the current state, then the text and icon, then copies the content
 * rectangle into the bounds used for touch tests. Nothing is drawn until setVisible(true) is
 * called and a font is set.
 */
package com.ui.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;

public class LabeledButton {

	/**
	 * If the state's own drawable is null, draw falls through to the next branch. A disabled
	 * button without disabledDrawable therefore shows the down or up patch.
	 */
	private NinePatch upDrawable,
			downDrawable, disabledDrawable;
	private BitmapFont font, secondFont;
	private PatchPanel icon;
	private GlyphLayout textLayout, secondTextLayout;
	/**
	 * spacing is the gap between the two text lines. paddingX and paddingY surround the icon, and
	 * iconScale is the icon's width-to-height ratio. All start at 0.
	 */
	private float spacing, paddingX, paddingY, iconScale;

	private boolean visible = false;
	private boolean disabled = false;
	private boolean pressed = false;
	private boolean autoSize = false;
	/**
	 * When centered, x is the horizontal middle of the button rather than its left edge.
	 */
	private boolean centered = false;

	/**
	 * contentX and contentWidth are the horizontal extent actually drawn and touched. They differ
	 * from x and width when centered or widened. textX, textY and secondY are the font draw
	 * origins.
	 */
	private float x, textX, textY, secondY, contentX, contentWidth;
	private float y, width, height;

	/**
	 * Pointer that started the current press; -1 before any press.
	 */
	private int pointer = -1;

	/**
	 * Set from the constructor arguments, then narrowed to the content rectangle on every draw.
	 * Touches before the first draw therefore test x and width directly.
	 */
	private Rectangle bounds;
	private String text, secondText;

	private Color tintColor;
	private Color pressedTintColor;
	private boolean hasTint, hasPressedTint;
	/**
	 * Reused holder for the font colour before drawing, so it can be restored without allocating
	 * each frame.
	 */
	private final Color textColorBefore = new Color();

	public LabeledButton(float x, float y, float width, float height,
			NinePatch upDrawable, NinePatch downDrawable,
			NinePatch disabledDrawable, BitmapFont font, String text) {

		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		this.upDrawable = upDrawable;
		this.downDrawable = downDrawable;
		this.disabledDrawable = disabledDrawable;

		this.font = font;
		this.text = text;
		// Starts empty so layout can measure it once a second font is set.
		this.secondText = "";
		this.secondFont = null;

		hasTint = false;
		hasPressedTint = false;

		bounds = new Rectangle(x, y, width, height);

		layout();
	}

	public LabeledButton() {
		this(0, 0, 0, 0, null, null,
				null, null, "");
	}

	public LabeledButton(NinePatch upDrawable,
			NinePatch downDrawable,
			NinePatch disabledDrawable, BitmapFont font, String text) {
		this(0, 0, 0, 0, upDrawable, downDrawable,
				disabledDrawable, font, text);
	}

	public void setDrawablesWithText(NinePatch drawable, NinePatch pressedDrawable,
			BitmapFont font, String text) {
		// The up drawable doubles as the disabled drawable.
		setDrawables(drawable, pressedDrawable, drawable, font, text);
	}

	public void setDrawables(NinePatch upDrawable,
			NinePatch downDrawable,
			NinePatch disabledDrawable,
			BitmapFont font, String text) {

		this.upDrawable = upDrawable;
		this.downDrawable = downDrawable;
		this.disabledDrawable = disabledDrawable;

		this.font = font;
		this.text = text;

		// Replacing drawables clears both tint flags, so text uses the font's own colour until
		// setTintColor is called again.
		hasTint = false;
		hasPressedTint = false;

		layout();
	}

	public void setSecondFont(BitmapFont font, float spacing) {
		this.secondFont = font;
		this.spacing = spacing;

		layout();
	}

	public void setTintColor(Color tint) {
		tintColor = tint;
		hasTint = true;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setX(float x) {
		this.x = x;
		bounds.x = x;

		layout();
	}

	public void setBounds(float x, float y, float width,
			float height) {

		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;

		bounds.set(x, y, width, height);

		// Like setDrawables, this drops any tint set earlier.
		hasTint = false;
		hasPressedTint = false;

		layout();
	}

	public void setPadding(float paddingX, float paddingY) {
		// Keeps the current icon scale.
		setPaddingAndIconScale(paddingX, paddingY, iconScale);
	}

	public void setPaddingAndIconScale(float paddingX, float paddingY, float scale) {
		this.paddingX = paddingX;
		this.paddingY = paddingY;
		this.iconScale = scale;

		layout();
	}

	public void draw(SpriteBatch batch, float parentAlpha) {

		// A null font (no-argument constructor or clear) hides the whole button, including the
		// patch and icon.
		if (visible && font != null) {
			if (this.disabled && disabledDrawable != null) {

				Color patchColor = disabledDrawable.getColor();
				float savedAlpha = patchColor.a;
				// Scales the patch alpha by parentAlpha for this draw only. savedAlpha is written
				// back so later frames start from the original alpha.
				patchColor.a = savedAlpha * parentAlpha;
				disabledDrawable.setColor(patchColor);

				disabledDrawable.draw(batch, contentX, y, contentWidth, height);

				patchColor.a = savedAlpha;
				disabledDrawable.setColor(patchColor);
			} else if (this.pressed && downDrawable != null) {

				Color patchColor = downDrawable.getColor();
				float savedAlpha = patchColor.a;
				patchColor.a = savedAlpha * parentAlpha;
				downDrawable.setColor(patchColor);

				downDrawable.draw(batch, contentX, y, contentWidth, height);

				patchColor.a = savedAlpha;
				downDrawable.setColor(patchColor);
			} else {
				if (upDrawable != null) {

					Color patchColor = upDrawable.getColor();
					float savedAlpha = patchColor.a;
					patchColor.a = savedAlpha * parentAlpha;
					upDrawable.setColor(patchColor);

					upDrawable.draw(batch, contentX, y, contentWidth, height);

					patchColor.a = savedAlpha;
					upDrawable.setColor(patchColor);
				}
			}

			// Only the alpha is scaled by parentAlpha and savedAlpha is put back after. secondFont is
			// drawn without this scaling.
			Color textColor = textColorBefore.set(font.getColor());
			float savedAlpha = textColor.a;

			if (this.pressed && hasPressedTint) {
				font.setColor(pressedTintColor.r, pressedTintColor.g, pressedTintColor.b, pressedTintColor.a
						* parentAlpha);
			} else if (hasTint) {
				font.setColor(tintColor.r, tintColor.g, tintColor.b, tintColor.a * parentAlpha);
			} else {
				// Without a tint, the font's own colour is used with only its alpha scaled.
				font.setColor(textColor.r, textColor.g, textColor.b, textColor.a * parentAlpha);
			}

			font.draw(batch, text, textX, textY);

			if (secondFont != null) {
				secondFont.draw(batch, secondText, textX, secondY);
			}

			// textColor is a copy held in textColorBefore, so setColor above did not change it and
			// the original colour comes back.
			font.setColor(textColor.r, textColor.g, textColor.b, savedAlpha);

			// The touch area follows the drawn patch. For example, centered with x 200 and width
			// 100 gives bounds from 150 to 250.
			bounds.set(contentX, y, contentWidth, height);

			// The icon is drawn last, above the patch and text.
			if (icon != null)
				icon.draw(batch, parentAlpha);
		}
	}

	public void setText(String text) {
		this.text = text;

		layout();
	}

	public void setSecondText(String secondText) {
		this.secondText = secondText;

		layout();
	}

	public void setCentered(boolean centered) {
		this.centered = centered;

		layout();
	}

	public boolean touchDown(float x, float y, int pointer) {
		boolean hit = false;

		// Hidden or disabled buttons ignore presses. A hit records the pointer so that only its
		// release can complete the click.
		if (visible && !this.disabled && bounds.contains(x, y)) {
			hit = true;

			this.pressed = true;
			this.pointer = pointer;
		}

		return hit;
	}

	public boolean touchUp(float x, float y, int pointer) {
		boolean hit = false;

		// A release inside by a different pointer changes nothing. The pressing pointer released
		// outside, or while hidden or disabled, cancels the press without a click.
		if (visible && !this.disabled && bounds.contains(x, y)) {
			if (this.pressed && this.pointer == pointer) {
				hit = true;
				this.pressed = false;
			}
		} else if (this.pointer == pointer) {
			this.pressed = false;
		}

		return hit;
	}

	/**
	 * Clears the press but keeps the pointer, so the later release returns false.
	 */
	protected void cancelPress() {
		this.pressed = false;
	}

	/**
	 * Shifts y and bounds together and relays out. For example, y 100 with delta -20 gives 80.
	 */
	public void moveY(float delta) {
		y += delta;
		bounds.y = y;
		layout();
	}

	public void setY(float y) {
		this.y = y;
		bounds.y = y;
		layout();
	}

	public float getY() {
		return y;
	}

	public float getHeight() {
		return height;
	}

	public float getContentWidth() {
		return contentWidth;
	}

	/**
	 * clear does not call layout. Text positions keep their old values, and draw is skipped
	 * because font is null.
	 */
	public void clear() {
		upDrawable = null;
		downDrawable = null;
		disabledDrawable = null;
		font = null;
		secondFont = null;
		icon = null;
		visible = false;
	}

	public void setIcon(TextureRegion patch) {
		setIcon(patch, 1f);
	}

	public void setIcon(TextureRegion patch, float scale) {
		// The icon panel is created once and reused. A null region hides it, and layout then
		// treats the icon as absent.
		if (icon == null)
			icon = new PatchPanel();

		icon.setPatch(patch);
		icon.setVisible(patch != null);

		// Overwrites any scale set through setPaddingAndIconScale.
		iconScale = scale;

		layout();
	}

	protected void layout() {
		float iconHeight = 0f;

		// Without a font nothing is recomputed, so earlier positions stay.
		if (font != null) {

			float iconSpace;
			float iconWidth;

			if (icon != null && icon.isVisible()) {
				// Icon height is height minus vertical padding; if negative, the full height is
				// used. Height 60 with paddingY 10 gives 40. iconScale 1.5 makes the icon 60 wide,
				// and iconSpace is 2 * paddingX + 60.
				iconHeight = height - paddingY * 2;

				if (iconHeight < 0)
					iconHeight = height;

				iconWidth = iconHeight * iconScale;
				iconSpace = paddingX * 2 + iconWidth;
			} else {
				iconSpace = iconWidth = 0f;
			}

			// determine actual content size
			if (textLayout == null)
				textLayout = new GlyphLayout(font, text);
			else
				textLayout.setText(font, text);

			if (secondFont != null) {
				if (secondTextLayout == null)
					secondTextLayout = new GlyphLayout(secondFont, secondText);
				else
					secondTextLayout.setText(secondFont, secondText);
			}

			// When auto-sizing and the text plus a 10-unit margin and the icon space exceed width,
			// the content widens to fit. For example, width 100, text 120 and no icon give
			// contentWidth 130; uncentered, contentX is x - 15, so the growth splits evenly.
			if (autoSize && (textLayout.width > (width - 10f - iconSpace))) {
				contentWidth = textLayout.width + 10f + iconSpace;

				if (centered) {
					contentX = x - contentWidth / 2f;
				} else {
					contentX = x - (contentWidth - width) / 2f;
				}
			} else {
				// centered treats x as the middle: x 200 and width 100 give contentX 150.
				if (centered) {
					contentX = x - width / 2f;
					contentWidth = width;
				} else {
					contentX = x;
					contentWidth = width;
				}
			}

			if (icon != null && icon.isVisible())
				icon.setBounds(contentX + paddingX, y + (height - iconHeight) / 2f, iconWidth, iconHeight);

			// Centres the text in the content but never left of contentX. Content from 150 to 250
			// with text 60 wide gives 170.
			textX = Math.max(contentX, contentX + contentWidth / 2f - textLayout.width / 2f);

			// Pushes the text past the icon, e.g. iconSpace 70 moves it from 180 to 220.
			if (textX < contentX + iconSpace) {
				textX = contentX + iconSpace;
			}

			// Centres both lines plus spacing as one block, clamped so textY is at least y. For
			// example, y 0, height 60, spacing 4 and line heights 20 and 16 give textY 10 and
			// secondY 34.
			if (secondFont != null) {
				textY = Math.max(y, y + height / 2f
						- (spacing + Math.abs(textLayout.height + secondTextLayout.height)) / 2f);

				// The second line sits spacing plus the first line's |height| above textY.
				secondY = textY + spacing + Math.abs(textLayout.height);
			} else {
				// A single line is centred the same way: y 0, height 60 and text height 20 give
				// textY 20.
				textY = Math.max(y, y + height / 2f - Math.abs(textLayout.height) / 2f);
			}
		}
	}
}
