package com.valnonix.triangles.gameplay;

import com.b.ui.HorizontalAlign;
import com.b.ui.ButtonState;
import com.b.ui.VerticalAlign;
import com.b.ui.ViewListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Timer;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.game.GameProgress;
import com.valnonix.triangles.game.Screen;
import com.valnonix.triangles.game.ScreenManager;
import com.valnonix.triangles.overlay.ExitOverlay;
import com.valnonix.triangles.overlay.GameServicesPanel;
import com.valnonix.triangles.overlay.ReviewRequestDialog;
import com.valnonix.triangles.overlay.SettingsDialog;
import com.valnonix.triangles.overlay.ShareDialog;
import com.valnonix.triangles.overlay.ShopPanel;
import com.valnonix.triangles.overlay.TutorialPanel;
import com.valnonix.triangles.scene.SceneAdapter;
import com.valnonix.triangles.settings.GameSettings;
import com.valnonix.triangles.settings.SoundEffect;
import com.valnonix.triangles.settings.SoundManager;
import com.valnonix.triangles.shop.transition.PanelTransition;
import com.valnonix.triangles.ui.widget.IconButton;
import com.valnonix.triangles.ui.widget.ScoreLabel;
import com.ui.widget.Image;
import com.ui.widget.Label;
import com.ui.widget.Label2;
import com.ui.widget.LabeledButton;

import java.util.Locale;

public class MainMenuScreen extends SceneAdapter {

    /**
     * The three panel listeners below only close the current panel. Each is attached to its panel
     * just before that panel is opened.
     */
    private final SettingsDialog.SettingsListener helpListener = new SettingsDialog.SettingsListener() {
        @Override
        public void onClose() {
            screenNavigator.close();
        }
    };
    private final ShopPanel.Listener creditsListener = new ShopPanel.Listener() {
        @Override
        public void onDismiss() {
            screenNavigator.close();
        }
    };
    /**
     * Both share callbacks also just close the panel, the same as onClose.
     */
    private final ShareDialog.ShareListener settingsListener = new ShareDialog.ShareListener() {
        @Override
        public void onClose() {
            screenNavigator.close();
        }

        @Override
        public void onShareFacebook() {
            screenNavigator.close();
        }

        @Override
        public void onShareBasic() {
            screenNavigator.close();
        }
    };
    private final ScreenManager scoreStore;
    private final ViewListener prefs;
    private final GameSettings reviewPrefs;
    private final SoundManager soundPlayer;
    private final GameProgress scoreTracker;
    private final PanelTransition screenNavigator;
    private final SettingsDialog helpPanel;
    private final ShopPanel creditsPanel;
    private final TutorialPanel tutorialPanel;
    private final ShareDialog settingsPanel;

    private final Label titleLabel;
    private final Image backgroundImage;
    private final ScoreLabel coinCounter;
    private final Label2 playCountLabel;

    private final LabeledButton levelOneButton;
    private final LabeledButton levelTwoButton;
    private final LabeledButton tutorialButton;
    private final IconButton leftIconButton;
    private final IconButton thirdIconButton;
    private final IconButton fourthIconButton;
    private final IconButton secondIconButton;

    private final ExitOverlay exitDialog;
    private final GameServicesPanel shopPanel;
    /**
     * Each of these actions is installed on screenNavigator just before close(). It clears itself
     * first, so it runs once and a later plain close does not repeat it.
     */
    private final PanelTransition.FinishListener returnAction;
    private final PanelTransition.FinishListener playNextAction;
    private final TutorialPanel.TutorialListener tutorialListener;
    private final PanelTransition.FinishListener playStartAction;
    private final ReviewRequestDialog rateDialog;
    private String coinMultiplierText;
    private String highScoreFormat;
    private boolean reviewRequested;

    public MainMenuScreen(final GameAssets gameAssets, final ScreenManager screenManager,
                          final GameProgress scoreTracker, final GameSettings reviewPrefs,
                          final SoundManager soundPlayer, final ViewListener prefs,
                          final PanelTransition screenNavigator, final SettingsDialog helpPanel,
                          final ShopPanel creditsPanel, final TutorialPanel tutorialPanel,
                          final ShareDialog settingsPanel, final float width, final float height) {
        this.scoreStore = screenManager;
        this.prefs = prefs;
        this.reviewPrefs = reviewPrefs;
        this.soundPlayer = soundPlayer;
        this.scoreTracker = scoreTracker;
        this.screenNavigator = screenNavigator;
        this.helpPanel = helpPanel;
        this.creditsPanel = creditsPanel;
        this.tutorialPanel = tutorialPanel;
        this.settingsPanel = settingsPanel;
        titleLabel = new Label(width / 2, 50, gameAssets.getCalibri150Font(), gameAssets.getGameData().get("gameTitle"));
        titleLabel.setHorizontalAlign(HorizontalAlign.Center);
        titleLabel.setVisible(true);
        backgroundImage = new Image(0, 20, width, width, gameAssets.getBackgroundTexture());
        backgroundImage.setVisible(true);
        coinCounter = new ScoreLabel(gameAssets.getBaloo110Font(), gameAssets.getCoinsIcon());
        coinCounter.setAlignment(HorizontalAlign.Center);
        coinCounter.setValue(scoreTracker.getCoins());
        coinMultiplierText = gameAssets.getGameData().get("coinMultiplierActive");
        playCountLabel = new Label2(gameAssets.getCalibri75Font(), "0");
        playCountLabel.setVisible(false);
        playCountLabel.setHorizontalAlign(HorizontalAlign.Center);
        playCountLabel.setVerticalAlign(VerticalAlign.Top);
        highScoreFormat = gameAssets.getGameData().get("highScoreTitle");
        levelOneButton = new LabeledButton(gameAssets.getBlankButtonSprite(), gameAssets.getBlankButtonClickedSprite(), gameAssets.getBlankButtonSprite(), gameAssets.getCalibri75Font(), gameAssets.getGameData().get("playLevel1"));
        levelOneButton.setCentered(true);
        levelOneButton.setVisible(true);
        levelOneButton.setIcon(gameAssets.getPlayLevel1Image());
        levelOneButton.setSecondFont(gameAssets.getCalibri60Font(), 30);
        levelTwoButton = new LabeledButton(gameAssets.getBlankButtonSprite(), gameAssets.getBlankButtonClickedSprite(), gameAssets.getBlankButtonSprite(), gameAssets.getCalibri75Font(), gameAssets.getGameData().get("playLevel2"));
        levelTwoButton.setCentered(true);
        levelTwoButton.setVisible(true);
        levelTwoButton.setIcon(gameAssets.getPlayLevel2Image());
        levelTwoButton.setSecondFont(gameAssets.getCalibri60Font(), 30);
        tutorialButton = new LabeledButton(gameAssets.getBlankButtonSprite(), gameAssets.getBlankButtonClickedSprite(), gameAssets.getBlankButtonSprite(), gameAssets.getCalibri75Font(), gameAssets.getGameData().get("tutorial"));
        tutorialButton.setTintColor(Color.WHITE);
        tutorialButton.setCentered(true);
        tutorialButton.setVisible(true);
        tutorialButton.setIcon(gameAssets.getQuestionIcon());
        leftIconButton = new IconButton(gameAssets.getSettingsButton(ButtonState.unclicked), gameAssets.getSettingsButton(ButtonState.clicked));
        leftIconButton.setEnabled(true);
        thirdIconButton = new IconButton(gameAssets.getShoppingButton(ButtonState.unclicked), gameAssets.getShoppingButton(ButtonState.clicked));
        thirdIconButton.setEnabled(true);
        fourthIconButton = new IconButton(gameAssets.getGamePadButton(ButtonState.unclicked), gameAssets.getGamePadButton(ButtonState.clicked));
        fourthIconButton.setEnabled(true);
        secondIconButton = new IconButton(gameAssets.getShareButton(ButtonState.unclicked), gameAssets.getShareButton(ButtonState.clicked));
        secondIconButton.setEnabled(true);

        // resize and setBounds are repeated in layoutElements, so the overlays follow the width
        // passed to fling.
        exitDialog = new ExitOverlay(gameAssets, soundPlayer);
        exitDialog.resize(0, width);
        exitDialog.setListener(new ExitOverlay.Listener() {
            @Override
            public void onYes() {
                Gdx.app.exit();
            }

            @Override
            public void onNo() {
                screenNavigator.close();
            }
        });
        shopPanel = new GameServicesPanel(gameAssets, soundPlayer);
        shopPanel.resize(0, width);
        shopPanel.setListener(new GameServicesPanel.GameServicesListener() {

            @Override
            public void onLeaderboards() {
                // The qualified field is read when the callback runs. The constructor has assigned
                // returnAction by then.
                screenNavigator.setFinishListener(MainMenuScreen.this.returnAction);
                screenNavigator.close();
            }

            @Override
            public void onSignInToggle() {
                screenNavigator.setFinishListener(MainMenuScreen.this.playNextAction);
                screenNavigator.close();
            }

            @Override
            public void onClose() {
                screenNavigator.close();
            }
        });
        returnAction = new PanelTransition.FinishListener() {
            @Override
            public void onFinish() {
                screenNavigator.setFinishListener((PanelTransition.FinishListener) null);
                prefs.showLeaderboards();
            }
        };
        playNextAction = new PanelTransition.FinishListener() {
            @Override
            public void onFinish() {
                screenNavigator.setFinishListener((PanelTransition.FinishListener) null);
                // Toggles sign-in: a signed-in user is signed out, otherwise signIn is requested.
                if (prefs.isSignedIn()) {
                    prefs.signOut();
                } else {
                    prefs.signIn();
                }
            }
        };
        tutorialListener = new TutorialPanel.TutorialListener() {

            @Override
            public void onTutorialDone() {
                screenNavigator.close();
            }

            @Override
            public void onPlayNow() {
                screenNavigator.setFinishListener(MainMenuScreen.this.playStartAction);
                screenNavigator.close();
            }
        };
        playStartAction = new PanelTransition.FinishListener() {
            @Override
            public void onFinish() {
                screenNavigator.setFinishListener((PanelTransition.FinishListener) null);
                // "Play now" from the tutorial always starts level 1.
                screenManager.setLevel(1);
                screenManager.setCurrent(Screen.initialisePlay);
            }
        };
        rateDialog = new ReviewRequestDialog(gameAssets, reviewPrefs, soundPlayer, prefs, screenNavigator);
        rateDialog.setBounds(0, width);
        // Keeps the review request to at most one per screen instance; activate sets it once the
        // dialog is scheduled.
        reviewRequested = false;
        layoutElements(width, height);
        updateCoins();
        updatePlayCount();
    }

    /**
     * Refreshes the counters first. The tutorial on first run and the review request are mutually
     * exclusive within one activation.
     */
    @Override
    public void activate() {
        updateCoins();
        updatePlayCount();
        updateHighScores();
        if (!reviewPrefs.isPlayed()) {
            Gdx.app.log("fusion", "show help");
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    showTutorial();
                }
            }, 0.25F);
            // Stored right away, so the tutorial is offered automatically only once, even if the
            // screen is left before it appears.
            reviewPrefs.setPlayed(true);
        } else if (!reviewRequested && reviewPrefs.isReview()) {
            final int playCount = reviewPrefs.getAppCount();
            // Only even app counts qualify, e.g. 2, 4, 6. An odd count leaves reviewRequested
            // false, so a later activation checks again.
            if (playCount % 2 == 0) {
                Gdx.app.log("fusion", "show review request");
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        showRateDialog();
                    }
                }, 0.25F);
                reviewRequested = true;
            }
        }
    }

    /**
     * Re-runs the layout for a new width and height.
     */
    public void resize(float width, float height) {
        layoutElements(width, height);
    }

    /**
     * Draw order is stacking order: the background goes first so everything else is drawn over it.
     */
    @Override
    public void render(final SpriteBatch batch, final float parentAlpha) {
        backgroundImage.draw(batch, parentAlpha);
        titleLabel.draw(batch, parentAlpha);
        coinCounter.draw(batch, parentAlpha);
        playCountLabel.draw(batch, parentAlpha);
        levelOneButton.draw(batch, parentAlpha);
        levelTwoButton.draw(batch, parentAlpha);
        tutorialButton.draw(batch, parentAlpha);
        leftIconButton.draw(batch, parentAlpha);
        thirdIconButton.draw(batch, parentAlpha);
        fourthIconButton.draw(batch, parentAlpha);
        secondIconButton.draw(batch, parentAlpha);
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        // Short-circuit: the first button that accepts the touch stops the chain, and later
        // buttons never see it.
        return levelOneButton.touchDown(x, y, pointer) ||
                levelTwoButton.touchDown(x, y, pointer) ||
                tutorialButton.touchDown(x, y, pointer) ||
                leftIconButton.touchDown(x, y, pointer) ||
                thirdIconButton.touchDown(x, y, pointer) ||
                fourthIconButton.touchDown(x, y, pointer) ||
                secondIconButton.touchDown(x, y, pointer);
    }

    @Override
    public boolean touchUp(float x, float y, int pointer) {
        // The first button reporting a release wins. The level is set before the screen switch so
        // the play screen gets the chosen level.
        if (levelOneButton.touchUp(x, y, pointer)) {
            soundPlayer.playEffect(SoundEffect.buttonClick);
            scoreStore.setLevel(1);
            scoreStore.setCurrent(Screen.initialisePlay);
            return true;
        } else if (levelTwoButton.touchUp(x, y, pointer)) {
            soundPlayer.playEffect(SoundEffect.buttonClick);
            scoreStore.setLevel(2);
            scoreStore.setCurrent(Screen.initialisePlay);
            return true;
        } else if (tutorialButton.touchUp(x, y, pointer)) {
            soundPlayer.playEffect(SoundEffect.buttonClick);
            showTutorial();
            return true;
        } else if (leftIconButton.touchUp(x, y, pointer)) {
            soundPlayer.playEffect(SoundEffect.buttonClick);
            showHelp();
            return true;
        } else if (thirdIconButton.touchUp(x, y, pointer)) {
            soundPlayer.playEffect(SoundEffect.buttonClick);
            showCredits();
            return true;
        } else if (fourthIconButton.touchUp(x, y, pointer)) {
            soundPlayer.playEffect(SoundEffect.buttonClick);
            // Sign-in state is copied into the panel on every open, so it matches the current
            // state.
            shopPanel.setSignedIn(prefs.isSignedIn());
            screenNavigator.setPanel(shopPanel);
            return true;
        } else if (secondIconButton.touchUp(x, y, pointer)) {
            soundPlayer.playEffect(SoundEffect.buttonClick);
            settingsPanel.setListener(settingsListener);
            screenNavigator.setPanel(settingsPanel);
            return true;
        }
        return false;
    }

    @Override
    public boolean back() {
        // Opens the exit dialog only if it is not already showing. Otherwise back is left
        // unconsumed.
        if (!exitDialog.isShowing()) {
            screenNavigator.setPanel(exitDialog);
            return true;
        }
        return false;
    }

    public void updateCoins() {
        coinCounter.setValue(scoreTracker.getCoins());
    }

    /**
     * Shown only for a value above 1, e.g. 1 hides the label and 2 shows it. The text is formatted
     * even while hidden.
     */
    public void updatePlayCount() {
        int coins = reviewPrefs.getCoinMultiplier();
        playCountLabel.setVisible(coins > 1);
        // The coinMultiplierActive string is used as a format and receives one int argument.
        // Digits follow the default locale.
        playCountLabel.setText(String.format(Locale.getDefault(), coinMultiplierText, coins));
    }

    public void updateHighScores() {
        // highScoreTitle is a format string taking one argument, the high score of each level.
        levelOneButton.setSecondText(String.format(Locale.getDefault(), highScoreFormat, scoreTracker.getHighScore(1)));
        levelTwoButton.setSecondText(String.format(Locale.getDefault(), highScoreFormat, scoreTracker.getHighScore(2)));
    }

    /**
     * Order matters: each vertical position depends on the element placed before it (coin counter,
     * play count label, level buttons, tutorial). For width 1080: buttons 810 x 189, padding 9.45,
     * tutorial button height 135.
     */
    private void layoutElements(float width, float height) {
        float centreX = width / 2;
        titleLabel.setX(centreX);
        backgroundImage.setWidth(width);
        backgroundImage.setHeight(width);
        exitDialog.resize(0, width);
        shopPanel.resize(0, width);
        rateDialog.setBounds(0, width);
        coinCounter.setPosition(centreX, 250);
        playCountLabel.setX(centreX);
        // Sits 20 below the coin counter's bottom edge, so the coin counter must be positioned
        // first.
        playCountLabel.setY(coinCounter.getHeight() + coinCounter.getY() + 20);
        float buttonW = width * 0.75F;
        float buttonH = width * 0.175F;
        float buttonP = buttonH * 0.05F;
        float buttonY = playCountLabel.getY() + playCountLabel.getHeight() + 50;
        levelOneButton.setBounds(centreX, buttonY, buttonW, buttonH);
        levelOneButton.setPaddingAndIconScale(buttonP, buttonP, 1.28f);
        // Each level button is followed by a gap of 70.
        buttonY += buttonH + 70;
        levelTwoButton.setBounds(centreX, buttonY, buttonW, buttonH);
        levelTwoButton.setPaddingAndIconScale(buttonP, buttonP, 1.28f);
        buttonY += buttonH + 70;
        tutorialButton.setBounds(centreX, buttonY, buttonW, width * 0.125F);
        tutorialButton.setPadding(buttonP, buttonP);
        float colW = width * 0.2F;
        float colH = IconButton.scaleUp(colW);
        // The icon row sits 50 above the bottom edge. The height comes from IconButton.scaleUp of
        // the column width.
        float rowY = height - colH - 50;
        // Four columns 0.2 wide with 0.05 gaps and 0.025 margins: 0.775 + 0.2 = 0.975, leaving
        // 0.025 on the right.
        leftIconButton.setBounds(width * 0.025F, rowY, colW, colH);
        secondIconButton.setBounds(width * 0.275F, rowY, colW, colH);
        thirdIconButton.setBounds(width * 0.525F, rowY, colW, colH);
        fourthIconButton.setBounds(width * 0.775F, rowY, colW, colH);
        rowY -= colH + 30;
    }

    private void showTutorial() {
        tutorialPanel.setListener(tutorialListener);
        screenNavigator.setPanel(tutorialPanel);
    }

    private void showHelp() {
        helpPanel.setListener(helpListener);
        screenNavigator.setPanel(helpPanel);
    }

    private void showCredits() {
        creditsPanel.setListener(creditsListener);
        screenNavigator.setPanel(creditsPanel);
    }

    private void showRateDialog() {
        screenNavigator.setPanel(rateDialog);
    }
}
