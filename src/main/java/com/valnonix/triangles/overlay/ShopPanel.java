/*
 * Shows the store's products as a scrollable, clipped list inside a fixed-width panel that
 * PanelTransition slides in and out through the ShopView methods. StoreManager sends new items
 * through the inventory listener, which hands them to the list and re-runs layout. Layout also
 * re-runs on every position change, so tweening y moves every widget together. Touches go to the
 * close, restore and share buttons first, then to the list, where a tap dismisses the panel and
 * starts a purchase. The share button chains transitions: this panel slides out, openShareAction
 * swaps in the share dialog, and closeShareAction later swaps this same instance back in.
 */
package com.valnonix.triangles.overlay;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.settings.SoundEffect;
import com.valnonix.triangles.settings.SoundManager;
import com.valnonix.triangles.store.ProductButton;
import com.valnonix.triangles.store.StoreManager;
import com.valnonix.triangles.shop.transition.PanelTransition;
import com.valnonix.triangles.shop.transition.ShopView;
import com.valnonix.triangles.ui.widget.IconButton;
import com.b.ui.ButtonState;
import com.b.ui.HorizontalAlign;
import com.b.ui.VerticalAlign;
import com.b.ui.carousel.ScrollingList;
import com.ui.widget.Button;
import com.ui.widget.Caption;
import com.ui.widget.ImageWidget;
import com.ui.widget.Label2;
import com.ui.widget.LabeledButton;

public class ShopPanel implements ShopView {
	/**
	 * Called when the panel asks to be closed: by the close button, by a product tap, or by the
	 * back key while visible.
	 */
	public interface Listener {
		void onDismiss ();
	}

	private final com.badlogic.gdx.graphics.Camera camera;
	private final SoundManager         sounds;
	private final StoreManager       storeManager;
	private final PanelTransition    panelTransition;
	/**
	 * Runs once this panel's slide-out ends after a share tap. It clears the finish listener
	 * before setPanel, so the dialog's own later slide-out does not run it again and reopen the
	 * dialog.
	 */
	private final PanelTransition.FinishListener openShareAction;
	/**
	 * Runs once the dialog's slide-out ends after onClose. It detaches the dialog's listener and
	 * passes this instance back to setPanel, which slides it in and calls requestItems.
	 */
	private final PanelTransition.FinishListener closeShareAction;

	/**
	 * May be null; every call site checks it first.
	 */
	private Listener listener;

	/**
	 * x and y are the panel's corner. Parts further into the panel get larger y, because the list
	 * and buttons sit at y plus the header height. size is both the panel width and the base for
	 * every layout measure, and only setBounds sets it.
	 */
	private float x;
	private float y;
	private float size;

	/**
	 * scissorArea is the list's clip rectangle in world coordinates, set by layout; clipArea
	 * receives its screen-space form in draw each frame.
	 */
	private Rectangle clipArea;
	private Rectangle scissorArea;

	private ImageWidget      header;
	private ImageWidget                body;
	private ImageWidget                 divider;
	private Label2 titleLabel;
	private Button                     closeButton;
	private IconButton                 restoreButton;
	private LabeledButton              shareButton;
	private Caption                    queryingLabel;
	private Caption                    emptyLabel;
	private ScrollingList<ProductButton> itemList;

	/**
	 * Gates draw and handleBack. PanelTransition sets it through setVisible, and it stays false
	 * until the panel is first opened.
	 */
	private boolean visible;

	/**
	 * Both share choices close with whatever finish listener is set. openShareAction cleared it, so the
	 * dialog slides out and nothing replaces it. Only onClose brings this panel back.
	 */
	private final ShareDialog.ShareListener shareListener = new ShareDialog.ShareListener() {
		@Override
		public void onClose () {
			panelTransition.setFinishListener(closeShareAction);
			panelTransition.close();
		}

		@Override
		public void onShareFacebook () {
			panelTransition.close();
		}

		@Override
		public void onShareBasic () {
			panelTransition.close();
		}
	};

	public ShopPanel (com.badlogic.gdx.graphics.Camera camera,
			GameAssets assets,
			SoundManager soundManager,
			StoreManager storeManager,
			final PanelTransition panelTransition,
			final ShareDialog shareDialog)
	{
		this.camera = camera;
		this.sounds = soundManager;
		this.storeManager = storeManager;
		this.panelTransition = panelTransition;
		this.openShareAction = new PanelTransition.FinishListener() {
			@Override public void onFinish () {
				shareDialog.setListener(shareListener);
				panelTransition.setFinishListener(null);
				panelTransition.setPanel(shareDialog);
			}
		};
		this.closeShareAction = new PanelTransition.FinishListener() {
			@Override public void onFinish () {
				shareDialog.setListener(null);
				panelTransition.setFinishListener(null);
				panelTransition.setPanel(ShopPanel.this);
			}
		};

		this.clipArea = new Rectangle();
		this.scissorArea = new Rectangle();

		this.header = new ImageWidget(assets.getMessageBoxHeaderCyan());
		this.header.setVisible(true);

		this.body = new ImageWidget(assets.getMessageBoxBody());
		this.body.setVisible(true);

		this.divider = new ImageWidget(assets.getFadeLineBottom());
		this.divider.setVisible(true);

		this.titleLabel = new Label2(assets.getCalibri60Font(), assets.getGameData().get("shop"));
		this.titleLabel.setVisible(true);
		this.titleLabel.setHorizontalAlign(HorizontalAlign.Center);
		this.titleLabel.setVerticalAlign(VerticalAlign.Top);
		this.titleLabel.setColor(com.badlogic.gdx.graphics.Color.WHITE);

		this.closeButton = new Button(assets.getCrossIcon(), assets.getCrossIcon());
		this.closeButton.setEnabled(true);

		this.restoreButton = new IconButton(assets.getRefreshButton(ButtonState.unclicked),
				assets.getRefreshButton(ButtonState.clicked),
				assets.getRefreshButton(ButtonState.disabled));
		this.restoreButton.setEnabled(true);

		this.shareButton = new LabeledButton(0f, 0f, 0f, 0f,
				assets.getBlankButtonSprite(),
				assets.getBlankButtonClickedSprite(),
				assets.getBlankButtonSprite(),
				assets.getCalibri60Font(), assets.getGameData().get("shareAndEarn"));
		this.shareButton.setTintColor(com.badlogic.gdx.graphics.Color.WHITE);
		this.shareButton.setCentered(true);
		this.shareButton.setVisible(true);
		this.shareButton.setIcon(assets.getShareIcon());

		this.queryingLabel = new Caption(assets.getCalibri60Font(), assets.getGameData().get("shopQuerying"));
		this.queryingLabel.setHorizontalAlign(HorizontalAlign.Center);
		this.queryingLabel.setColor(com.badlogic.gdx.graphics.Color.WHITE);

		this.emptyLabel = new Caption(assets.getCalibri60Font(), assets.getGameData().get("shopNoItems"));
		this.emptyLabel.setHorizontalAlign(HorizontalAlign.Center);
		this.emptyLabel.setColor(com.badlogic.gdx.graphics.Color.WHITE);

		this.itemList = new ScrollingList<ProductButton>(10);

		this.visible = false;

		// layout() re-runs here so that newly supplied ProductButtons get this panel's x, width,
		// height and padding.
		storeManager.setInventoryListener(new StoreManager.InventoryListener() {
			@Override public void onItemsChanged (com.badlogic.gdx.utils.Array<ProductButton> items) {
				itemList.setItems(items);
				layout();
			}
		});
	}

	public void setListener (Listener listener) {
		this.listener = listener;
	}

	/**
	 * Uses 80% of the given width and centres it: left 0 and width 1000 give size 800 and x 100. y
	 * is not touched; setY or the transition's tween sets it.
	 */
	public void setBounds (float left, float width) {
		this.size = 0.8f * width;
		this.x = left + 0.5f * (width - size);

		layout();
	}

	/**
	 * Tries close, restore, share and then the list, and stops at the first one that claims the
	 * press. The result only reports whether the panel consumed it.
	 */
	@Override public boolean touchDown (float screenX, float screenY, int pointer) {
		return closeButton.touchDown(screenX, screenY, pointer)
				|| restoreButton.touchDown(screenX, screenY, pointer)
				|| shareButton.touchDown(screenX, screenY, pointer)
				|| itemList.hitItem(screenX, screenY, pointer) != null;
	}

	/**
	 * Only one action fires per release, checked in the same order as touchDown. A product tap
	 * calls onDismiss before purchaseItem.
	 */
	@Override public boolean touchUp (float screenX, float screenY, int pointer) {
		if (closeButton.touchUp(screenX, screenY, pointer)) {
			sounds.playEffect(SoundEffect.buttonClick);
			if (listener != null) {
				listener.onDismiss();
			}
			return true;
		} else if (restoreButton.touchUp(screenX, screenY, pointer)) {
			sounds.playEffect(SoundEffect.buttonClick);
			storeManager.restorePurchases();
			return true;
		}
		if (shareButton.touchUp(screenX, screenY, pointer)) {
			sounds.playEffect(SoundEffect.buttonClick);
			// Once the slide-out finishes, openShareAction swaps in the share dialog.
			panelTransition.setFinishListener(openShareAction);
			panelTransition.close();
			return true;
		} else {
			ProductButton inventoryItem = itemList.hitItemAfter(screenX, screenY, pointer);
			if (inventoryItem != null) {
				sounds.playEffect(SoundEffect.buttonClick);
				if (listener != null) {
					listener.onDismiss();
				}
				storeManager.purchaseItem(inventoryItem);
				return true;
			}
		}
		return false;
	}

	/**
	 * Fling, pan and pan stop all go to the item list.
	 */
	@Override public boolean fling (float velocityX, float velocityY, int button) {
		return itemList.onFling(velocityX, velocityY, button);
	}

	@Override public boolean pan (float screenX, float screenY, float deltaX, float deltaY) {
		return itemList.onPan(screenX, screenY, deltaX, deltaY);
	}

	@Override public boolean panStop (float x, float y, int pointer, int button) {
		return itemList.onPanStop(x, y, pointer, button);
	}

	/**
	 * Draw order matters. The body widget draws first as the backdrop, and the list draws
	 * clipped. The header strip draws after the list so it covers rows scrolled above it, and
	 * the title, restore and close buttons draw on top of it.
	 */
	@Override public void draw (SpriteBatch batch, float parentAlpha) {
		if (visible) {
			body.draw(batch, parentAlpha);
			// Exactly one of three contents is drawn: the clipped list when items exist, the
			// querying caption while the store is busy, and otherwise the empty caption.
			if (itemList.getItemCount() > 0) {
				queryingLabel.setVisible(false);
				emptyLabel.setVisible(false);

				// Clip the item list to the area between the title bar and the divider.
				batch.flush();
				// Converts scissorArea from world to screen coordinates, for the current camera
				// and batch transform, into clipArea. The flush before it sends the body
				// unclipped.
				ScissorStack.calculateScissors(camera, batch.getTransformMatrix(), scissorArea, clipArea);
				ScissorStack.pushScissors(clipArea);
				itemList.draw(batch, parentAlpha);
				// Without this flush, the batched list sprites would be sent after popScissors and
				// would draw unclipped.
				batch.flush();
				ScissorStack.popScissors();
			} else if (storeManager.isBusy()) {
				queryingLabel.setVisible(true);
				emptyLabel.setVisible(false);
				queryingLabel.draw(batch, parentAlpha);
			} else {
				queryingLabel.setVisible(false);
				emptyLabel.setVisible(true);
				emptyLabel.draw(batch, parentAlpha);
			}
			divider.draw(batch, parentAlpha);
			shareButton.draw(batch, parentAlpha);
			header.draw(batch, parentAlpha);
			titleLabel.draw(batch, parentAlpha);
			restoreButton.draw(batch, parentAlpha);
			closeButton.draw(batch, parentAlpha);
		}
	}

	/**
	 * Left empty because PanelTransition disposes each panel it slides out, and closeShareAction
	 * hands this same instance back to setPanel afterwards.
	 */
	@Override public void dispose () {
	}

	@Override public float getX () {
		return x;
	}

	@Override public float getY () {
		return y;
	}

	/**
	 * PanelTransition uses this as the slide span: each transition starts or ends at y =
	 * -getHeight(). It is only meaningful after layout has sized the body.
	 */
	@Override public float getHeight () {
		return body.getHeight();
	}

	/**
	 * Each position setter re-runs layout, so every tween step on y repositions all widgets.
	 */
	@Override public void setX (float x) {
		this.x = x;

		layout();
	}

	@Override public void setY (float y) {
		this.y = y;

		layout();
	}

	@Override public void setPosition (float x, float y) {
		this.x = x;
		this.y = y;

		layout();
	}

	@Override public void setVisible (boolean shown) {
		this.visible = shown;
	}

	/**
	 * Consumes the back key only while shown; when hidden it returns false so the caller can
	 * handle the key.
	 */
	@Override public boolean handleBack () {
		if (visible) {
			if (this.listener != null) {
				listener.onDismiss();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * PanelTransition calls this on every open. Items are fetched through restorePurchases only
	 * when the list is empty and no query is running, so reopening a filled shop does not query
	 * again.
	 */
	@Override public void requestItems () {
		if (itemList.getItemCount() == 0 && !storeManager.isBusy()) {
			storeManager.restorePurchases();
		}
	}

	/**
	 * Every size is a fraction of size. With size 800: PADDING 40, BUTTON_HEIGHT 120,
	 * LIST_ITEM_WIDTH 640, LIST_ITEM_PADDING 6, and LIST_ITEM_X is x + 320 + 80 = x + 400, the
	 * panel's centre, because list items are placed by their centre.
	 */
	private void layout () {
		final float PADDING = 0.05f * size;
		final float HEADER_PADDING = 0.05f * size;
		final float BUTTON_PADDING = 0.05f * size;
		final float BUTTON_HEIGHT = 0.15f * size;
		final float LIST_ITEM_PADDING = 0.05f * BUTTON_HEIGHT;
		final float LIST_ITEM_WIDTH = 0.80f * size;
		final float LIST_ITEM_X = x + 0.5f * LIST_ITEM_WIDTH + 0.10f * size;
		// Header height follows the title label's height: with size 800 and a title 60 high, it is
		// 60 + 80 = 140.
		final float HEADER_HEIGHT = titleLabel.getHeight() + 2f * HEADER_PADDING;

		header.setX(x);
		header.setY(y);
		header.setWidth(size);
		header.setHeight(HEADER_HEIGHT);

		// The close button is 80% of the header height, inset by 10% of that height from the right
		// and the top. With a 140 header it is 112 square and sits 14 from each edge.
		float closeButtonSize = HEADER_HEIGHT * 0.80f;
		closeButton.setBounds(x + size - closeButtonSize - 0.10f * HEADER_HEIGHT,
				y + 0.10f * HEADER_HEIGHT, closeButtonSize, closeButtonSize);
		// This x is the label's centre, because the label is centre-aligned.
		titleLabel.setX(x + size * 0.5f);
		titleLabel.setY(y + HEADER_PADDING);

		queryingLabel.setX(x + PADDING);
		queryingLabel.setY(y + HEADER_HEIGHT + PADDING);
		queryingLabel.setWrapWidth(size - 2f * PADDING);

		emptyLabel.setX(x + PADDING);
		emptyLabel.setY(y + HEADER_HEIGHT + PADDING);
		emptyLabel.setWrapWidth(size - 2f * PADDING);

		// The list is tall enough for four and a half rows of button plus gap: with size 800, 4.5
		// × (120 + 40) = 720.
		float listHeight = 4.5f * (BUTTON_HEIGHT + BUTTON_PADDING);
		float dividerHeight = 0.015f * size;
		float listBottom = y + HEADER_HEIGHT + PADDING + listHeight;
		float dividerWidth = 0.9f * size;
		divider.setX(x + 0.5f * (size - dividerWidth));
		// The divider's far edge lines up with listBottom. With size 800 it is 12 high and 720
		// wide, inset 40 from each side.
		divider.setY(listBottom - dividerHeight);
		divider.setWidth(dividerWidth);
		divider.setHeight(dividerHeight);
		// Height works out to PADDING + listHeight, from the body bottom to the divider bottom.
		// With size 800 that is 40 + 720 = 760.
		scissorArea.set(x, y + HEADER_HEIGHT, size, dividerHeight + divider.getY() - (y + HEADER_HEIGHT));

		// The restore and share buttons share this y, one BUTTON_PADDING past listBottom.
		float buttonY = listBottom + BUTTON_PADDING;
		float buttonHeight = BUTTON_HEIGHT;

		// The list's x is LIST_ITEM_X, the centre of the items, and the list starts one PADDING
		// past the header.
		itemList.setup(LIST_ITEM_X, y + HEADER_HEIGHT + PADDING,
				LIST_ITEM_WIDTH, listHeight,
				LIST_ITEM_WIDTH, BUTTON_HEIGHT,
				BUTTON_PADDING);
		int n = itemList.getItemCount();
		for (int i = 0; i < n; ++i) {
			ProductButton item = itemList.getItem(i);
			// Keeps the y that the list gives each item while scrolling; only x, width, height and
			// padding come from layout.
			item.setBounds(LIST_ITEM_X, item.getY(), LIST_ITEM_WIDTH, BUTTON_HEIGHT);
			item.setPadding(LIST_ITEM_PADDING, LIST_ITEM_PADDING);
		}

		float restoreButtonWidth = IconButton.widthForHeight(BUTTON_HEIGHT);
		float restoreButtonHeight = BUTTON_HEIGHT;
		// Right-aligned with a HEADER_PADDING margin; IconButton derives the width from the
		// height.
		restoreButton.setBounds(x + size - restoreButtonWidth - HEADER_PADDING, buttonY,
				restoreButtonWidth, restoreButtonHeight);

		// Fills the width left of the restore button minus left, gap and right padding. The x is the
		// button's centre because it is centred.
		float shareButtonWidth = size - (restoreButtonWidth + 3f * HEADER_PADDING);
		float shareButtonX = x + HEADER_PADDING + 0.5f * shareButtonWidth;
		shareButton.setBounds(shareButtonX, buttonY, shareButtonWidth, buttonHeight);

		body.setX(x);
		body.setY(y);
		body.setWidth(size);
		// Must run after restoreButton.setBounds. The body reaches PADDING below the restore button, and
		// getHeight() returns it, so the transition's slide distance follows.
		body.setHeight(restoreButton.getY() - y + restoreButton.getHeight() + PADDING);
	}
}
