/*
 * Main game screen. It builds the settings, sound, store, overlay and scene managers, sets up a
 * y-down camera 1080 virtual units wide, and routes all touch and key input to the scene manager.
 * Each frame it advances tweens, clears to black and lets the scene draw into one sprite batch. On
 * resize it recomputes the virtual height, then updates the camera, the batch projection, the
 * input scaling and the scene size, in that order. Pause hides the scene and resume shows it.
 */
package com.valnonix.triangles.screens;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.game.GameProgress;
import com.valnonix.triangles.game.ScreenManager;
import com.valnonix.triangles.overlay2.OverlayManager;
import com.valnonix.triangles.scene.SceneManager;
import com.valnonix.triangles.settings.GameSettings;
import com.valnonix.triangles.settings.SoundManager;
import com.valnonix.triangles.store.StoreManager;
import com.b.ui.ViewListener;
import com.game.ui.prefs.Preferences;
import com.b.ui.touch.CarouselGestureTarget;
import com.b.ui.touch.TouchSetup;

/**
 * The main screen for the game.
 */
public class GameScreen extends BaseScreen {
  /**
   * Virtual width shared by the camera, the input scaling and the scene. The virtual height
   * follows from the window's aspect ratio.
   */
  private static float referenceWidth = 1080.0f;

  private final Color clearColor = Color.BLACK;

  private final SceneManager sceneManager;
  private final OverlayManager overlayManager;
  private final StoreManager storeManager;
  private final SoundManager soundManager;
  private final TweenManager tweenManager;
  /**
   * Recomputed on every resize, which is why it is not final.
   */
  private float virtualHeight;
  private final OrthographicCamera camera;
  private final SpriteBatch batch;

  public GameScreen(GameAssets assets, ViewListener viewListener, ScreenManager screenManager,
      Preferences preferences, GameSettings savedSettings, TweenManager tweenManager,
      GameProgress savedProgress) {

    GameSettings gameSettings;
    // A null savedSettings builds fresh settings from preferences.
    if (savedSettings == null) {
      gameSettings = new GameSettings(preferences);
    } else {
      gameSettings = savedSettings;
    }

    // Counted once for each construction of this screen.
    gameSettings.incrementAppCount();
    viewListener.setAdsEnabled(gameSettings.isAdFree());

    soundManager = new SoundManager(gameSettings);
    this.tweenManager = tweenManager;

    // The back key is kept for the app, so onKeyUp can pass it to the scene.
    Gdx.input.setCatchBackKey(true);

    float actualWidth = Gdx.graphics.getWidth();
    float actualHeight = Gdx.graphics.getHeight();
    // Keeps the window's aspect ratio at a width of referenceWidth. Example: a 720 by 1280 window
    // gives 1280 / (720 / 1080) = 1920.
    virtualHeight = actualHeight / (actualWidth / referenceWidth);

    camera = new OrthographicCamera();
    // Passing true makes y grow downward from the top-left corner.
    camera.setToOrtho(true, referenceWidth, virtualHeight);
    batch = new SpriteBatch();
    batch.setProjectionMatrix(camera.combined);

    // Built before the scene manager, which receives it along with the store manager.
    overlayManager = new OverlayManager(assets);

    storeManager = new StoreManager(assets, viewListener);

    sceneManager = new SceneManager(camera, assets, preferences, screenManager,
        savedProgress, gameSettings, soundManager, viewListener, referenceWidth, virtualHeight,
        storeManager, overlayManager, tweenManager);

    // Input is installed only after virtualHeight is known, because the ratios depend on it.
    setupInput(actualWidth, actualHeight);

    storeManager.scheduleRestore();
  }

  @Override
  public void render(float deltaTime) {
    soundManager.startPlayback();

    // Tweens advance before drawing, so this frame shows their current values.
    tweenManager.update(deltaTime);

    clearScreen();

    batch.begin();
    sceneManager.render(batch, 1.0f);
    batch.end();
  }

  @Override
  public void resize(int width, int height) {
    // The width and height arguments are ignored, and rescale reads the window size itself.
    rescale();
  }

  @Override
  public void dispose() {
    soundManager.release();
    overlayManager.dispose();
    batch.dispose();
  }

  @Override
  public void resume() {
    sceneManager.show();
  }

  @Override
  public void pause() {
    sceneManager.hide();
  }

  private void setupInput(float actualWidth, float actualHeight) {
    // These are virtual-to-screen ratios, equal on both axes because virtualHeight keeps the aspect ratio.
    // Example: 1080 / 720 = 1.5 on a 720-wide screen.
    TouchSetup.installGestures(referenceWidth / actualWidth, virtualHeight / actualHeight,
        new CarouselGestureTarget() {
      @Override
      public boolean onKeyDown(int keycode) {
        // Key presses are never consumed here; keys only act on release.
        return false;
      }

      @Override
      public boolean onKeyUp(int keycode) {
        // Returns true only for BACK or DPAD_LEFT when back() also returns true. Other keys never
        // reach back().
        return (keycode == Input.Keys.BACK || keycode == Input.Keys.DPAD_LEFT) && sceneManager.back();
      }

      @Override
      public boolean onLongPress(float screenX, float screenY) {
        return sceneManager.longPress(screenX, screenY);
      }

      @Override
      public boolean onTouchDown(float screenX, float screenY, int pointer) {
        return sceneManager.touchDown(screenX, screenY, pointer);
      }

      @Override
      public boolean onTouchUp(float screenX, float screenY, int pointer) {
        return sceneManager.touchUp(screenX, screenY, pointer);
      }

      @Override
      public boolean onTouchDragged(float screenX, float screenY, int pointer) {
        return sceneManager.touchDragged(screenX, screenY, pointer);
      }

      @Override
      public boolean onFling(float velocityX, float velocityY, int button) {
        return sceneManager.fling(velocityX, velocityY, button);
      }

      @Override
      public boolean onPan(float screenX, float screenY,
          float deltaX, float deltaY) {
        return sceneManager.pan(screenX, screenY, deltaX, deltaY);
      }

      @Override
      public boolean onPanStop(float screenX, float screenY, int pointer, int button) {
        return sceneManager.panStop(screenX, screenY, pointer, button);
      }

      @Override
      public boolean onTap(float screenX, float screenY, int count, int button) {
        return sceneManager.tap(screenX, screenY, count, button);
      }
    });
  }

  private void clearScreen() {
    Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
  }

  private void rescale() {
    float actualWidth = Gdx.graphics.getWidth();
    float actualHeight = Gdx.graphics.getHeight();
    virtualHeight = actualHeight / (actualWidth / referenceWidth);

    camera.setToOrtho(true, referenceWidth, virtualHeight);
    batch.setProjectionMatrix(camera.combined);

    setupInput(actualWidth, actualHeight);

    // The scene is resized only after the camera and input match the new virtualHeight.
    sceneManager.resize(referenceWidth, virtualHeight);
  }
}
