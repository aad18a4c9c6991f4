/*
 * Shows a game-services dialog: a header and title over three stacked buttons for leaderboards,
 * signing in or out, and closing. Presses and the back key are passed to the GameServicesListener.
 * The panel holds no sign-in state; it only swaps the middle button's text when setSignedIn is
 * called. Every size in the layout comes from the square side computed in resize, and the layout
 * is redone on each resize or position change.
 */
package com.valnonix.triangles.overlay;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.b.ui.HorizontalAlign;
import com.b.ui.VerticalAlign;
import com.ui.widget.ImageWidget;
import com.ui.widget.Label2;
import com.ui.widget.LabeledButton;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.settings.SoundEffect;
import com.valnonix.triangles.settings.SoundManager;
import com.valnonix.triangles.shop.transition.ShopView;

public class GameServicesPanel implements ShopView {

	public interface GameServicesListener {
		void onLeaderboards();
		void onSignInToggle();
		void onClose();
	}
	
	private final SoundManager soundManager;
	
	/**
	 * Null until setListener; while it is null, presses only play the click.
	 */
	private GameServicesListener listener;
	
	private ImageWidget header;
	private ImageWidget body;
	private Label2 titleLabel;
	private LabeledButton leaderboardsButton;
	private LabeledButton signInButton;	
	private LabeledButton closeButton;	
	
	/**
	 * Both texts are read once from game data. The sign-in button shows signInText until
	 * setSignedIn(true) is called.
	 */
	private String signInText;
	private String signOutText;
	private boolean visible;
	
	private float x;
	private float y;
	private float size;
	
	public GameServicesPanel(GameAssets assets, SoundManager soundManager) {
		
		this.soundManager = soundManager;
		
		header = new ImageWidget(assets.getMessageBoxHeaderPink());
		header.setVisible(true);
		
		body = new ImageWidget(assets.getMessageBoxBody());
		body.setVisible(true);
		
		titleLabel = new Label2(assets.getCalibri60Font(), assets.getGameData().get("gameServicesTitle"));
		titleLabel.setVisible(true);
		titleLabel.setHorizontalAlign(HorizontalAlign.Center);
		titleLabel.setVerticalAlign(VerticalAlign.Top);
		titleLabel.setColor(Color.WHITE);
		
		leaderboardsButton = new LabeledButton(0, 0, 0, 0, assets.getBlankButtonSprite(), assets.getBlankButtonClickedSprite(),
				assets.getBlankButtonSprite(), assets.getCalibri60Font(), assets.getGameData().get("viewLeaderboards"));
		leaderboardsButton.setTintColor(Color.WHITE);
		leaderboardsButton.setCentered(true);
		leaderboardsButton.setVisible(true);
		leaderboardsButton.setIcon(assets.getGamesLeaderboardsIcon());
		
		signInText = assets.getGameData().get("signIn");
		signOutText = assets.getGameData().get("signOut");
		signInButton = new LabeledButton(0, 0, 0, 0, assets.getBlankButtonSprite(), assets.getBlankButtonClickedSprite(),
				assets.getBlankButtonSprite(), assets.getCalibri60Font(), signInText);
		signInButton.setTintColor(Color.WHITE);
		signInButton.setCentered(true);
		signInButton.setVisible(true);		
		signInButton.setIcon(assets.getGamesControllerIcon());
		
		closeButton = new LabeledButton(0, 0, 0, 0, assets.getBlankButtonSprite(), assets.getBlankButtonClickedSprite(),
				assets.getBlankButtonSprite(), assets.getCalibri60Font(), assets.getGameData().get("close"));
		closeButton.setTintColor(Color.WHITE);
		closeButton.setCentered(true);
		closeButton.setVisible(true);		
		closeButton.setIcon(assets.getCrossIcon());
		// Hidden until setVisible(true).
		visible = false;
	}
	
	public void setListener(GameServicesListener listener) {
		this.listener = listener;
	}
	
	
	/**
	 * Same square sizing as the game-over box: 80% of the width, centred in a width-wide span.
	 */
	public void resize(float viewX, float screenWidth) {
		size = screenWidth * 0.8f;
		x = viewX + (screenWidth - size) / 2.0f;
		
		relayout();
	}
	
	/**
	 * true shows the sign-out text and false the sign-in text. Pressing the toggle does not call
	 * this, so the owner updates it when the sign-in state changes.
	 */
	public void setSignedIn(boolean signedIn) {
		signInButton.setText(signedIn ? signOutText : signInText);
	}
	
	
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Checks sign-in, then leaderboards, then close, stopping at the first button that takes
		// the press.
		return signInButton.touchDown(x, y, pointer) || leaderboardsButton.touchDown(x, y, pointer)
				|| closeButton.touchDown(x, y, pointer);
	}

	@Override
	public boolean touchUp(float x, float y, int pointer) {
		// Starts as handled and drops to false only when no button claims the release.
		boolean handled = true;
		
		if(signInButton.touchUp(x, y, pointer)) {
			soundManager.playEffect(SoundEffect.buttonClick);
			if(listener != null) {
				listener.onSignInToggle();
			}
		} else if(leaderboardsButton.touchUp(x, y, pointer)) {
			soundManager.playEffect(SoundEffect.buttonClick);
			if(listener != null) {
				listener.onLeaderboards();
			}
		} else if(closeButton.touchUp(x, y, pointer)) {
			soundManager.playEffect(SoundEffect.buttonClick);
			if(listener != null) {
				listener.onClose();
			}
		} else {
			handled = false;
		}
		
		return handled;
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
		boolean handled = false;
		
		// The back key counts as close, but only while the panel is visible.
		if(visible) {
			handled = true;
			
			if(listener != null) {
				listener.onClose();
			}
		}
		
		return handled;
	}

	@Override
	public void draw(SpriteBatch batch, float alpha) {
		if(visible) {
			
			body.draw(batch, alpha);
			
			header.draw(batch, alpha);
			titleLabel.draw(batch, alpha);
			
			signInButton.draw(batch, alpha);
			leaderboardsButton.draw(batch, alpha);
			closeButton.draw(batch, alpha);
		}
	}
	
	@Override
	public void dispose() {
		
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
	public float getHeight() {
		return body.getHeight();
	}
	
	@Override
	public void setX(float x) {
		this.x = x;
		relayout();
	}

	@Override
	public void setY(float y) {
		this.y = y;
		relayout();		
	}

	@Override
	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
		relayout();		
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public void requestItems() {
		
	}

	private void relayout() {

		// Example: size 800 gives paddings and button gap of 40, buttons 640 by 120 and button
		// padding 6. buttonX works out to x + size/2.
		final float headerPadding = size * 0.05f;
		final float padding = size * 0.05f;
		final float buttonGap = size * 0.05f;
		final float buttonWidth = size * 0.8f;
		final float buttonHeight = size * 0.15f;
		final float buttonPad = buttonHeight * 0.05f;
		final float buttonX = x + buttonWidth / 2.0f + size * 0.1f;
		
		titleLabel.setX(x + size / 2.0f);
		titleLabel.setY(y + headerPadding);
		
		header.setX(x);
		header.setY(y);
		header.setWidth(size);
		header.setHeight(headerPadding * 2 + titleLabel.getHeight());		
		
		final float buttonY1 = y + header.getHeight() + padding;
		final float buttonY2 = buttonY1 + buttonHeight + buttonGap;
		// The close button sits one and a half gaps below sign-in. With size 800, buttonY2 =
		// buttonY1 + 160 and buttonY3 = buttonY2 + 180.
		final float buttonY3 = buttonY2 + buttonHeight + buttonGap * 1.5f;
		
		leaderboardsButton.setBounds(buttonX, buttonY1, buttonWidth, buttonHeight);
		leaderboardsButton.setPadding(buttonPad, buttonPad);
		signInButton.setBounds(buttonX, buttonY2, buttonWidth, buttonHeight);
		signInButton.setPadding(buttonPad, buttonPad);
		closeButton.setBounds(buttonX, buttonY3, buttonWidth, buttonHeight);
		closeButton.setPadding(buttonPad, buttonPad);
		
		body.setX(x);
		body.setY(y);
		body.setWidth(size);
		// The body reaches padding past the bottom of the close button. Example: size 800 and a
		// header height h give a body height of h + 40 + 160 + 180 + 120 + 40 = h + 540.
		body.setHeight(padding + closeButton.getY() - y + closeButton.getHeight());
	}
}
