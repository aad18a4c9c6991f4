/*
 * Shows a pause panel: a header with a title and four stacked buttons over a body image, hidden
 * until setVisible(true). setBounds fixes size and x, and setX, setY and setPosition fix the
 * position; each reruns layoutChildren, which places every child from the current x, y and size.
 * Touches go through touchDown and then touchUp. A release on a button plays a click and reports
 * the choice to the PauseListener if one is set, and the back key while visible reports continue.
 */
package com.valnonix.triangles.overlay;

import com.b.ui.HorizontalAlign;
import com.b.ui.VerticalAlign;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.settings.SoundEffect;
import com.valnonix.triangles.settings.SoundManager;
import com.valnonix.triangles.shop.transition.ShopView;
import com.ui.widget.ImageWidget;
import com.ui.widget.Label2;
import com.ui.widget.LabeledButton;

public class PauseMenu implements ShopView {
	/**
	 * Callbacks for the four buttons; onContinue is also what the back key fires while the panel
	 * is visible.
	 */
	public interface PauseListener {
		void onContinue();
		void onRestart();
		void onBackToMenu();
		void onSettings();
	}
	
	/**
	 * Plays the click for every button release.
	 */
	private final SoundManager sounds;
	
	private float x;
	private float y;
	/**
	 * Panel width and the base of every layout measure; it stays 0 until setBounds runs, so any
	 * layout before then gives children zero size and zero gaps.
	 */
	private float size;
	private ImageWidget header;
	private Label2 titleLabel;
	private LabeledButton restartButton;
	private LabeledButton backToMenuButton;
	private LabeledButton continueButton;
	private LabeledButton settingsButton;
	/**
	 * Read only by draw and handleBack; the touch methods pass events to the buttons whatever its
	 * value.
	 */
	private boolean visible;
	private ImageWidget body;
	/**
	 * May stay null; every callback is guarded, so without a listener the buttons only play their
	 * click.
	 */
	private PauseListener listener;
	
	public PauseMenu(GameAssets assets, SoundManager sounds) {
		this.sounds = sounds;
		
		header = new ImageWidget(assets.getMessageBoxHeaderBlue());
		header.setVisible(true);
		
		body = new ImageWidget(assets.getMessageBoxBody());
		body.setVisible(true);

		titleLabel = new Label2(assets.getCalibri60Font(), assets.getGameData().get("paused"));
		titleLabel.setVisible(true);
		titleLabel.setHorizontalAlign(HorizontalAlign.Center);
		titleLabel.setVerticalAlign(VerticalAlign.Top);
		titleLabel.setColor(Color.WHITE);
		
		continueButton = new LabeledButton(0, 0, 0, 0, 
				assets.getBlankButtonSprite(), 
				assets.getBlankButtonClickedSprite(), 
				assets.getBlankButtonSprite(),
				assets.getCalibri60Font(),
				assets.getGameData().get("continue"));
		continueButton.setTintColor(Color.WHITE);
		continueButton.setCentered(true);
		continueButton.setVisible(true);
		continueButton.setIcon(assets.getRightArrowIcon());
		
		restartButton = new LabeledButton(0, 0, 0, 0, 
				assets.getBlankButtonSprite(), 
				assets.getBlankButtonClickedSprite(), 
				assets.getBlankButtonSprite(),
				assets.getCalibri60Font(),
				assets.getGameData().get("restart"));
		restartButton.setTintColor(Color.WHITE);
		restartButton.setCentered(true);
		restartButton.setVisible(true);
		restartButton.setIcon(assets.getReturnIcon());
		
		backToMenuButton = new LabeledButton(0, 0, 0, 0, 
				assets.getBlankButtonSprite(), 
				assets.getBlankButtonClickedSprite(), 
				assets.getBlankButtonSprite(),
				assets.getCalibri60Font(),
				assets.getGameData().get("backToMenu"));
		backToMenuButton.setTintColor(Color.WHITE);
		backToMenuButton.setCentered(true);
		backToMenuButton.setVisible(true);
		backToMenuButton.setIcon(assets.getHomeIcon());
		
		settingsButton = new LabeledButton(0, 0, 0, 0, 
				assets.getBlankButtonSprite(), 
				assets.getBlankButtonClickedSprite(), 
				assets.getBlankButtonSprite(),
				assets.getCalibri60Font(),
				assets.getGameData().get("settings"));
		settingsButton.setTintColor(Color.WHITE);
		settingsButton.setCentered(true);
		settingsButton.setVisible(true);
		settingsButton.setIcon(assets.getGearIcon());
		
		visible = false;
	}
	
	/**
	 * Replaces any earlier listener; passing null leaves releases with only the sound.
	 */
	public void setListener(PauseListener listener) {
		this.listener = listener;
	}

	/**
	 * The panel takes 80% of screenSize, and x is viewX plus half of the leftover 20%. For
	 * viewX 0 and screenSize 1000, size is 800 and x is 100. An open panel keeps its y.
	 */
	public void setBounds(float viewX, float screenSize) {
		size = screenSize * 0.8f;
		x = viewX + (screenSize - size) / 2f;
		layoutChildren();
	}

	@Override
	public boolean touchDown(float touchX, float touchY, int pointer) {
		// Buttons are asked in turn, and the first that accepts the press ends the search, so at
		// most one button takes a given press.
		if (continueButton.touchDown(touchX, touchY, pointer))
			return true;
		if (restartButton.touchDown(touchX, touchY, pointer))
			return true;
		if (backToMenuButton.touchDown(touchX, touchY, pointer))
			return true;
		if (settingsButton.touchDown(touchX, touchY, pointer))
			return true;
		return false;
	}

	@Override
	public boolean touchUp(float touchX, float touchY, int pointer) {
		// Releases are offered to the buttons in the same order as presses. The click plays before
		// the listener runs, and true is returned even with no listener, so the release is still
		// consumed.
		if (continueButton.touchUp(touchX, touchY, pointer)) {
			sounds.playEffect(SoundEffect.buttonClick);
			if (listener != null)
				listener.onContinue();
			return true;
		}
		if (restartButton.touchUp(touchX, touchY, pointer)) {
			sounds.playEffect(SoundEffect.buttonClick);
			if (listener != null)
				listener.onRestart();
			return true;
		}
		if (backToMenuButton.touchUp(touchX, touchY, pointer)) {
			sounds.playEffect(SoundEffect.buttonClick);
			if (listener != null)
				listener.onBackToMenu();
			return true;
		}
		
		if (settingsButton.touchUp(touchX, touchY, pointer)) {
			sounds.playEffect(SoundEffect.buttonClick);
			if (listener != null)
				listener.onSettings();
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
		// Back acts as Continue only while shown; when hidden it returns false and leaves the
		// event unconsumed.
		if (visible) {
			if (listener != null)
				listener.onContinue();
			return true;
		}
		return false;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The body goes first so the header, title and buttons paint over it.
		if (visible) {
			body.draw(batch, parentAlpha);
			header.draw(batch, parentAlpha);
			titleLabel.draw(batch, parentAlpha);
			continueButton.draw(batch, parentAlpha);
			restartButton.draw(batch, parentAlpha);
			backToMenuButton.draw(batch, parentAlpha);
			settingsButton.draw(batch, parentAlpha);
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
		// Each position setter relayouts at once, so children follow every move with no separate
		// layout call.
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
		// Height comes from the body, which only layoutChildren sizes, so it is 0 before the first
		// layout.
		return body.getHeight();
	}

	@Override
	public void dispose() {
		
	}

	@Override
	public void requestItems() {
		
	}
	
	/**
	 * Lays children out toward larger y starting at y, with every measure a fraction of size. For
	 * size 800, padding, header padding and button gap are each 40, and buttons are 640 by 120
	 * with inner padding 6.
	 */
	private void layoutChildren() {
		float padding = size * 0.05f;
		float headerPadding = size * 0.05f;
		float buttonGap = size * 0.05f;
		
		// x + size / 2 is the panel's horizontal middle, where the centered title is anchored. The
		// buttons use the same point, since modalButtonX is x + 320 + 80 = x + 400 for size 800.
		titleLabel.setX(x + size / 2f);
		titleLabel.setY(y + headerPadding);
		
		header.setX(x);
		header.setY(y);
		header.setWidth(size);
		// The header wraps the title with header padding above and below, so it is 80 plus the
		// title height for size 800.
		header.setHeight(headerPadding * 2f + titleLabel.getHeight());
		
		float modalButtonWidth = size * 0.8f;
		float modalButtonHeight = size * 0.15f;
		float modalButtonPadding = modalButtonHeight * 0.05f;
		float modalButtonX = x + modalButtonWidth / 2f + size * 0.1f;
		// With h the title height and size 800, Continue starts at y + 120 + h.
		float modalButtonY = y + header.getHeight() + padding;
		
		// The vertical order is Continue, Back to menu, Restart, Settings, which differs from the
		// order of fields and touch checks.
		continueButton.setBounds(modalButtonX, modalButtonY, modalButtonWidth, modalButtonHeight);
		continueButton.setPadding(modalButtonPadding, modalButtonPadding);
		
		// This step uses one button gap, 160 for size 800, and the next two use 1.5 gaps, 180.
		// With h the title height, the later buttons therefore start at y + 280 + h, y + 460 + h
		// and y + 640 + h.
		modalButtonY += modalButtonHeight + buttonGap;
		backToMenuButton.setBounds(modalButtonX, modalButtonY, modalButtonWidth, modalButtonHeight);
		backToMenuButton.setPadding(modalButtonPadding, modalButtonPadding);
		
		modalButtonY += modalButtonHeight + 1.5f * buttonGap;
		
		restartButton.setBounds(modalButtonX, modalButtonY, modalButtonWidth, modalButtonHeight);
		restartButton.setPadding(modalButtonPadding, modalButtonPadding);
		
		modalButtonY += modalButtonHeight + 1.5f * buttonGap;
		settingsButton.setBounds(modalButtonX, modalButtonY, modalButtonWidth, modalButtonHeight);
		settingsButton.setPadding(modalButtonPadding, modalButtonPadding);

		body.setX(x);
		body.setY(y);
		body.setWidth(size);
		// The body runs from y to the settings button's bottom as that button reports it, plus
		// padding. For size 800 that is 800 + h when the button reports the bounds it was given.
		body.setHeight(padding + (settingsButton.getY() - y + settingsButton.getHeight()));
	}
}
