/*
 * Shows a tutorial dialog: a header with a title and close cross, a swipeable carousel of pages
 * from the OverlayManager, and a play-now button. requestItems asks the manager to load and
 * dispose unloads it. While visible, each draw call updates the manager and enables the carousel
 * once the manager reports ready, then draws the pages clipped to the content area. Close and the
 * back key report onTutorialDone, play-now reports onPlayNow, and pans go to the carousel.
 */
package com.valnonix.triangles.overlay;

import aurelienribon.tweenengine.TweenManager;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.b.ui.HorizontalAlign;
import com.b.ui.VerticalAlign;
import com.b.ui.carousel.Carousel;
import com.ui.widget.Button;
import com.ui.widget.ImageWidget;
import com.ui.widget.Label2;
import com.ui.widget.LabeledButton;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.settings.SoundEffect;
import com.valnonix.triangles.settings.SoundManager;
import com.valnonix.triangles.overlay2.OverlayElement;
import com.valnonix.triangles.overlay2.OverlayManager;
import com.valnonix.triangles.shop.transition.ShopView;

public class TutorialPanel implements ShopView {

	public interface TutorialListener {
		void onTutorialDone();
		void onPlayNow();
	}
	
	private final Camera camera;
	private final SoundManager soundManager;
	private final OverlayManager overlayManager;
	
	private TutorialListener listener;
	
	private ImageWidget header;
	private ImageWidget body;
	private Label2 titleLabel;
	private Button closeButton;
	private LabeledButton playNowButton;
	
	private Carousel<OverlayElement> pageStack;
	/**
	 * clipArea is the page area in world coordinates. scissorBounds is reused each frame for the
	 * screen rectangle computed from it.
	 */
	private Rectangle scissorBounds;
	private Rectangle clipArea;
	private boolean visible;
	private float x;
	private float y;
	/**
	 * This panel keeps a separate width and height, set in resize; y comes only from setY or
	 * setPosition.
	 */
	private float width;
	private float height;
	
	public TutorialPanel(Camera camera, GameAssets assets, SoundManager soundManager, 
			TweenManager tweenManager, OverlayManager overlayManager) {
		
		this.camera = camera;
		this.soundManager = soundManager;
		this.overlayManager = overlayManager;
		
		scissorBounds = new Rectangle();
		clipArea = new Rectangle();
		
		header = new ImageWidget(assets.getMessageBoxHeaderPink());
		header.setVisible(true);

		body = new ImageWidget(assets.getMessageBoxBody());
		body.setVisible(true);
		
		titleLabel = new Label2(assets.getCalibri60Font(), assets.getGameData().get("tutorial"));
		titleLabel.setVisible(true);
		titleLabel.setHorizontalAlign(HorizontalAlign.Center);
		titleLabel.setVerticalAlign(VerticalAlign.Top);
		titleLabel.setColor(Color.WHITE);
		
		closeButton = new Button(assets.getCrossIcon(), assets.getCrossIcon());
		closeButton.setEnabled(true);
		

		playNowButton = new LabeledButton(0, 0, 0, 0, assets.getBlankButtonSprite(), assets.getBlankButtonClickedSprite(),
				assets.getBlankButtonSprite(), assets.getCalibri60Font(), assets.getGameData().get("playNow"));		
		playNowButton.setTintColor(Color.WHITE);
		playNowButton.setCentered(true);
		playNowButton.setVisible(true);
		playNowButton.setIcon(assets.getRightArrowIcon());
		

		// Items are taken from the manager once, here, and the first page is selected. draw shows
		// no pages until the manager reports ready.
		pageStack = new Carousel<OverlayElement>(tweenManager, 5, assets.getGreyCircle(), assets.getWhiteCircle());
		pageStack.setItems(overlayManager.getElements());
		pageStack.selectIndex(0);
		
		visible = false;
	}
	
	public void setListener(TutorialListener listener) {
		this.listener = listener;
	}	
	
	/**
	 * Width is 90% and height 75% of the screen, centred across the given span. Example: a 1000 by
	 * 2000 screen gives 900 by 1500, with x = viewX + 50.
	 */
	public void resize(float viewX, float screenWidth, float screenHeight) {
		width = screenWidth * 0.9f;
		height = screenHeight * 0.75f;
		x = viewX + (screenWidth - width) / 2.0f;
		
		relayout();
	}
	
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// The close cross is checked first, then play-now; the pages take no presses here.
		return closeButton.touchDown(x, y, pointer) || playNowButton.touchDown(x, y, pointer);
	}

	@Override
	public boolean touchUp(float x, float y, int pointer) {
		boolean handled = true;
		
		if(closeButton.touchUp(x, y, pointer)) {
			soundManager.playEffect(SoundEffect.buttonClick);
			if(listener != null) {
				listener.onTutorialDone();
			}
		} else if(playNowButton.touchUp(x, y, pointer)) {
			soundManager.playEffect(SoundEffect.buttonClick);
			if(listener != null) {
				listener.onPlayNow();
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
	public boolean pan(final float x, final float y, final float deltaX, final float deltaY) {
		// Pans and pan stops go to the carousel for paging, while presses go to the buttons.
		return pageStack.onPan(x, y, deltaX, deltaY);
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return pageStack.onPanStop(x, y, pointer, button);
	}

	@Override
	public boolean handleBack() {
		
		boolean handled = false;
		
		// Back counts as closing the tutorial, but only while the panel is visible.
		if(visible) {
			handled = true;
			
			if(listener != null) {
				listener.onTutorialDone();
			}
		}
		
		return handled;
	}	
	
	@Override
	public void draw(SpriteBatch batch, float alpha) {
		if(visible) {
			// Runs every frame. The carousel is enabled only while the overlay manager reports
			// ready, and pages are drawn only when it is enabled and has items.
			updateTutorial();
			
			body.draw(batch, alpha);

			// pages are clipped to the content area between title and button
			if(pageStack.isEnabled() && pageStack.getItemCount() > 0) {
				// Flushing before the scissor is pushed draws the sprites already queued, such as
				// the body, without clipping. The second flush draws the pages before the clip is
				// popped.
				batch.flush();
				// Converts clipArea through the camera and the batch transform into the screen
				// rectangle used for clipping.
				ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), clipArea, scissorBounds);
				ScissorStack.pushScissors(scissorBounds);
	
				pageStack.draw(batch, alpha);
				
				batch.flush();
				ScissorStack.popScissors();
			}
	
			playNowButton.draw(batch, alpha);
			header.draw(batch, alpha);
			titleLabel.draw(batch, alpha);
			
			closeButton.draw(batch, alpha);
		}
	}
	

	@Override
	public void dispose() {
		// Counterpart to requestItems, which loads the overlay manager's help assets.
		overlayManager.unload();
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
		// Paired with dispose, which unloads. draw waits on isReady before showing pages.
		overlayManager.load();
	}
	
	private void updateTutorial() {
		overlayManager.update();
		pageStack.setEnabled(overlayManager.isReady());
	}

	private void relayout() {
		
		// Sizes derive from width. Example: width 900 gives paddings of 45, buttons 720 by 135 and
		// button padding 6.75. buttonX works out to x + width/2.
		final float headerPadding = width * 0.05f;
		final float padding = width * 0.05f;
		final float margin = width * 0.05f;
		final float buttonWidth = width * 0.8f;
		final float buttonHeight = width * 0.15f;
		final float buttonPad = buttonHeight * 0.05f;
		final float buttonX = x + buttonWidth / 2.0f + width * 0.1f;
		
		final float titleHeight = headerPadding * 2 + titleLabel.getHeight();

		header.setX(x);
		header.setY(y);
		header.setWidth(width);
		header.setHeight(titleHeight);
		
		// The close cross is a square 80% of the header height, inset by 10% of that height from
		// the header's top and right edges.
		final float closeButtonSize = titleHeight * 0.8f;
		final float closeButtonMargin = titleHeight * 0.1f;
		closeButton.setBounds(x + width - closeButtonSize - closeButtonMargin, y + closeButtonMargin, closeButtonSize, closeButtonSize);
		
		titleLabel.setX(x + width / 2.0f);
		titleLabel.setY(y + headerPadding);
		
		// The button is pinned padding inside the body's far edge, and the pages take what remains
		// between header and button. Example: height 1500 and width 900 give buttonY = y + 1320.
		// With a header height of 150, the pages start at y + 195 with height 1320 - 195 - 45 =
		// 1080.
		final float buttonY = y + height - padding - buttonHeight;
		
		final float pagesY = y + titleHeight + padding;
		final float pagesHeight = buttonY - pagesY - padding;
		pageStack.layout(x, pagesY, width, pagesHeight, 
				width * 0.8f, pagesHeight * 0.9f, width * 0.05f);
		// Selecting the current index again after layout applies the same selection to the new
		// geometry.
		pageStack.selectIndex(pageStack.getSelectedIndex());
		// clipArea matches the page area, so draw cuts off anything of the pages outside it.
		clipArea.set(x, pagesY, width, pagesHeight);		
				
		playNowButton.setBounds(buttonX, buttonY, buttonWidth, buttonHeight);
		playNowButton.setPadding(buttonPad, buttonPad);
				
		body.setX(x);
		body.setY(y);
		body.setWidth(width);
		// The body height is the fixed panel height from resize rather than a value derived from
		// content.
		body.setHeight(height);
	}
}
