/*
 * Builds the main menu (title, background, coin counter, multiplier label, two level buttons, a
 * tutorial button and a row of four icon buttons) and turns taps on it into actions. Taps pass
 * through touchDown and then touchUp, and touchUp either starts a level through screenManager or
 * opens an overlay on the shared panelTransition. Most overlay callbacks end in
 * panelTransition.close(), and work that must follow the close is installed first as a
 * self-clearing finish listener. activate refreshes the displayed numbers and may schedule the
 * tutorial or a review request, while layoutElements, called from the constructor and resize,
 * places everything from the width and height.
 */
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
     * Closing the settings dialog only closes the shared transition, and installs no finish
     * action.
     */
    private final SettingsDialog.SettingsListener settingsListener = new SettingsDialog.SettingsListener() {
        @Override
        public void onClose() {
            panelTransition.close();
        }
    };
    /**
     * Dismissing the shop does the same as closing settings: a plain close with no follow-up
     * action.
     */
    private final ShopPanel.Listener shopListener = new ShopPanel.Listener() {
        @Override
        public void onDismiss() {
            panelTransition.close();
        }
    };
    /**
     * All three share callbacks do the same thing here, a plain close of the shared transition, so
     * choosing a share option differs from cancelling only inside the dialog itself.
     */
    private final ShareDialog.ShareListener shareListener = new ShareDialog.ShareListener() {
        @Override
        public void onClose() {
            panelTransition.close();
        }

        @Override
        public void onShareFacebook() {
            panelTransition.close();
        }

        @Override
        public void onShareBasic() {
            panelTransition.close();
        }
    };
    private final ScreenManager screenManager;
    private final ViewListener viewListener;
    private final GameSettings settings;
    private final SoundManager soundManager;
    private final GameProgress progress;
    /**
     * Shared host for every overlay on this screen: setPanel shows one, close hides it, and its
     * finish listener carries the follow-up work below.
     */
    private final PanelTransition panelTransition;
    private final SettingsDialog settingsDialog;
    private final ShopPanel shopPanel;
    private final TutorialPanel tutorialPanel;
    private final ShareDialog shareDialog;

    private final Label titleLabel;
    private final Image backgroundImage;
    private final ScoreLabel coinCounter;
    /**
     * Hidden unless the coin multiplier is above 1, and its text is refreshed by
     * updateMultiplierLabel.
     */
    private final Label2 multiplierLabel;

    private final LabeledButton levelOneButton;
    private final LabeledButton levelTwoButton;
    private final LabeledButton tutorialButton;
    private final IconButton settingsButton;
    private final IconButton shopButton;
    private final IconButton gameServicesButton;
    private final IconButton shareButton;

    private final ExitOverlay exitDialog;
    private final GameServicesPanel gameServicesPanel;
    /**
     * Each of these actions is installed on panelTransition just before close(). It clears itself
     * first, so it runs once and a later plain close does not repeat it.
     */
    private final PanelTransition.FinishListener leaderboardsAction;
    private final PanelTransition.FinishListener signInToggleAction;
    private final TutorialPanel.TutorialListener tutorialListener;
    private final PanelTransition.FinishListener playNowAction;
    private final ReviewRequestDialog rateDialog;
    /**
     * Format string from game data that updateMultiplierLabel fills with an int, so its conversion
     * must accept an integer, for example %d, or String.format throws.
     */
    private String coinMultiplierFormat;
    /**
     * Format string from game data, filled in updateHighScores with each level's high score as the
     * second text line of the level buttons.
     */
    private String highScoreFormat;
    /**
     * Lives only in this object and is not saved, so once it is set, later activations in the same
     * session skip the review request.
     */
    private boolean reviewRequested;

    /**
     * Wires every widget and listener first, then lets layoutElements set the real positions, so
     * the coordinates passed to the widget constructors are only starting values.
     */
    public MainMenuScreen(final GameAssets gameAssets, final ScreenManager screenManager,
                          final GameProgress progress, final GameSettings settings,
                          final SoundManager soundManager, final ViewListener viewListener,
                          final PanelTransition panelTransition, final SettingsDialog settingsDialog,
                          final ShopPanel shopPanel, final TutorialPanel tutorialPanel,
                          final ShareDialog shareDialog, final float width, final float height) {
        this.screenManager = screenManager;
        this.viewListener = viewListener;
        this.settings = settings;
        this.soundManager = soundManager;
        this.progress = progress;
        this.panelTransition = panelTransition;
        this.settingsDialog = settingsDialog;
        this.shopPanel = shopPanel;
        this.tutorialPanel = tutorialPanel;
        this.shareDialog = shareDialog;
        // The title is centred on x through the Center alignment, and its x is set again in
        // layoutElements when the width changes.
        titleLabel = new Label(width / 2, 50, gameAssets.getCalibri150Font(), gameAssets.getGameData().get("gameTitle"));
        titleLabel.setHorizontalAlign(HorizontalAlign.Center);
        titleLabel.setVisible(true);
        // The background is a square as wide as the screen, and layoutElements keeps both sides
        // equal to the current width.
        backgroundImage = new Image(0, 20, width, width, gameAssets.getBackgroundTexture());
        backgroundImage.setVisible(true);
        coinCounter = new ScoreLabel(gameAssets.getBaloo110Font(), gameAssets.getCoinsIcon());
        coinCounter.setAlignment(HorizontalAlign.Center);
        coinCounter.setValue(progress.getCoins());
        coinMultiplierFormat = gameAssets.getGameData().get("coinMultiplierActive");
        multiplierLabel = new Label2(gameAssets.getCalibri75Font(), "0");
        multiplierLabel.setVisible(false);
        multiplierLabel.setHorizontalAlign(HorizontalAlign.Center);
        multiplierLabel.setVerticalAlign(VerticalAlign.Top);
        highScoreFormat = gameAssets.getGameData().get("highScoreTitle");
        levelOneButton = new LabeledButton(gameAssets.getBlankButtonSprite(), gameAssets.getBlankButtonClickedSprite(), gameAssets.getBlankButtonSprite(), gameAssets.getCalibri75Font(), gameAssets.getGameData().get("playLevel1"));
        levelOneButton.setCentered(true);
        levelOneButton.setVisible(true);
        levelOneButton.setIcon(gameAssets.getPlayLevel1Image());
        // The second text line on each level button shows that level's high score once
        // updateHighScores has run.
        levelOneButton.setSecondFont(gameAssets.getCalibri60Font(), 30);
        levelTwoButton = new LabeledButton(gameAssets.getBlankButtonSprite(), gameAssets.getBlankButtonClickedSprite(), gameAssets.getBlankButtonSprite(), gameAssets.getCalibri75Font(), gameAssets.getGameData().get("playLevel2"));
        levelTwoButton.setCentered(true);
        levelTwoButton.setVisible(true);
        levelTwoButton.setIcon(gameAssets.getPlayLevel2Image());
        levelTwoButton.setSecondFont(gameAssets.getCalibri60Font(), 30);
        tutorialButton = new LabeledButton(gameAssets.getBlankButtonSprite(), gameAssets.getBlankButtonClickedSprite(), gameAssets.getBlankButtonSprite(), gameAssets.getCalibri75Font(), gameAssets.getGameData().get("tutorial"));
        // Unlike the level buttons, the tutorial button has no second font and is tinted white.
        tutorialButton.setTintColor(Color.WHITE);
        tutorialButton.setCentered(true);
        tutorialButton.setVisible(true);
        tutorialButton.setIcon(gameAssets.getQuestionIcon());
        // Each icon button is built from an unclicked and a clicked sprite, and all four are
        // enabled from the start.
        settingsButton = new IconButton(gameAssets.getSettingsButton(ButtonState.unclicked), gameAssets.getSettingsButton(ButtonState.clicked));
        settingsButton.setEnabled(true);
        shopButton = new IconButton(gameAssets.getShoppingButton(ButtonState.unclicked), gameAssets.getShoppingButton(ButtonState.clicked));
        shopButton.setEnabled(true);
        gameServicesButton = new IconButton(gameAssets.getGamePadButton(ButtonState.unclicked), gameAssets.getGamePadButton(ButtonState.clicked));
        gameServicesButton.setEnabled(true);
        shareButton = new IconButton(gameAssets.getShareButton(ButtonState.unclicked), gameAssets.getShareButton(ButtonState.clicked));
        shareButton.setEnabled(true);

        // resize and setBounds are repeated in layoutElements, so the overlays follow the width
        // passed to resize.
        exitDialog = new ExitOverlay(gameAssets, soundManager);
        exitDialog.resize(0, width);
        // Yes ends the application through Gdx.app.exit, while No just closes the overlay and
        // leaves the menu as it was.
        exitDialog.setListener(new ExitOverlay.Listener() {
            @Override
            public void onYes() {
                Gdx.app.exit();
            }

            @Override
            public void onNo() {
                panelTransition.close();
            }
        });
        gameServicesPanel = new GameServicesPanel(gameAssets, soundManager);
        gameServicesPanel.resize(0, width);
        gameServicesPanel.setListener(new GameServicesPanel.GameServicesListener() {

            @Override
            public void onLeaderboards() {
                // The qualified field is read when the callback runs. The constructor has assigned
                // leaderboardsAction by then.
                panelTransition.setFinishListener(MainMenuScreen.this.leaderboardsAction);
                panelTransition.close();
            }

            @Override
            public void onSignInToggle() {
                panelTransition.setFinishListener(MainMenuScreen.this.signInToggleAction);
                panelTransition.close();
            }

            @Override
            public void onClose() {
                panelTransition.close();
            }
        });
        // Runs only after the close has finished, then asks viewListener to show the leaderboards.
        leaderboardsAction = new PanelTransition.FinishListener() {
            @Override
            public void onFinish() {
                panelTransition.setFinishListener(null);
                viewListener.showLeaderboards();
            }
        };
        // Reads the sign-in state when the close finishes, not when the button was pressed, and
        // flips it: signed in leads to signOut, otherwise signIn.
        signInToggleAction = new PanelTransition.FinishListener() {
            @Override
            public void onFinish() {
                panelTransition.setFinishListener(null);
                if (viewListener.isSignedIn()) {
                    viewListener.signOut();
                } else {
                    viewListener.signIn();
                }
            }
        };
        // Uses the same late read as the game-services listener: playNowAction is assigned just
        // below, but it is only read when onPlayNow runs.
        tutorialListener = new TutorialPanel.TutorialListener() {

            @Override
            public void onTutorialDone() {
                panelTransition.close();
            }

            @Override
            public void onPlayNow() {
                panelTransition.setFinishListener(MainMenuScreen.this.playNowAction);
                panelTransition.close();
            }
        };
        // Starts level 1 the same way the first level button does, setting the level before
        // switching to initialisePlay, but only after the tutorial panel has closed.
        playNowAction = new PanelTransition.FinishListener() {
            @Override
            public void onFinish() {
                panelTransition.setFinishListener(null);
                screenManager.setLevel(1);
                screenManager.setCurrent(Screen.initialisePlay);
            }
        };
        rateDialog = new ReviewRequestDialog(gameAssets, settings, soundManager, viewListener, panelTransition);
        rateDialog.setBounds(0, width);
        reviewRequested = false;
        // Layout runs before the label updates, and the multiplier label's y depends on the coin
        // counter's height and y.
        layoutElements(width, height);
        updateCoins();
        updateMultiplierLabel();
    }

    @Override
    public void activate() {
        updateCoins();
        updateMultiplierLabel();
        updateHighScores();
        if (!settings.isPlayed()) {
            Gdx.app.log("fusion", "show help");
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    showTutorial();
                }
            }, 0.25F);
            // Set immediately rather than inside the task, so an activate within the 0.25 s delay
            // does not schedule the tutorial a second time.
            settings.setPlayed(true);
        } else if (!reviewRequested && settings.isReview()) {
            final int appCount = settings.getAppCount();
            if (appCount % 2 == 0) {
                Gdx.app.log("fusion", "show review request");
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        showRateDialog();
                    }
                }, 0.25F);
                // Set when the request is scheduled, not when it shows, for the same reason as
                // setPlayed above.
                reviewRequested = true;
            }
        }
    }

    /**
     * Lays out everything again, overlays included, so they follow the new width.
     */
    public void resize(float width, float height) {
        layoutElements(width, height);
    }

    @Override
    public void render(final SpriteBatch batch, final float parentAlpha) {
        backgroundImage.draw(batch, parentAlpha);
        titleLabel.draw(batch, parentAlpha);
        coinCounter.draw(batch, parentAlpha);
        multiplierLabel.draw(batch, parentAlpha);
        levelOneButton.draw(batch, parentAlpha);
        levelTwoButton.draw(batch, parentAlpha);
        tutorialButton.draw(batch, parentAlpha);
        settingsButton.draw(batch, parentAlpha);
        shopButton.draw(batch, parentAlpha);
        gameServicesButton.draw(batch, parentAlpha);
        shareButton.draw(batch, parentAlpha);
    }

    @Override
    public boolean touchDown(float x, float y, int pointer) {
        return levelOneButton.touchDown(x, y, pointer) ||
                levelTwoButton.touchDown(x, y, pointer) ||
                tutorialButton.touchDown(x, y, pointer) ||
                settingsButton.touchDown(x, y, pointer) ||
                shopButton.touchDown(x, y, pointer) ||
                gameServicesButton.touchDown(x, y, pointer) ||
                shareButton.touchDown(x, y, pointer);
    }

    @Override
    public boolean touchUp(float x, float y, int pointer) {
        if (levelOneButton.touchUp(x, y, pointer)) {
            soundManager.playEffect(SoundEffect.buttonClick);
            screenManager.setLevel(1);
            screenManager.setCurrent(Screen.initialisePlay);
            return true;
        } else if (levelTwoButton.touchUp(x, y, pointer)) {
            soundManager.playEffect(SoundEffect.buttonClick);
            screenManager.setLevel(2);
            screenManager.setCurrent(Screen.initialisePlay);
            return true;
        } else if (tutorialButton.touchUp(x, y, pointer)) {
            soundManager.playEffect(SoundEffect.buttonClick);
            showTutorial();
            return true;
        } else if (settingsButton.touchUp(x, y, pointer)) {
            soundManager.playEffect(SoundEffect.buttonClick);
            showSettings();
            return true;
        } else if (shopButton.touchUp(x, y, pointer)) {
            soundManager.playEffect(SoundEffect.buttonClick);
            showShop();
            return true;
        } else if (gameServicesButton.touchUp(x, y, pointer)) {
            soundManager.playEffect(SoundEffect.buttonClick);
            // The signed-in flag is refreshed every time the panel opens, so its toggle matches
            // the current state.
            gameServicesPanel.setSignedIn(viewListener.isSignedIn());
            panelTransition.setPanel(gameServicesPanel);
            return true;
        } else if (shareButton.touchUp(x, y, pointer)) {
            soundManager.playEffect(SoundEffect.buttonClick);
            // Like the tutorial, settings and shop panels, the share dialog gets its listener set
            // again each time, right before it is shown.
            shareDialog.setListener(shareListener);
            panelTransition.setPanel(shareDialog);
            return true;
        }
        return false;
    }

    @Override
    public boolean back() {
        if (!exitDialog.isShowing()) {
            panelTransition.setPanel(exitDialog);
            return true;
        }
        return false;
    }

    public void updateCoins() {
        coinCounter.setValue(progress.getCoins());
    }

    /**
     * Example: a multiplier of 1 hides the label and 2 shows it, and the text is formatted in both
     * cases.
     */
    public void updateMultiplierLabel() {
        int multiplier = settings.getCoinMultiplier();
        multiplierLabel.setVisible(multiplier > 1);
        multiplierLabel.setText(String.format(Locale.getDefault(), coinMultiplierFormat, multiplier));
    }

    public void updateHighScores() {
        levelOneButton.setSecondText(String.format(Locale.getDefault(), highScoreFormat, progress.getHighScore(1)));
        levelTwoButton.setSecondText(String.format(Locale.getDefault(), highScoreFormat, progress.getHighScore(2)));
    }

    /**
     * Example with width 1080: centreX 540, level buttons 810 by 189 with padding 9.45, and a
     * tutorial button 135 high. Each level button starts 189 + 70 = 259 below the previous one,
     * and the first starts 50 below the multiplier label, which sits 20 below the coin counter at
     * y 250.
     */
    private void layoutElements(float width, float height) {
        float centreX = width / 2;
        titleLabel.setX(centreX);
        backgroundImage.setWidth(width);
        backgroundImage.setHeight(width);
        exitDialog.resize(0, width);
        gameServicesPanel.resize(0, width);
        rateDialog.setBounds(0, width);
        coinCounter.setPosition(centreX, 250);
        multiplierLabel.setX(centreX);
        multiplierLabel.setY(coinCounter.getHeight() + coinCounter.getY() + 20);
        float buttonW = width * 0.75F;
        float buttonH = width * 0.175F;
        float buttonP = buttonH * 0.05F;
        float buttonY = multiplierLabel.getY() + multiplierLabel.getHeight() + 50;
        levelOneButton.setBounds(centreX, buttonY, buttonW, buttonH);
        levelOneButton.setPaddingAndIconScale(buttonP, buttonP, 1.28f);
        buttonY += buttonH + 70;
        levelTwoButton.setBounds(centreX, buttonY, buttonW, buttonH);
        levelTwoButton.setPaddingAndIconScale(buttonP, buttonP, 1.28f);
        buttonY += buttonH + 70;
        tutorialButton.setBounds(centreX, buttonY, buttonW, width * 0.125F);
        tutorialButton.setPadding(buttonP, buttonP);
        // Four columns of 0.2 width start at 0.025, 0.275, 0.525 and 0.775, which leaves gaps of
        // 0.05 and 0.025 at each edge (0.775 + 0.2 = 0.975).
        float colW = width * 0.2F;
        float colH = IconButton.heightForWidth(colW);
        // The icon row sits 50 above the bottom edge. The height comes from IconButton.heightForWidth of
        // the column width.
        float rowY = height - colH - 50;
        settingsButton.setBounds(width * 0.025F, rowY, colW, colH);
        shareButton.setBounds(width * 0.275F, rowY, colW, colH);
        shopButton.setBounds(width * 0.525F, rowY, colW, colH);
        gameServicesButton.setBounds(width * 0.775F, rowY, colW, colH);
        rowY -= colH + 30;
    }

    /**
     * The listener is set before the panel is shown, so the tutorial's callbacks reach this
     * screen.
     */
    private void showTutorial() {
        tutorialPanel.setListener(tutorialListener);
        panelTransition.setPanel(tutorialPanel);
    }

    private void showSettings() {
        settingsDialog.setListener(settingsListener);
        panelTransition.setPanel(settingsDialog);
    }

    private void showShop() {
        shopPanel.setListener(shopListener);
        panelTransition.setPanel(shopPanel);
    }

    /**
     * Unlike the other overlays, no listener is set here, and the dialog gets panelTransition in
     * the constructor instead.
     */
    private void showRateDialog() {
        panelTransition.setPanel(rateDialog);
    }
}
