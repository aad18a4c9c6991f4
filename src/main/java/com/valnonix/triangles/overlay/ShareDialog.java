/*
 * Offers two ways to share plus a close button, in a panel laid out like the other overlays. A
 * release on a share button plays a click, asks the ViewListener to perform the share, then tells
 * the ShareListener if one is set; Close and the back key only tell the ShareListener. setBounds
 * fixes size and x, and every position setter reruns layoutChildren so the children follow.
 */
package com.valnonix.triangles.overlay;

import com.b.ui.HorizontalAlign;
import com.b.ui.VerticalAlign;
import com.b.ui.ViewListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.settings.SoundEffect;
import com.valnonix.triangles.settings.SoundManager;
import com.valnonix.triangles.shop.transition.ShopView;
import com.ui.widget.ImageWidget;
import com.ui.widget.Label2;
import com.ui.widget.LabeledButton;

public class ShareDialog implements ShopView {
	/**
	 * onShareFacebook and onShareBasic fire after the ViewListener share call, not instead of it.
	 */
	public interface ShareListener {
		void onClose();
		void onShareFacebook();
		void onShareBasic();
	}
	
	/**
	 * Does the sharing itself. It is called without a null check, so it must not be null when a
	 * share button is released.
	 */
	private final ViewListener viewListener;
	private final SoundManager sounds;
	
	private float x;
	private float y;
	private float size;
	private ImageWidget header;
	private Label2 titleLabel;
	private LabeledButton shareFacebookButton;
	private LabeledButton shareBasicButton;
	private LabeledButton closeButton;
	private boolean visible;
	private ImageWidget body;
	/**
	 * Optional; each call to it is guarded.
	 */
	private ShareListener listener;
	
	public ShareDialog(GameAssets assets, ViewListener viewListener, SoundManager sounds) {
		this.sounds = sounds;
		this.viewListener = viewListener;
		
		header = new ImageWidget(assets.getMessageBoxHeaderCyan());
		header.setVisible(true);
		
		body = new ImageWidget(assets.getMessageBoxBody());
		body.setVisible(true);

		titleLabel = new Label2(assets.getCalibri60Font(), assets.getGameData().get("shareAndEarn"));
		titleLabel.setVisible(true);
		titleLabel.setHorizontalAlign(HorizontalAlign.Center);
		titleLabel.setVerticalAlign(VerticalAlign.Top);
		titleLabel.setColor(Color.WHITE);
		
		shareFacebookButton = new LabeledButton(0, 0, 0, 0, 
				assets.getBlankButtonSprite(), 
				assets.getBlankButtonClickedSprite(), 
				assets.getBlankButtonSprite(),
				assets.getCalibri60Font(), 
				assets.getGameData().get("shareFacebook"));
		shareFacebookButton.setTintColor(Color.WHITE);
		shareFacebookButton.setCentered(true);
		shareFacebookButton.setVisible(true);
		shareFacebookButton.setIcon(assets.getFacebookIcon());
		
		shareBasicButton = new LabeledButton(0, 0, 0, 0, 
				assets.getBlankButtonSprite(), 
				assets.getBlankButtonClickedSprite(), 
				assets.getBlankButtonSprite(),
				assets.getCalibri60Font(), 
				assets.getGameData().get("shareBasic"));
		shareBasicButton.setTintColor(Color.WHITE);
		shareBasicButton.setCentered(true);
		shareBasicButton.setVisible(true);
		shareBasicButton.setIcon(assets.getShareIcon());
		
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
	
	public void setListener(ShareListener listener) {
		this.listener = listener;
	}

	/**
	 * For viewX 0 and screenSize 1000, size is 800 and x is 100. An open panel keeps its y.
	 */
	public void setBounds(float viewX, float screenSize) {
		size = screenSize * 0.8f;
		x = viewX + (screenSize - size) / 2f;
		layoutChildren();
	}

	@Override
	public boolean touchDown(float touchX, float touchY, int pointer) {
		// Basic is asked first, then Facebook, then Close; the first button to accept the press
		// ends the search.
		if (shareBasicButton.touchDown(touchX, touchY, pointer))
			return true;
		if (shareFacebookButton.touchDown(touchX, touchY, pointer))
			return true;
		if (closeButton.touchDown(touchX, touchY, pointer))
			return true;
		return false;
	}

	@Override
	public boolean touchUp(float touchX, float touchY, int pointer) {
		if (shareBasicButton.touchUp(touchX, touchY, pointer)) {
			sounds.playEffect(SoundEffect.buttonClick);
			// The share call returns before the listener is told, so a listener that reacts to the
			// share runs after it.
			viewListener.shareBasic();
			if (listener != null)
				listener.onShareBasic();
			return true;
		}
		if (shareFacebookButton.touchUp(touchX, touchY, pointer)) {
			sounds.playEffect(SoundEffect.buttonClick);
			viewListener.shareFacebook();
			if (listener != null)
				listener.onShareFacebook();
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
			shareBasicButton.draw(batch, parentAlpha);
			shareFacebookButton.draw(batch, parentAlpha);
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
		
	}
	
	/**
	 * For size 800, padding, header padding and button gap are 40, buttons are 640 by 120 with
	 * inner padding 6, and buttonX is x + 400, the panel's middle.
	 */
	private void layoutChildren() {
		float padding = size * 0.05f;
		float headerPadding = size * 0.05f;
		float titlePadding = size * 0.07f;
		float buttonGap = size * 0.05f;
		
		titleLabel.setX(x + size / 2f);
		titleLabel.setY(y + headerPadding);
		
		header.setX(x);
		header.setY(y);
		header.setWidth(size);
		header.setHeight(headerPadding * 2f + titleLabel.getHeight());
		
		float buttonWidth = size * 0.8f;
		float buttonHeight = size * 0.15f;
		float buttonPadding = buttonHeight * 0.05f;
		float buttonX = x + buttonWidth / 2f + size * 0.1f;
		// The first button is pushed down by an extra button height plus gap, 160 for size 800,
		// leaving that band under the header empty. With h the title height, Facebook starts at y
		// + 280 + h.
		float buttonY = y + header.getHeight() + padding + buttonHeight + buttonGap;
		
		shareFacebookButton.setBounds(buttonX, buttonY, buttonWidth, buttonHeight);
		shareFacebookButton.setPadding(buttonPadding, buttonPadding);
		
		// Basic follows at y + 440 + h, and Close, after a 1.5 gap of 60, at y + 620 + h for size
		// 800.
		buttonY += buttonHeight + buttonGap;
		shareBasicButton.setBounds(buttonX, buttonY, buttonWidth, buttonHeight);
		shareBasicButton.setPadding(buttonPadding, buttonPadding);
		
		buttonY += buttonHeight + 1.5f * buttonGap;
		closeButton.setBounds(buttonX, buttonY, buttonWidth, buttonHeight);
		closeButton.setPadding(buttonPadding, buttonPadding);

		body.setX(x);
		body.setY(y);
		body.setWidth(size);
		// The body ends padding past Close's bottom as Close reports it, so getHeight gives 780 +
		// h for size 800 when Close reports the bounds it was given.
		body.setHeight(padding + (closeButton.getY() - y + closeButton.getHeight()));
	}
}
