package com.valnonix.triangles.overlay;

import aurelienribon.tweenengine.TweenManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.b.ui.ButtonState;
import com.b.ui.HorizontalAlign;
import com.b.ui.VerticalAlign;
import com.b.ui.ViewListener;
import com.ui.widget.CounterLabel;
import com.ui.widget.FadeWidget;
import com.ui.widget.ImageWidget;
import com.ui.widget.Label2;
import com.ui.widget.LabeledButton;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.settings.GameSettings;
import com.valnonix.triangles.settings.SoundEffect;
import com.valnonix.triangles.settings.SoundManager;
import com.valnonix.triangles.shop.transition.PanelTransition;
import com.valnonix.triangles.shop.transition.ShopView;
import com.valnonix.triangles.ui.widget.CaptionLabel;
import com.valnonix.triangles.ui.widget.IconButton;

import java.util.Locale;

/**
 * Game-over result box laid out as a square. It counts the score up from zero over the old best,
 * and offers two labelled buttons plus a row of icon buttons. It also serves as the close target
 * of the shared PanelTransition.
 */
public class GameOverPanel implements ShopView {

	public interface GameOverListener {
		void onPlayAgain();
		void onBackToMenu();
	}
	
	private final GameSettings settings;
	private final SoundManager soundPlayer;
	private final ViewListener game;
	private final PanelTransition screenTransitions;
	private final PanelTransition.FinishListener toMenuTransition;
	private final PanelTransition.FinishListener toGameTransition;
	
	private GameOverListener listener;
		
	
	private ImageWidget background;
	private ImageWidget shadow;
	private Label2 titleLabel;
	private String newBestText;
	private FadeWidget newBestLabel;
	private CounterLabel scoreLabel;
	private CounterLabel highScoreLabel;
	private CaptionLabel scoreCounter;
	private LabeledButton playAgainButton;
	private LabeledButton backToMenuButton;	
	private IconButton playButton;	
	private IconButton soundButton;	
	private IconButton restartButton;	

	private int level; 
	private long score;
	private long bestScore;
	private long bonus;
	private boolean newBestReached;
	
	private boolean visible;
	private float x;
	private float y;
	private float size;
	
	/**
	 * The two finish listeners hand the shared transition back and forth between this panel and
	 * the share dialog. Each one clears the finish listener, so it runs once per close.
	 */
	public GameOverPanel(final GameAssets assets, GameSettings gameSettings, SoundManager soundManager, 
			ViewListener viewListener, TweenManager cellList, final PanelTransition transition, final ShareDialog shareDialog) {
		
		settings = gameSettings;
		soundPlayer = soundManager;
		game = viewListener;
		screenTransitions = transition;
				
		// Runs after closing from the share icon. From here the transition closes into the share
		// dialog, which reports back through transitionListener.
		toMenuTransition = new PanelTransition.FinishListener() {
			
			@Override
			public void onFinish() {
				shareDialog.setListener(transitionListener);
				transition.setFinishListener(null);
				transition.setPanel(shareDialog);
			}
		};

		// Runs after the share dialog is left. The dialog is detached and the transition closes
		// into this panel again.
		toGameTransition = new PanelTransition.FinishListener() {
			
			@Override
			public void onFinish() {
				shareDialog.setListener(null);
				transition.setFinishListener(null);
				transition.setPanel(GameOverPanel.this);
			}
		};
		
		
		// Every step of the score count is checked against the old best, so the best-score counter
		// can join in mid-count.
		CounterLabel.CounterListener counterListener = new CounterLabel.CounterListener() {
			
			@Override
			public void onValueChanged(long value) {
				checkNewBest(value);
			}

			@Override
			public void onComplete() {
				
			}
		};		
		
		background = new ImageWidget(assets.getMessageBoxHeaderPink());
		background.setVisible(true);
		
		shadow = new ImageWidget(assets.getMessageBoxBody());
		shadow.setVisible(true);
		
		titleLabel = new Label2(assets.getCalibri60Font(), assets.getGameData().get("gameOverTitle"));
		titleLabel.setVisible(true);
		titleLabel.setHorizontalAlign(HorizontalAlign.Center);
		titleLabel.setVerticalAlign(VerticalAlign.Top);
		titleLabel.setColor(Color.WHITE);
		
		newBestText = assets.getGameData().get("newBestScore");
		newBestLabel = new FadeWidget(cellList, assets.getCalibri75Font(), newBestText);
		newBestLabel.setHorizontalAlign(HorizontalAlign.Center);
		newBestLabel.setVerticalAlign(VerticalAlign.Bottom);
		
		scoreLabel = new CounterLabel(cellList, assets.getBaloo75YellowFont(), "");
		scoreLabel.setFormat(assets.getGameData().get("scoreTitle"));
		scoreLabel.setMaxDuration(2f);
		scoreLabel.setCountSpeed(13);
		scoreLabel.setVisible(true);
		scoreLabel.setListener(counterListener);		
		scoreLabel.setHorizontalAlign(HorizontalAlign.Left);
		scoreLabel.setVerticalAlign(VerticalAlign.Top);
		
		highScoreLabel = new CounterLabel(cellList, assets.getBaloo75YellowFont(), "");
		highScoreLabel.setFormat(assets.getGameData().get("highScoreTitle"));
		highScoreLabel.setMaxDuration(3f);
		highScoreLabel.setCountSpeed(13);
		highScoreLabel.setVisible(true);
		highScoreLabel.setHorizontalAlign(HorizontalAlign.Left);
		highScoreLabel.setVerticalAlign(VerticalAlign.Top);		
		
		scoreCounter = new CaptionLabel(cellList, assets.getBaloo75YellowFont(), assets.getCoinsIcon());
		scoreCounter.setMaxDuration(2);
		scoreCounter.setCountSpeed(13);
		
		playAgainButton = new LabeledButton(0, 0, 0, 0, assets.getBlankButtonSprite(), assets.getBlankButtonClickedSprite(),
				assets.getBlankButtonSprite(), assets.getCalibri60Font(), assets.getGameData().get("playAgain"));
		playAgainButton.setTintColor(Color.WHITE);
		playAgainButton.setCentered(true);
		playAgainButton.setVisible(true);
		playAgainButton.setIcon(assets.getRightArrowIcon());
		
		backToMenuButton = new LabeledButton(0, 0, 0, 0, assets.getBlankButtonSprite(), assets.getBlankButtonClickedSprite(),
				assets.getBlankButtonSprite(), assets.getCalibri60Font(), assets.getGameData().get("backToMenu"));		
		backToMenuButton.setTintColor(Color.WHITE);
		backToMenuButton.setCentered(true);
		backToMenuButton.setVisible(true);
		backToMenuButton.setIcon(assets.getHomeIcon());

		playButton = new IconButton(assets.getShareButton(ButtonState.unclicked), assets.getShareButton(ButtonState.clicked));
		playButton.setEnabled(true);	
		
		soundButton = new IconButton(assets.getReviewButton(ButtonState.unclicked), assets.getReviewButton(ButtonState.clicked));
		soundButton.setEnabled(true);
		
		restartButton = new IconButton(assets.getLeaderboardButton(ButtonState.unclicked), assets.getLeaderboardButton(ButtonState.clicked));
		restartButton.setEnabled(true);		
		
		// Hidden until setVisible(true); draw and handleBack do nothing while hidden.
		visible = false;
	}
	
	public void setListener(GameOverListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Sizes a square from the height and centres it in a height-wide span starting at viewX.
	 * Example: screenHeight 1000 gives size 800 and x = viewX + 100.
	 */
	public void resize(float viewX, float screenHeight) {
		size = screenHeight * 0.8f;
		x = viewX + (screenHeight - size) / 2.0f;
		
		relayout();
	}	
	
	/**
	 * The second argument becomes the score that refreshScore counts to. levelId is what the
	 * restart icon replays, and pointsEarned is the bonus shown later.
	 */
	public void showResult(int levelId, long level, long highScore, long xp, long pointsEarned) {
		this.level = levelId;
		this.score = level;
		this.bestScore = highScore;
		this.bonus = pointsEarned;
		// Cleared for each result so the new-best animation can fire once per result.
		newBestReached = false;
		
		// The score count starts from 0, while the best score shows its old value at once.
		scoreLabel.setValueNow(0);
		highScoreLabel.setValueNow(highScore);
		
		scoreCounter.setValueNow(xp);
		int coins = settings.getCoinMultiplier();
		// Only a multiplier above 1 is added. Locale.US keeps its digits the same on every device,
		// e.g. 3 coins gives "%d (X3)".
		if(coins > 1) {
			scoreCounter.setFormat("%d" + String.format(Locale.US," (X%d)", coins));
		} else {
			scoreCounter.setFormat("%d");
		}
		
		relayout();	
	}
	
	/**
	 * Starts the score count only when scoreLabel.layout() returns 0. A bonus of 0 or less leaves
	 * scoreCounter untouched.
	 */
	public void refreshScore() {
		
		if(scoreLabel.getValue() == 0) {
			
			scoreLabel.increment(score);
		}
		
		if(bonus > 0) {
			
			scoreCounter.increment(bonus);
		}
	}
	
	/**
	 * Whichever way the share dialog ends, the transition closes back to this panel.
	 */
	private final ShareDialog.ShareListener transitionListener = new ShareDialog.ShareListener() {
		
		@Override
		public void onShareFacebook() {
			screenTransitions.setFinishListener(toGameTransition);
			screenTransitions.close();
		}
		
		@Override
		public void onShareBasic() {
			screenTransitions.setFinishListener(toGameTransition);
			screenTransitions.close();			
		}
		
		@Override
		public void onClose() {
			screenTransitions.setFinishListener(toGameTransition);
			screenTransitions.close();
		}
	};
		
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// Short-circuits, so only the first button that accepts the touch gets it.
		return playAgainButton.touchDown(x, y, pointer) || backToMenuButton.touchDown(x, y, pointer) || 
				playButton.touchDown(x, y, pointer) || soundButton.touchDown(x, y, pointer) ||
				restartButton.touchDown(x, y, pointer);
	}

	@Override
	public boolean touchUp(float x, float y, int pointer) {
		
		boolean handled = true;
		
		// Only the first button that accepts the release acts, and later buttons are not asked. A
		// release on no button returns false.
		if(playAgainButton.touchUp(x, y, pointer)) {
			soundPlayer.playEffect(SoundEffect.buttonClick);
			if(listener != null) {
				listener.onPlayAgain();
			}
		} else if(backToMenuButton.touchUp(x, y, pointer)) {
			soundPlayer.playEffect(SoundEffect.buttonClick);
			if(listener != null) {
				listener.onBackToMenu();
			}
		} else if(playButton.touchUp(x, y, pointer)) {
			soundPlayer.playEffect(SoundEffect.buttonClick);
			// The share icon closes the transition first. The dialog is attached only when that
			// close finishes.
			screenTransitions.setFinishListener(toMenuTransition);
			screenTransitions.close();			
		} else if(soundButton.touchUp(x, y, pointer)) {
			soundPlayer.playEffect(SoundEffect.buttonClick);
			// The review prompt is turned off for good. The disabled button triggers a relayout,
			// so the icon row collapses to two icons.
			settings.setReview(false);
			soundButton.setEnabled(false);
			relayout();
			game.showReview();
		} else if(restartButton.touchUp(x, y, pointer)) {
			soundPlayer.playEffect(SoundEffect.buttonClick);
			// Replays the level id stored by showResult.
			game.startLevel(level);
		} else {
			handled = false;
		}
		
		return handled;
	}

	@Override
	public boolean touchDragged(float x, float y, int pointer) {
		return false;
	}

	@Override
	public boolean drag(float x, float y, float deltaX, float deltaY) {
		return false;
		
	}

	@Override
	public boolean tap(float x, float y, int pointer, int tapCount) {
		return false;
	}

	@Override
	public boolean handleBack() {
		
		boolean handled = false;
		
		// Back counts as handled only while visible, and it goes to the menu without a click
		// sound.
		if(visible) {
			handled = true;
			
			if(listener != null) {
				listener.onBackToMenu();
			}
		}
		
		return handled;
	}	
	
	@Override
	public void draw(SpriteBatch batch, float alpha) {
		if(visible) {
			
			// Shadow first and the header over it. The new-best label is drawn last so it floats
			// above everything.
			shadow.draw(batch, alpha);
			
			background.draw(batch, alpha);
			titleLabel.draw(batch, alpha);
			
			scoreLabel.draw(batch, alpha);
			highScoreLabel.draw(batch, alpha);
			scoreCounter.draw(batch, alpha);
			
			playAgainButton.draw(batch, alpha);
			backToMenuButton.draw(batch, alpha);
			
			playButton.draw(batch, alpha);
			soundButton.draw(batch, alpha);
			restartButton.draw(batch, alpha);
			
			newBestLabel.draw(batch, alpha);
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
		// Valid only after relayout has sized the shadow.
		return shadow.getHeight();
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
		// The review button's enabled state picks the three- or two-icon layout in relayout.
		soundButton.setEnabled(settings.isReview());
	}
	
	private void relayout() {
		final float margin20 = size * 0.05f;
		final float margin30 = size * 0.05f;
		final float margin50 = size * 0.07f;
		final float margin60 = size * 0.05f;
		final float buttonWidth = size * 0.8f;
		final float buttonHeight = size * 0.15f;
		final float buttonPad = buttonHeight * 0.05f;
		// Always equals centerX, since buttonWidth / 2 + size * 0.1 = size * 0.5. With size 800
		// that is x + 400.
		final float buttonX = x + buttonWidth / 2.0f + size * 0.1f;
		
		final float titleHeight = margin20 * 2 + titleLabel.getHeight();
		final float centerX = x + size / 2.0f;

		titleLabel.setX(centerX);
		titleLabel.setY(y + margin20);
		
		background.setX(x);
		background.setY(y);
		background.setWidth(size);
		background.setHeight(titleHeight);		
		
		final float labelX = x + size * 0.1f;
		// Each row is placed below the one above it using that widget's current Y and height, so
		// this order must be kept.
		final float labelY1 = y + background.getHeight() + margin30;		
		scoreLabel.setPosition(labelX, labelY1);
		
		final float labelY2 = scoreLabel.getY() + scoreLabel.getHeight() + margin50;
		highScoreLabel.setPosition(labelX, labelY2);
		
		final float titleY = highScoreLabel.getY() + highScoreLabel.getHeight() + margin50;	
		scoreCounter.setPosition(labelX, titleY);
		
		final float buttonY2 = margin50 + scoreCounter.getY() + scoreCounter.getHeight();
		final float buttonY3 = buttonY2 + buttonHeight + margin60;
		final float closeY = margin60 + buttonY3 + buttonHeight;
		
		playAgainButton.setBounds(buttonX, buttonY2, buttonWidth, buttonHeight);
		playAgainButton.setPadding(buttonPad, buttonPad);
		
		backToMenuButton.setBounds(buttonX, buttonY3, buttonWidth, buttonHeight);
		backToMenuButton.setPadding(buttonPad, buttonPad);		
		
		// icon row: three buttons when the review button is shown, otherwise two
		final float iconSize = IconButton.widthForHeight(buttonHeight);
		// The gap is the width left after three icons, split in two. Example: buttonWidth 640 and
		// iconSize 100 give a gap of 170.
		final float iconSpacing = (buttonWidth - iconSize * 3) / 2f;
		if(soundButton.isEnabled()) {
			soundButton.setBounds(x + size / 2.0f  -  iconSize / 2.0f, closeY, iconSize, buttonHeight);
			playButton.setBounds(soundButton.getX() - iconSize - iconSpacing, closeY, iconSize, buttonHeight);
			restartButton.setBounds(soundButton.getX() + iconSize + iconSpacing, closeY, iconSize, buttonHeight);
		} else {
			// With two icons the pair sits symmetrically about the centre, 2 * iconSpacing apart.
			playButton.setBounds(x + size / 2f  -  iconSize - iconSpacing, closeY, iconSize, buttonHeight);
			restartButton.setBounds(playButton.getX() + iconSize + iconSpacing * 2, closeY, iconSize, buttonHeight);
		}
		
		shadow.setX(x);
		shadow.setY(y);
		shadow.setWidth(size);
		// The body runs from y down to margin30 below the icon row.
		shadow.setHeight(margin30 + closeY - y + buttonHeight);
		
		// The new-best label moves from the bottom of the body up to its top.
		newBestLabel.setStartPosition(centerX, y + shadow.getHeight());
		newBestLabel.setEndPosition(centerX, y);
	}
	
	// once the counted score passes the old best, the best score counts on with it
	private void checkNewBest(long value) {
		// Fires at most once per result, and only for a real new best. Example: best 500, score
		// 800. When the count reaches 500, the best counts on by 300 at the score's speed.
		if(score > bestScore && !newBestReached && value >= bestScore) {
			newBestReached = true;
			highScoreLabel.incrementBy(score - bestScore, scoreLabel.getUnitDuration());
			newBestLabel.animateIn(newBestText, 2);
		}
	}
}
