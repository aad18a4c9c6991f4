/*
 * Asks the player for a review with a title, wrapped text and two buttons, Review and Later, over
 * a body image. Both buttons and the back key close the panel through a PanelTransition passed in
 * from outside. The finish listener set just before each close decides what happens when closing
 * ends: nothing for Later and back, reviewCallback for Review. Layout follows the other overlays,
 * except that the buttons sit below the wrapped text, so the panel height depends on how many
 * lines the text takes.
 */
package com.valnonix.triangles.overlay;

import com.b.ui.HorizontalAlign;
import com.b.ui.VerticalAlign;
import com.b.ui.ViewListener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.settings.GameSettings;
import com.valnonix.triangles.settings.SoundEffect;
import com.valnonix.triangles.settings.SoundManager;
import com.valnonix.triangles.shop.transition.PanelTransition;
import com.valnonix.triangles.shop.transition.ShopView;
import com.ui.widget.Caption;
import com.ui.widget.ImageWidget;
import com.ui.widget.Label2;
import com.ui.widget.LabeledButton;

public class ReviewRequestDialog implements ShopView {
	private final SoundManager sounds;
	
	private float x;
	private float y;
	private float size;
	private ImageWidget header;
	private Label2 titleLabel;
	private Caption textLabel;
	private LabeledButton reviewButton;
	private LabeledButton laterButton;
	private boolean visible;
	private ImageWidget body;
	/**
	 * Held, not created, here; this class only sets its finish listener and calls close().
	 */
	private final PanelTransition panelTransition;
	/**
	 * Built once in the constructor and reused for every Review press.
	 */
	private final PanelTransition.FinishListener reviewCallback;
	
	/**
	 * settings and viewListener are reached only from reviewCallback, which captures them in an
	 * anonymous class, so they are declared final.
	 */
	public ReviewRequestDialog(GameAssets assets, final GameSettings settings, SoundManager sounds, final ViewListener viewListener, final PanelTransition panelTransition) {
		this.sounds = sounds;
		this.panelTransition = panelTransition;
		// Runs once the dialog has closed after the user chose to review
		this.reviewCallback = new PanelTransition.FinishListener() {
			@Override
			public void onFinish() {
				// The callback detaches itself first so that a later close of the same transition
				// does not open the review page again. The review setting is turned off only on
				// this path.
				panelTransition.setFinishListener(null);
				settings.setReview(false);
				viewListener.openReviewPage();
			}
		};
		
		header = new ImageWidget(assets.getMessageBoxHeaderPink());
		header.setVisible(true);
		
		body = new ImageWidget(assets.getMessageBoxBody());
		body.setVisible(true);

		titleLabel = new Label2(assets.getCalibri60Font(), assets.getGameData().get("reviewRequestTitle"));
		titleLabel.setVisible(true);
		titleLabel.setHorizontalAlign(HorizontalAlign.Center);
		titleLabel.setVerticalAlign(VerticalAlign.Top);
		titleLabel.setColor(Color.WHITE);
		
		textLabel = new Caption(assets.getCalibri60Font(), assets.getGameData().get("reviewRequestText"));
		textLabel.setVisible(true);
		textLabel.setHorizontalAlign(HorizontalAlign.Center);
		textLabel.setColor(Color.WHITE);

		reviewButton = new LabeledButton(0, 0, 0, 0, 
				assets.getBlankButtonSprite(), 
				assets.getBlankButtonClickedSprite(), 
				assets.getBlankButtonSprite(),
				assets.getCalibri60Font(), 
				assets.getGameData().get("reviewButtonText"));
		reviewButton.setTintColor(Color.WHITE);
		reviewButton.setCentered(true);
		reviewButton.setVisible(true);
		reviewButton.setIcon(assets.getReviewIcon());
		
		laterButton = new LabeledButton(0, 0, 0, 0, 
				assets.getBlankButtonSprite(), 
				assets.getBlankButtonClickedSprite(), 
				assets.getBlankButtonSprite(),
				assets.getCalibri60Font(), 
				assets.getGameData().get("reviewLaterText"));
		laterButton.setTintColor(Color.WHITE);
		laterButton.setCentered(true);
		laterButton.setVisible(true);
		laterButton.setIcon(assets.getCrossIcon());
		
		visible = false;
	}
	
	/**
	 * Same sizing as the other overlays: for viewX 0 and screenSize 1000, size is 800 and x is
	 * 100.
	 */
	public void setBounds(float viewX, float screenSize) {
		size = screenSize * 0.8f;
		x = viewX + (screenSize - size) / 2f;
		layoutChildren();
	}

	@Override
	public boolean touchDown(float touchX, float touchY, int pointer) {
		// Review is asked first, and the first button to accept the press ends the search.
		if (reviewButton.touchDown(touchX, touchY, pointer))
			return true;
		if (laterButton.touchDown(touchX, touchY, pointer))
			return true;
		return false;
	}

	/**
	 * Because the transition is shared, the finish listener is always set just before close().
	 * Later clears it so no earlier callback fires. Review installs reviewCallback so the page
	 * opens only after the dialog has finished closing.
	 */
	@Override
	public boolean touchUp(float touchX, float touchY, int pointer) {
		// On release Later is asked before Review, the reverse of touchDown; both play the click
		// before closing.
		if (laterButton.touchUp(touchX, touchY, pointer)) {
			sounds.playEffect(SoundEffect.buttonClick);
			panelTransition.setFinishListener(null);
			panelTransition.close();
			return true;
		}
		if (reviewButton.touchUp(touchX, touchY, pointer)) {
			sounds.playEffect(SoundEffect.buttonClick);
			panelTransition.setFinishListener(reviewCallback);
			panelTransition.close();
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
		// Back acts as Later: the listener is cleared, so the review setting stays as it was and
		// no page opens. When hidden it returns false and leaves the event unconsumed.
		if (visible) {
			panelTransition.setFinishListener(null);
			panelTransition.close();
			return true;
		}
		return false;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The body goes first so the header, labels and buttons paint over it.
		if (visible) {
			body.draw(batch, parentAlpha);
			header.draw(batch, parentAlpha);
			titleLabel.draw(batch, parentAlpha);
			textLabel.draw(batch, parentAlpha);
			laterButton.draw(batch, parentAlpha);
			reviewButton.draw(batch, parentAlpha);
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
	 * Every measure is a fraction of size. For size 800, padding, header padding and button gap
	 * are 40, the text gap is 56, and buttons are 640 by 120.
	 */
	private void layoutChildren() {
		float padding = size * 0.05f;
		float headerPadding = size * 0.05f;
		float textGap = size * 0.07f;
		float buttonGap = size * 0.05f;
		
		titleLabel.setX(x + size / 2f);
		titleLabel.setY(y + headerPadding);
		
		header.setX(x);
		header.setY(y);
		header.setWidth(size);
		header.setHeight(headerPadding * 2f + titleLabel.getHeight());
		
		// The text starts padding below the header and wraps within size minus both paddings, 720
		// for size 800. Its height, and so everything under it, depends on the string and the
		// font.
		textLabel.setX(x + padding);
		textLabel.setY(y + header.getHeight() + padding);
		textLabel.setWrapWidth(size - 2f * padding);
		
		float modalButtonWidth = size * 0.8f;
		float modalButtonHeight = size * 0.15f;
		float modalButtonX = x + modalButtonWidth / 2f + size * 0.1f;
		// textLabel.getY() already includes y, so no y is added here. With size 800 and text
		// height t, Review starts t + 56 past the top of the text.
		float modalButtonY = textGap + (textLabel.getY() + textLabel.getTextHeight());
		
		reviewButton.setBounds(modalButtonX, modalButtonY, modalButtonWidth, modalButtonHeight);
		
		modalButtonX = x + modalButtonWidth / 2f + size * 0.1f;
		// Later goes one button height plus a gap, 160 for size 800, under Review.
		modalButtonY += modalButtonHeight + buttonGap;
		laterButton.setBounds(modalButtonX, modalButtonY, modalButtonWidth, modalButtonHeight);

		body.setX(x);
		body.setY(y);
		body.setWidth(size);
		// The body ends padding past Later's bottom as Later reports it, and that value is what
		// getHeight returns.
		body.setHeight(padding + (laterButton.getY() - y + laterButton.getHeight()));
	}
}
