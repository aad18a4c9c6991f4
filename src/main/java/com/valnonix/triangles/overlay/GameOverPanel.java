/*
 * Shows the end-of-game result box: a header and title, the score and high score counting up, the
 * coin balance, play-again and back-to-menu buttons, and a row of share, review and leaderboard
 * icons. A caller places it with resize or setPosition, fills it with showResult and starts the
 * count with refreshScore. Each step of the score count goes through checkNewBest, which lets the
 * high score count on and fades in a new-best label. Presses go to the GameOverListener or the
 * view listener. The share icon swaps this panel for the share dialog through the shared
 * PanelTransition, and swaps it back when the dialog reports.
 */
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

public class GameOverPanel implements ShopView {

	public interface GameOverListener {
		void onPlayAgain();
		void onBackToMenu();
	}
	
	private final GameSettings settings;
	private final SoundManager soundManager;
	private final ViewListener viewListener;
	private final PanelTransition panelTransition;
	/**
	 * Both finish actions run once the panel transition finishes closing. Each one clears the
	 * transition's finish listener so it is not left set, then hands the transition the next panel
	 * to show.
	 */
	private final PanelTransition.FinishListener openShareAction;
	private final PanelTransition.FinishListener closeShareAction;
	
	/**
	 * Null until setListener. While it is null, play-again, back-to-menu and the back key do
	 * nothing beyond the click sound and the handled result.
	 */
	private GameOverListener listener;
		
	
	private ImageWidget header;
	private ImageWidget body;
	private Label2 titleLabel;
	private String newBestText;
	private FadeWidget newBestLabel;
	private CounterLabel scoreLabel;
	private CounterLabel highScoreLabel;
	private CaptionLabel coinCounter;
	private LabeledButton playAgainButton;
	private LabeledButton backToMenuButton;	
	private IconButton shareButton;	
	private IconButton reviewButton;	
	private IconButton leaderboardButton;	

	/**
	 * Set by showResult and read later by touchUp, refreshScore and checkNewBest. score is the
	 * count target, bestScore the old best, and bonus the coins counted onto the balance.
	 */
	private int level; 
	private long score;
	private long bestScore;
	private long bonus;
	/**
	 * Reset by showResult, so checkNewBest fires at most once for each shown result.
	 */
	private boolean newBestReached;
	
	private boolean visible;
	private float x;
	private float y;
	/**
	 * Panel origin and square side. Rows are placed at increasing y below the header, all scaled
	 * from size.
	 */
	private float size;
	
	public GameOverPanel(final GameAssets assets, GameSettings gameSettings, SoundManager soundManager, 
			ViewListener viewListener, TweenManager tweenManager, final PanelTransition panelTransition, final ShareDialog shareDialog) {
		
		settings = gameSettings;
		this.soundManager = soundManager;
		this.viewListener = viewListener;
		this.panelTransition = panelTransition;
				
		// Runs after closing from the share icon. From here the transition closes into the share
		// dialog, which reports back through shareListener.
		openShareAction = new PanelTransition.FinishListener() {
			
			@Override
			public void onFinish() {
				shareDialog.setListener(shareListener);
				panelTransition.setFinishListener(null);
				panelTransition.setPanel(shareDialog);
			}
		};

		// Runs after the share dialog closes. It detaches shareListener from the dialog and puts
		// this panel back into the transition.
		closeShareAction = new PanelTransition.FinishListener() {
			
			@Override
			public void onFinish() {
				shareDialog.setListener(null);
				panelTransition.setFinishListener(null);
				panelTransition.setPanel(GameOverPanel.this);
			}
		};
		
		
		// Only scoreLabel gets this listener, so every value it reports while counting is checked
		// against the old best.
		CounterLabel.CounterListener counterListener = new CounterLabel.CounterListener() {
			
			@Override
			public void onValueChanged(long value) {
				checkNewBest(value);
			}

			@Override
			public void onComplete() {
				
			}
		};		
		
		// Widgets start with no size or place, and relayout gives them bounds. resize must
		// therefore run before the panel is drawn; otherwise size stays 0 and every width derived
		// from it is 0.
		header = new ImageWidget(assets.getMessageBoxHeaderPink());
		header.setVisible(true);
		
		body = new ImageWidget(assets.getMessageBoxBody());
		body.setVisible(true);
		
		titleLabel = new Label2(assets.getCalibri60Font(), assets.getGameData().get("gameOverTitle"));
		titleLabel.setVisible(true);
		titleLabel.setHorizontalAlign(HorizontalAlign.Center);
		titleLabel.setVerticalAlign(VerticalAlign.Top);
		titleLabel.setColor(Color.WHITE);
		
		newBestText = assets.getGameData().get("newBestScore");
		newBestLabel = new FadeWidget(tweenManager, assets.getCalibri75Font(), newBestText);
		newBestLabel.setHorizontalAlign(HorizontalAlign.Center);
		newBestLabel.setVerticalAlign(VerticalAlign.Bottom);
		
		scoreLabel = new CounterLabel(tweenManager, assets.getBaloo75YellowFont(), "");
		scoreLabel.setFormat(assets.getGameData().get("scoreTitle"));
		scoreLabel.setMaxDuration(2f);
		scoreLabel.setCountSpeed(13);
		scoreLabel.setVisible(true);
		scoreLabel.setListener(counterListener);		
		scoreLabel.setHorizontalAlign(HorizontalAlign.Left);
		scoreLabel.setVerticalAlign(VerticalAlign.Top);
		
		highScoreLabel = new CounterLabel(tweenManager, assets.getBaloo75YellowFont(), "");
		highScoreLabel.setFormat(assets.getGameData().get("highScoreTitle"));
		highScoreLabel.setMaxDuration(3f);
		highScoreLabel.setCountSpeed(13);
		highScoreLabel.setVisible(true);
		highScoreLabel.setHorizontalAlign(HorizontalAlign.Left);
		highScoreLabel.setVerticalAlign(VerticalAlign.Top);		
		
		coinCounter = new CaptionLabel(tweenManager, assets.getBaloo75YellowFont(), assets.getCoinsIcon());
		coinCounter.setMaxDuration(2);
		coinCounter.setCountSpeed(13);
		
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

		shareButton = new IconButton(assets.getShareButton(ButtonState.unclicked), assets.getShareButton(ButtonState.clicked));
		shareButton.setEnabled(true);	
		
		reviewButton = new IconButton(assets.getReviewButton(ButtonState.unclicked), assets.getReviewButton(ButtonState.clicked));
		reviewButton.setEnabled(true);
		
		leaderboardButton = new IconButton(assets.getLeaderboardButton(ButtonState.unclicked), assets.getLeaderboardButton(ButtonState.clicked));
		leaderboardButton.setEnabled(true);		
		
		// Hidden until setVisible(true). While hidden, draw draws nothing and handleBack reports
		// the back key unhandled.
		visible = false;
	}
	
	public void setListener(GameOverListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Sizes a square from the width and centres it in a width-wide span starting at viewX.
	 * Example: screenWidth 1000 gives size 800 and x = viewX + 100.
	 */
	public void resize(float viewX, float screenWidth) {
		size = screenWidth * 0.8f;
		x = viewX + (screenWidth - size) / 2.0f;
		
		relayout();
	}	
	
	/**
	 * The second argument becomes the score that refreshScore counts to. levelId is the level whose
	 * leaderboard the icon shows, and coinsAwarded is the bonus shown later.
	 */
	public void showResult(int levelId, long score, long highScore, long coins, long coinsAwarded) {
		this.level = levelId;
		this.score = score;
		this.bestScore = highScore;
		this.bonus = coinsAwarded;
		newBestReached = false;
		
		// Puts the labels at their starting values: the score at 0, the high score at the old best
		// and the balance at coins. refreshScore and checkNewBest then count up from these.
		scoreLabel.setValueNow(0);
		highScoreLabel.setValueNow(highScore);
		
		coinCounter.setValueNow(coins);
		int multiplier = settings.getCoinMultiplier();
		// Only a multiplier above 1 is added. Locale.US keeps its digits the same on every device,
		// e.g. 3 gives "%d (X3)".
		if(multiplier > 1) {
			coinCounter.setFormat("%d" + String.format(Locale.US," (X%d)", multiplier));
		} else {
			coinCounter.setFormat("%d");
		}
		
		// Relayout again, because the rows below the coin label are placed from its current
		// height.
		relayout();	
	}
	
	/**
	 * Starts the score count only when scoreLabel.getValue() returns 0. A bonus of 0 or less leaves
	 * coinCounter untouched.
	 */
	public void refreshScore() {
		
		// showResult sets the label to 0, so the first call after it counts from 0 to score. A
		// later call finds a non-zero value and does not restart the count, unless score itself
		// was 0.
		if(scoreLabel.getValue() == 0) {
			
			scoreLabel.increment(score);
		}
		
		if(bonus > 0) {
			
			coinCounter.increment(bonus);
		}
	}
	
	/**
	 * This is a field initializer, which Java runs before the constructor body. Its methods read
	 * panelTransition and closeShareAction only when called, after the constructor has set them.
	 * All three outcomes close the dialog the same way, ending in closeShareAction.
	 */
	private final ShareDialog.ShareListener shareListener = new ShareDialog.ShareListener() {
		
		@Override
		public void onShareFacebook() {
			panelTransition.setFinishListener(closeShareAction);
			panelTransition.close();
		}
		
		@Override
		public void onShareBasic() {
			panelTransition.setFinishListener(closeShareAction);
			panelTransition.close();			
		}
		
		@Override
		public void onClose() {
			panelTransition.setFinishListener(closeShareAction);
			panelTransition.close();
		}
	};
		
	@Override
	public boolean touchDown(float x, float y, int pointer) {
		// The || chain stops at the first button that takes the press, in this order.
		return playAgainButton.touchDown(x, y, pointer) || backToMenuButton.touchDown(x, y, pointer) || 
				shareButton.touchDown(x, y, pointer) || reviewButton.touchDown(x, y, pointer) ||
				leaderboardButton.touchDown(x, y, pointer);
	}

	@Override
	public boolean touchUp(float x, float y, int pointer) {
		
		// Assumes the release is handled and clears that only when no button claims it. Each
		// branch plays the click before acting.
		boolean handled = true;
		
		if(playAgainButton.touchUp(x, y, pointer)) {
			soundManager.playEffect(SoundEffect.buttonClick);
			if(listener != null) {
				listener.onPlayAgain();
			}
		} else if(backToMenuButton.touchUp(x, y, pointer)) {
			soundManager.playEffect(SoundEffect.buttonClick);
			if(listener != null) {
				listener.onBackToMenu();
			}
		} else if(shareButton.touchUp(x, y, pointer)) {
			soundManager.playEffect(SoundEffect.buttonClick);
			// Closes this panel first; openShareAction then opens the share dialog once the close
			// finishes.
			panelTransition.setFinishListener(openShareAction);
			panelTransition.close();			
		} else if(reviewButton.touchUp(x, y, pointer)) {
			soundManager.playEffect(SoundEffect.buttonClick);
			// Turns the review prompt off in settings and disables the review icon. relayout then
			// switches the icon row to two buttons before the review is shown.
			settings.setReview(false);
			reviewButton.setEnabled(false);
			relayout();
			viewListener.showReview();
		} else if(leaderboardButton.touchUp(x, y, pointer)) {
			soundManager.playEffect(SoundEffect.buttonClick);
			// Shows the leaderboard of the level stored by showResult.
			viewListener.showLeaderboard(level);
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
		
		// Consumes the back key only while visible, treating it as back-to-menu.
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
			
			// The body first and the header over it. The new-best label is drawn last so it floats
			// above everything.
			body.draw(batch, alpha);
			
			header.draw(batch, alpha);
			titleLabel.draw(batch, alpha);
			
			scoreLabel.draw(batch, alpha);
			highScoreLabel.draw(batch, alpha);
			coinCounter.draw(batch, alpha);
			
			playAgainButton.draw(batch, alpha);
			backToMenuButton.draw(batch, alpha);
			
			shareButton.draw(batch, alpha);
			reviewButton.draw(batch, alpha);
			leaderboardButton.draw(batch, alpha);
			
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
		// Valid only after relayout has sized the body.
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
		// relayout picks the two-icon or three-icon row from this flag.
		reviewButton.setEnabled(settings.isReview());
	}
	
	private void relayout() {
		// All spacing scales with size. Example: size 800 gives paddings and button gap of 40, a
		// row gap of 56, buttons 640 by 120 and button padding 6.
		final float headerPadding = size * 0.05f;
		final float padding = size * 0.05f;
		final float rowGap = size * 0.07f;
		final float buttonGap = size * 0.05f;
		final float buttonWidth = size * 0.8f;
		final float buttonHeight = size * 0.15f;
		final float buttonPad = buttonHeight * 0.05f;
		// buttonX works out to x + 0.4*size + 0.1*size, that is x + size/2, the same point as
		// centerX.
		final float buttonX = x + buttonWidth / 2.0f + size * 0.1f;
		
		// The header is tall enough for the title plus headerPadding above and below it.
		final float titleHeight = headerPadding * 2 + titleLabel.getHeight();
		final float centerX = x + size / 2.0f;

		titleLabel.setX(centerX);
		titleLabel.setY(y + headerPadding);
		
		header.setX(x);
		header.setY(y);
		header.setWidth(size);
		header.setHeight(titleHeight);		
		
		final float labelX = x + size * 0.1f;
		final float scoreY = y + header.getHeight() + padding;		
		scoreLabel.setPosition(labelX, scoreY);
		
		// Each label row starts rowGap below the bottom of the row above, so the label heights
		// drive everything further down.
		final float highScoreY = scoreLabel.getY() + scoreLabel.getHeight() + rowGap;
		highScoreLabel.setPosition(labelX, highScoreY);
		
		final float coinY = highScoreLabel.getY() + highScoreLabel.getHeight() + rowGap;	
		coinCounter.setPosition(labelX, coinY);
		
		// Example with size 800: play-again starts 56 below the coin row, back-to-menu starts 120
		// + 40 = 160 below that, and the icon row starts another 160 lower.
		final float playAgainY = rowGap + coinCounter.getY() + coinCounter.getHeight();
		final float backToMenuY = playAgainY + buttonHeight + buttonGap;
		final float iconRowY = buttonGap + backToMenuY + buttonHeight;
		
		playAgainButton.setBounds(buttonX, playAgainY, buttonWidth, buttonHeight);
		playAgainButton.setPadding(buttonPad, buttonPad);
		
		backToMenuButton.setBounds(buttonX, backToMenuY, buttonWidth, buttonHeight);
		backToMenuButton.setPadding(buttonPad, buttonPad);		
		
		// icon row: three buttons when the review button is shown, otherwise two
		final float iconSize = IconButton.widthForHeight(buttonHeight);
		// Sized so that three icons plus two gaps span buttonWidth. Example: buttonWidth 640 and
		// an iconSize of 100 give gaps of (640 - 300) / 2 = 170.
		final float iconSpacing = (buttonWidth - iconSize * 3) / 2f;
		if(reviewButton.isEnabled()) {
			// Three icons: review is centred on the box, with share and leaderboard one icon width
			// plus a gap to either side.
			reviewButton.setBounds(x + size / 2.0f  -  iconSize / 2.0f, iconRowY, iconSize, buttonHeight);
			shareButton.setBounds(reviewButton.getX() - iconSize - iconSpacing, iconRowY, iconSize, buttonHeight);
			leaderboardButton.setBounds(reviewButton.getX() + iconSize + iconSpacing, iconRowY, iconSize, buttonHeight);
		} else {
			// Two icons: share ends iconSpacing left of centre and leaderboard starts iconSpacing
			// right of it, so the pair sits symmetrically with a 2*iconSpacing gap. Example:
			// centre 500, iconSize 100 and spacing 170 put share at 230 to 330 and leaderboard at
			// 670.
			shareButton.setBounds(x + size / 2f  -  iconSize - iconSpacing, iconRowY, iconSize, buttonHeight);
			leaderboardButton.setBounds(shareButton.getX() + iconSize + iconSpacing * 2, iconRowY, iconSize, buttonHeight);
		}
		
		body.setX(x);
		body.setY(y);
		body.setWidth(size);
		// The body runs from y down to padding below the icon row.
		body.setHeight(padding + iconRowY - y + buttonHeight);
		
		// The new-best label moves on the centre line from the body's edge at y + height to its
		// edge at y.
		newBestLabel.setStartPosition(centerX, y + body.getHeight());
		newBestLabel.setEndPosition(centerX, y);
	}
	
	// once the counted score passes the old best, the best score counts on with it
	private void checkNewBest(long value) {
		// Requires a real improvement (score above the old best), fires at most once, and waits
		// until the count reaches the old best. Example: with best 500 and score 800, once the
		// count reaches 500 the high score label adds 300, using the score label's unit duration.
		// With score 500, nothing happens.
		if(score > bestScore && !newBestReached && value >= bestScore) {
			newBestReached = true;
			highScoreLabel.incrementBy(score - bestScore, scoreLabel.getUnitDuration());
			newBestLabel.animateIn(newBestText, 2);
		}
	}
}
