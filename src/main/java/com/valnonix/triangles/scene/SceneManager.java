/*
 * Maps each screen reported by screenManager onto one of three scenes: the menu, the game, or an
 * empty scene. A change of scene sets nextScene and starts confirmPopup. At the popup's fade-in
 * midpoint commitScene deactivates the old scene and activates the new one. Input is routed to the
 * open transition panel if there is one, otherwise to the current scene, and is dropped while the
 * popup runs. The constructor also registers store and reward listeners, which update progress and
 * gameSettings and refresh the labels on both screens.
 */
package com.valnonix.triangles.scene;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.game.GameProgress;
import com.valnonix.triangles.game.Screen;
import com.valnonix.triangles.game.ScreenManager;
import com.valnonix.triangles.gameplay.GameScreen;
import com.valnonix.triangles.gameplay.MainMenuScreen;
import com.valnonix.triangles.gameplay.NoOpInputListener;
import com.valnonix.triangles.overlay.SettingsDialog;
import com.valnonix.triangles.overlay.ShareDialog;
import com.valnonix.triangles.overlay.ShopPanel;
import com.valnonix.triangles.overlay.TutorialPanel;
import com.valnonix.triangles.shop.transition.PanelTransition;
import com.valnonix.triangles.overlay2.OverlayManager;
import com.valnonix.triangles.settings.GameSettings;
import com.valnonix.triangles.settings.SoundManager;
import com.valnonix.triangles.store.StoreManager;
import com.b.ui.ViewListener;
import com.game.ui.prefs.Preferences;

import java.util.Locale;

/**
 * Owns the scenes and overlay panels, keeps the active scene in step with the screen held by
 * screenManager, and routes input. Every scene swap runs through confirmPopup, and the new scene is
 * committed at the midpoint of its animation.
 */
public class SceneManager
{
    /**
     * Null until the first commit, so render and input do nothing before the first fade-in
     * finishes.
     */
    private Scene currentScene;
    /**
     * Set by onStateChanged and read by commitScene. It is not cleared after a commit, which is
     * why commitScene compares it with currentScene.
     */
    private Scene nextScene;

    private final GameProgress progress;
    private final PanelTransition panelTransition;
    private final ConfirmPopup confirmPopup;
    private final ShareDialog shareDialog;
    private final SettingsDialog settingsDialog;
    private final ShopPanel shopPanel;
    private final ScreenManager screenManager;
    private final TutorialPanel tutorialPanel;
    private final NoOpInputListener emptyScene;
    private final MainMenuScreen menuScene;
    private final GameScreen playScene;

    private String coinsAddedMessage;
    private String adFreeMessage;
    private String coinMultiplierMessage;

    public SceneManager(final Camera camera, GameAssets assets, Preferences preferences, ScreenManager screenManager, final GameProgress progress, final GameSettings gameSettings, SoundManager soundManager, final ViewListener viewListener, float w, float h, StoreManager storeManager, OverlayManager overlayManager, TweenManager tweenManager)
    {
        this.screenManager = screenManager;
        this.progress = progress;
        this.coinsAddedMessage = assets.getGameData().get("coinsAdded");
        this.adFreeMessage = assets.getGameData().get("adFreePurchased");
        this.coinMultiplierMessage = assets.getGameData().get("coinMultiplierPurchased");

        // The previous screen is ignored; only the new one decides the target scene.
        screenManager.setListener(new ScreenManager.ScreenListener() {
            @Override
            public void onScreenChanged(Screen previousScreen, Screen newScreen)
            {
                onStateChanged(newScreen);
            }
        });

        this.panelTransition = new PanelTransition(tweenManager, h);
        // The swap happens in onFadedIn, when the black panel has fully faded in, so the old scene
        // is hidden while the new one takes over. Nothing is needed once the fade-out ends.
        this.confirmPopup = new ConfirmPopup(assets, w, h, tweenManager, new ConfirmPopup.Callback() {
            @Override public void onFadedIn()
            {
                commitScene();
            }

            @Override public void onFadedOut()
            {

            }
        });

        // Create game scenes
        this.shareDialog = new ShareDialog(assets, viewListener, soundManager);
        // Each dialog gets x offset 0 and the full width w; resize repeats these calls with the
        // new width.
        this.shareDialog.setBounds(0, w);
        this.settingsDialog = new SettingsDialog(assets, gameSettings, soundManager);
        this.settingsDialog.setBounds(0, w);
        this.shopPanel = new ShopPanel(camera, assets, soundManager, storeManager, panelTransition, shareDialog);
        this.shopPanel.setBounds(0, w);
        this.tutorialPanel = new TutorialPanel(camera, assets, soundManager, tweenManager, overlayManager);
        this.tutorialPanel.resize(0, w, h);
        this.emptyScene = new NoOpInputListener();
        this.menuScene = new MainMenuScreen(assets, screenManager, progress, gameSettings, soundManager, viewListener, panelTransition, settingsDialog, shopPanel, tutorialPanel, shareDialog, w, h);
        this.playScene = new GameScreen(assets, screenManager, progress, gameSettings, soundManager, viewListener, tweenManager, panelTransition, settingsDialog, shopPanel, shareDialog, tutorialPanel, w, h);

        // Initialise scenes
        this.emptyScene.activate();
        this.menuScene.activate();
        this.playScene.activate();

        // Syncs with the screen already held. Since currentScene is still null, a menu, play,
        // blank or settings screen always starts the popup here.
        this.onStateChanged(screenManager.getCurrent());

        storeManager.setStoreListener(new StoreManager.StoreListener()
        {
            @Override
            public void onCoinsAdded(long amount)
            {
                // Coins are flushed at once so a purchase is persisted before the labels and
                // message update.
                progress.addCoins(amount);
                progress.flush();

                if (playScene != null) playScene.updateCoinLabel();
                if (menuScene != null) menuScene.updateCoins();

                // The message template is formatted with the purchased amount, using the device's
                // default locale.
                viewListener.showMessage(String.format(Locale.getDefault(), coinsAddedMessage, amount));
            }

            @Override
            public void onAdFreeChanged(boolean adFreePurchased)
            {
                // The message shows only when ad-free goes from off to on; a repeated true while
                // already ad-free stays silent. The setting and the view are updated on every
                // call, including false.
                if (adFreePurchased && !gameSettings.isAdFree())
                {
                    viewListener.showMessage(adFreeMessage);
                }

                gameSettings.setAdFree(adFreePurchased);
                viewListener.setAdFree(adFreePurchased);
            }

            @Override
            public void onMultiplierChanged(int multiplierPurchased)
            {
                // The message shows only when the multiplier rises from 1 or less to above 1. For
                // example, 1 to 2 shows it, but 2 to 3 does not.
                if (multiplierPurchased > 1 && gameSettings.getCoinMultiplier() <= 1)
                {
                    viewListener.showMessage(String.format(Locale.getDefault(), coinMultiplierMessage, multiplierPurchased));
                }

                gameSettings.setCoinMultiplier(multiplierPurchased);
                playScene.updateMultiplierLabel();
                menuScene.updateMultiplierLabel();
            }
        });

        viewListener.setButtonEvents(new ViewListener.ButtonEvents()
        {
            @Override public void onTouchDown(int button)
            {
            }

            @Override public void onTouchUp()
            {
            }

            // A rewarded ad always grants 50 coins, formatted into the same coins-added message as
            // a store purchase.
            @Override public void onRewardEarned()
            {
                progress.addCoins(50L);
                progress.flush();

                playScene.updateCoinLabel();
                menuScene.updateCoins();

                viewListener.showMessage(String.format(Locale.getDefault(), coinsAddedMessage, 50));
            }
        });
    }

    /**
     * Restores the saved screen and level before showing the current scene; hide writes the same
     * two values back.
     */
    public void show()
    {
        screenManager.setCurrent(progress.getScreen());
        screenManager.setLevel(progress.getLevel());

        if (currentScene != null) currentScene.show();
    }

    public void hide()
    {
        progress.setScreen(screenManager.getCurrent());
        progress.setLevel(screenManager.getLevel());
        // Flushed so the screen and level persist before the scene is hidden.
        progress.flush();

        if (currentScene != null) currentScene.hide();
    }

    public void resize(float w, float h)
    {
        // Panels slide a distance equal to the screen height.
        panelTransition.setSlideDistance(h);
        confirmPopup.setSize(w, h);
        settingsDialog.setBounds(0, w);
        shopPanel.setBounds(0, w);
        tutorialPanel.resize(0, w, h);
        shareDialog.setBounds(0, w);

        menuScene.resize(w, h);
        playScene.resize(w, h);
    }

    public void render(SpriteBatch spriteBatch, float parentAlpha)
    {
        if (currentScene != null) currentScene.render(spriteBatch, parentAlpha);
        // An open panel is drawn over the scene, and the popup is drawn last so its fade covers
        // both.
        if (panelTransition.getPanel() != null) panelTransition.getPanel().draw(spriteBatch, parentAlpha);

        confirmPopup.render(spriteBatch, parentAlpha);
    }

    /**
     * The following methods route touch and gesture events to the open panel or the current scene.
     * No events are handled while a scene transition is running.
     */

    public boolean touchDown(float x, float y, int pointer)
    {
        // Once a transition is running, every event returns false until the popup's fade-out
        // clears its running flag.
        if (currentScene != null && !confirmPopup.isRunning())
        {
            if (panelTransition.getPanel() != null) return panelTransition.getPanel().touchDown(x, y, pointer);
            else return currentScene.touchDown(x, y, pointer);
        }

        return false;
    }

    public boolean touchUp(float x, float y, int pointer)
    {
        // touchDragged, tap and longPress never reach a panel. While one is open they return false.
        if (currentScene != null && !confirmPopup.isRunning())
        {
            if (panelTransition.getPanel() != null) return panelTransition.getPanel().touchUp(x, y, pointer);
            return currentScene.touchUp(x, y, pointer);
        }

        return false;
    }

    public boolean touchDragged(float x, float y, int pointer)
    {
        if (currentScene != null && !confirmPopup.isRunning())
        {
            if (panelTransition.getPanel() != null) return false;
            return currentScene.touchDragged(x, y, pointer);
        }

        return false;
    }

    public boolean fling(float velocityX, float velocityY, int button)
    {
        if (currentScene != null && !confirmPopup.isRunning())
        {
            if (panelTransition.getPanel() != null) return panelTransition.getPanel().fling(velocityX, velocityY, button);
            return currentScene.fling(velocityX, velocityY, button);
        }

        return false;
    }

    public boolean pan(float x, float y, float deltaX, float deltaY)
    {
        if (currentScene != null && !confirmPopup.isRunning())
        {
            if (panelTransition.getPanel() != null) return panelTransition.getPanel().pan(x, y, deltaX, deltaY);
            return currentScene.pan(x, y, deltaX, deltaY);
        }

        return false;
    }

    public boolean panStop(float x, float y, int pointer, int button)
    {
        if (currentScene != null && !confirmPopup.isRunning())
        {
            if (panelTransition.getPanel() != null) return panelTransition.getPanel().panStop(x, y, pointer, button);
            return currentScene.panStop(x, y, pointer, button);
        }

        return false;
    }

    public boolean tap(float x, float y, int count, int button)
    {
        if (currentScene != null && !confirmPopup.isRunning() && panelTransition.getPanel() == null) return currentScene.tap(x, y, count, button);

        return false;
    }

    public boolean longPress(float x, float y)
    {
        if (currentScene != null && !confirmPopup.isRunning() && panelTransition.getPanel() == null)
        {
            // A long press reaches only the scene, never a panel.
            return currentScene.longPress(x, y);
        }

        return false;
    }

    public boolean back()
    {
        if (currentScene != null && !confirmPopup.isRunning())
        {
            // An open panel handles the back key itself, for example to close, and the scene never
            // sees it.
            if (panelTransition.getPanel() != null) return panelTransition.getPanel().handleBack();
            else return currentScene.back();
        }

        return false;
    }

    private void onStateChanged(Screen state)
    {
        // A screen change that arrives while the popup runs is dropped, not queued. The scene
        // keeps whatever target was set when the popup started.
        if (confirmPopup.isRunning()) return;

        // Menu maps to menuScene; initialisePlay, playing and gameOver map to playScene; blank and
        // settings map to emptyScene. Any other screen leaves the scene as it is. A move from
        // playing to gameOver starts no transition, because playScene is already current.
        if (state == Screen.menu && currentScene != menuScene)
        {
            nextScene = menuScene;
            confirmPopup.show();
        }
        else if (currentScene != playScene && (state == Screen.initialisePlay || state == Screen.playing || state == Screen.gameOver))
        {
            nextScene = playScene;
            confirmPopup.show();
        }
        else if ((state == Screen.blank || state == Screen.settings) && currentScene != emptyScene)
        {
            nextScene = emptyScene;
            confirmPopup.show();
        }
    }

    private void commitScene()
    {
        // A null or unchanged target is ignored, so a repeated onFadedIn does not deactivate and
        // reactivate the same scene.
        if (nextScene == null || currentScene == nextScene) return;

        // The old scene is deactivated before the new one activates. On the first commit there is
        // no old scene.
        if (currentScene != null) currentScene.deactivate();

        currentScene = nextScene;
        currentScene.activate();
    }
}
