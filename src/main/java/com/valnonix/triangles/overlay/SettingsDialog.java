/*
 * Lets the player switch sound and music, open a music credit link and close the panel. The two
 * toggles flip values in GameSettings on release, and requestItems copies those values back into
 * the toggles' checked state. The credits button opens a link read from game data, and both Close
 * and the back key call the SettingsListener. setBounds fixes size and x, while setX, setY and
 * setPosition fix the position and rerun layoutChildren to place every child.
 */
package com.valnonix.triangles.overlay;

import com.b.ui.HorizontalAlign;
import com.b.ui.VerticalAlign;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.settings.GameSettings;
import com.valnonix.triangles.settings.SoundEffect;
import com.valnonix.triangles.settings.SoundManager;
import com.valnonix.triangles.shop.transition.ShopView;
import com.ui.widget.ImageWidget;
import com.ui.widget.Label2;
import com.ui.widget.LabeledButton;
import com.ui.widget.ToggleButton;

public class SettingsDialog implements ShopView {
	/**
	 * A single callback, fired by both the Close button and the back key while visible.
	 */
	public interface SettingsListener {
		void onClose();
	}
	
	/**
	 * Source and target of both toggles: touchUp writes to it and requestItems reads from it.
	 */
	private final GameSettings settings;
	private final SoundManager sounds;
	
	private float x;
	private float y;
	/**
	 * Stays 0 until setBounds runs, so any layout before then gives every child zero size.
	 */
	private float size;
	private ImageWidget header;
	private Label2 titleLabel;
	private ToggleButton soundToggle;
	private LabeledButton musicCreditsButton;
	private ToggleButton musicToggle;
	private LabeledButton closeButton;
	private boolean visible;
	private ImageWidget body;
	private SettingsListener listener;
	/**
	 * Read once from game data in the constructor; later changes to that data are not picked up.
	 */
	private String creditLink;
	
	public SettingsDialog(GameAssets assets, GameSettings settings, SoundManager sounds) {
		this.settings = settings;
		this.sounds = sounds;
		
		header = new ImageWidget(assets.getMessageBoxHeaderPink());
		header.setVisible(true);
		
		body = new ImageWidget(assets.getMessageBoxBody());
		body.setVisible(true);

		titleLabel = new Label2(assets.getCalibri60Font(), assets.getGameData().get("settings"));
		titleLabel.setVisible(true);
		titleLabel.setHorizontalAlign(HorizontalAlign.Center);
		titleLabel.setVerticalAlign(VerticalAlign.Top);
		titleLabel.setColor(Color.WHITE);
		
		soundToggle = new ToggleButton(0, 0, 0, 0, 
				assets.getBlankButtonSprite(), 
				assets.getBlankButtonClickedSprite(), 
				assets.getBlankButtonSprite(),
				assets.getCalibri60Font(),
				assets.getGameData().get("sound"),
				assets.getGameData().get("sound"));
		soundToggle.setCentered(true);
		soundToggle.setEnabled(true);
		soundToggle.setToggleLocked(true);
		// The checked icon is the audio-on one, so checked matches sound enabled, which is how
		// requestItems sets it.
		soundToggle.setIcon(assets.getAudioOffIcon());
		soundToggle.setCheckedIcon(assets.getAudioOnIcon());
		
		creditLink = assets.getGameData().get("musicCreditLink");
		musicCreditsButton = new LabeledButton(0, 0, 0, 0, 
				assets.getBlankButtonSprite(), 
				assets.getBlankButtonClickedSprite(), 
				assets.getBlankButtonSprite(),
				assets.getCalibri50Font(),
				assets.getGameData().get("musicCredits"));
		musicCreditsButton.setCentered(true);
		musicCreditsButton.setVisible(true);
		// The credit text uses the 50 font and the link title is added as second text in the 40
		// font.
		musicCreditsButton.setSecondText(assets.getGameData().get("musicCreditLinkTitle"));
		musicCreditsButton.setSecondFont(assets.getCalibri40Font(), 10f);
		
		musicToggle = new ToggleButton(0, 0, 0, 0, 
				assets.getBlankButtonSprite(), 
				assets.getBlankButtonClickedSprite(), 
				assets.getBlankButtonSprite(),
				assets.getCalibri60Font(),
				assets.getGameData().get("music"),
				assets.getGameData().get("music"));
		musicToggle.setCentered(true);
		musicToggle.setEnabled(true);
		musicToggle.setToggleLocked(true);
		musicToggle.setIcon(assets.getMusicOffIcon());
		musicToggle.setCheckedIcon(assets.getMusicOnIcon());
		
		closeButton = new LabeledButton(0, 0, 0, 0, 
				assets.getBlankButtonSprite(), 
				assets.getBlankButtonClickedSprite(), 
				assets.getBlankButtonSprite(),
				assets.getCalibri60Font(),
				assets.getGameData().get("close"));
		closeButton.setTintColor(Color.WHITE);
		closeButton.setCentered(true);
		closeButton.setVisible(true);
		closeButton.setIcon(assets.getCrossIcon());
		
		visible = false;
	}
	
	public void setListener(SettingsListener listener) {
		this.listener = listener;
	}

	/**
	 * For viewX 0 and screenSize 1000, size is 800 and x is 100; y is left unchanged.
	 */
	public void setBounds(float viewX, float screenSize) {
		size = screenSize * 0.8f;
		x = viewX + (screenSize - size) / 2f;
		layoutChildren();
	}

	@Override
	public boolean touchDown(float touchX, float touchY, int pointer) {
		// Widgets are asked in the order sound, music, credits, close, and the first to accept the
		// press ends the search.
		if (soundToggle.touchDown(touchX, touchY, pointer))
			return true;
		if (musicToggle.touchDown(touchX, touchY, pointer))
			return true;
		if (musicCreditsButton.touchDown(touchX, touchY, pointer))
			return true;
		if (closeButton.touchDown(touchX, touchY, pointer))
			return true;
		return false;
	}

	@Override
	public boolean touchUp(float touchX, float touchY, int pointer) {
		if (soundToggle.touchUp(touchX, touchY, pointer)) {
			// Each setting is flipped from its current stored value, not from the toggle's state,
			// and the click plays after the flip.
			settings.setSoundEnabled(!settings.isSoundEnabled());
			sounds.playEffect(SoundEffect.buttonClick);
			return true;
		}
		if (musicToggle.touchUp(touchX, touchY, pointer)) {
			settings.setMusicEnabled(!settings.isMusicEnabled());
			sounds.playEffect(SoundEffect.buttonClick);
			return true;
		}
		if (musicCreditsButton.touchUp(touchX, touchY, pointer)) {
			sounds.playEffect(SoundEffect.buttonClick);
			// Hands creditLink to libGDX's Gdx.net.openURI, which passes it to the platform to
			// open.
			Gdx.net.openURI(creditLink);
			return true;
		}
		if (closeButton.touchUp(touchX, touchY, pointer)) {
			sounds.playEffect(SoundEffect.buttonClick);
			if (listener != null)
				listener.onClose();
			return true;
		}
		return false;
	}
	
	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean handleBack() {
		// Back closes through the listener only while visible; otherwise it returns false and
		// leaves the event unconsumed.
		if (visible) {
			if (listener != null)
				listener.onClose();
			return true;
		}
		return false;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (visible) {
			body.draw(batch, parentAlpha);
			header.draw(batch, parentAlpha);
			titleLabel.draw(batch, parentAlpha);
			soundToggle.draw(batch, parentAlpha);
			musicToggle.draw(batch, parentAlpha);
			musicCreditsButton.draw(batch, parentAlpha);
			closeButton.draw(batch, parentAlpha);
		}
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	@Override
	public void setX(float x) {
		this.x= x;
		layoutChildren();
	}

	@Override
	public void setY(float y) {
		this.y = y;
		layoutChildren();
	}

	@Override
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		layoutChildren();
	}
	
	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public float getHeight() {
		return body.getHeight();
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void requestItems() {
		// The toggles show stored values as of the last call here, so values changed elsewhere
		// appear only after the next call.
		soundToggle.setChecked(settings.isSoundEnabled());
		musicToggle.setChecked(settings.isMusicEnabled());
	}
	
	/**
	 * For size 800, padding, header padding and button gap are each 40, buttons are 640 by 120
	 * with inner padding 6, and buttonX is x + 400. That is the panel's middle, where the centered
	 * title is also anchored.
	 */
	private void layoutChildren() {
		float padding = size * 0.05f;
		float headerPadding = size * 0.05f;
		float buttonGap = size * 0.05f;
		
		titleLabel.setX(x + size / 2f);
		titleLabel.setY(y + headerPadding);
		
		header.setX(x);
		header.setY(y);
		header.setWidth(size);
		// Header height is 80 plus the title height for size 800.
		header.setHeight(headerPadding * 2f + titleLabel.getHeight());
		
		float buttonWidth = size * 0.8f;
		float buttonHeight = size * 0.15f;
		float buttonPadding = buttonHeight * 0.05f;
		float buttonX = x + buttonWidth / 2f + size * 0.1f;
		float buttonY = y + header.getHeight() + padding;
		
		soundToggle.setBounds(buttonX, buttonY, buttonWidth, buttonHeight);
		soundToggle.setPadding(buttonPadding, buttonPadding);
		
		// With h the title height and size 800, sound starts at y + 120 + h, music at y + 280 + h
		// and credits at y + 440 + h; each step is one button height plus one gap.
		buttonY += buttonHeight + buttonGap;
		musicToggle.setBounds(buttonX, buttonY, buttonWidth, buttonHeight);
		musicToggle.setPadding(buttonPadding, buttonPadding);
		
		buttonY += buttonHeight + buttonGap;
		musicCreditsButton.setBounds(buttonX, buttonY, buttonWidth, buttonHeight);
		
		// Close is placed from the credits button's stored bounds, which already include y, with a
		// gap of 1.5 times buttonGap, 60 for size 800.
		buttonY = 1.5f * buttonGap + (musicCreditsButton.getY() + musicCreditsButton.getHeight());
		// Close lands at y + 620 + h for size 800 when credits reports the bounds it was given.
		closeButton.setBounds(buttonX, buttonY, buttonWidth, buttonHeight);
		closeButton.setPadding(buttonPadding, buttonPadding);

		body.setX(x);
		body.setY(y);
		body.setWidth(size);
		// The body ends padding past Close's bottom as Close reports it, 780 + h for size 800, and
		// getHeight returns that value.
		body.setHeight(padding + (closeButton.getY() - y + closeButton.getHeight()));
	}
}
