/*
 * Loads the logo, scales it to the window width near the top, and plays a one-second fade-in on
 * the shared tween manager. Each frame advances tweens, clears to black, draws the logo and then
 * checks whether the game's assets are ready. The fade-out starts only when the fade-in has
 * completed and the assets are ready, and it starts just once. It creates the game screen, fades
 * for one second and then asks the game to show that screen.
 */
package com.valnonix.triangles.screens;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.valnonix.triangles.FusionGame;
import com.valnonix.triangles.assets.LogoAssets;

/**
 * Screen that fades a logo in and, once the game is ready, fades it out and hands over to
 * the game screen.
 */
public class IntroScreen extends BaseScreen {
  private final Color clearColor = Color.BLACK;

  private FusionGame game;
  private LogoAssets logoAssets;
  private TweenManager tweenManager;
  private Sprite logoSprite;
  private SpriteBatch batch;
  /**
   * started is set when the fade-in completes. finished is set as soon as the fade-out is built,
   * which stops it from starting twice.
   */
  private boolean started = false, finished = false;

  public IntroScreen(FusionGame game, TweenManager tweenManager) {
    this.game = game;
    this.logoAssets = new LogoAssets();
    this.logoAssets.load();
    this.tweenManager = tweenManager;

    logoSprite = new Sprite(logoAssets.getLogoTexture());
    // The tint starts as the clear colour, which is black at full alpha.
    logoSprite.setColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);

    float actualWidth = Gdx.graphics.getWidth();
    float actualHeight = Gdx.graphics.getHeight();
    // Scaled so the logo spans the window width, with the height scaled by the same factor.
    float scale = actualWidth / logoSprite.getWidth();
    logoSprite.setSize(logoSprite.getWidth() * scale, scale * logoSprite.getHeight());
    // The batch uses the default y-up screen projection, so the top edge sits 20 pixels below the
    // window top. x comes to 0 because the logo is as wide as the window.
    logoSprite.setPosition(actualWidth / 2.0f - logoSprite.getWidth() / 2.0f, actualHeight - logoSprite.getHeight() - 20);

    buildFadeIn();

    batch = new SpriteBatch();
  }

  @Override
  public void render(float deltaTime) {
    tweenManager.update(deltaTime);

    Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

    batch.begin();
    logoSprite.draw(batch);
    batch.end();

    // Example: if the assets are ready at 0.3 seconds, the fade-out waits until the fade-in ends
    // at 1 second.
    if (game.isAssetsReady() && started && !finished) {
      buildFadeOut();
    }
  }

  @Override
  public void dispose() {
    logoAssets.dispose();
  }

  private void buildFadeIn() {
    final TweenCallback callback = new TweenCallback() {
      @Override
      public void onEvent(int type, BaseTween<?> source) {
        started = true;
      }
    };
    Timeline sequence = Timeline.createSequence();
    sequence.push(Tween.set(logoSprite, 1).target(0.0f));
    sequence.push(Tween.to(logoSprite, 1, 1.0f).target(1.0f).ease(TweenEquations.easeInOutQuad));
    sequence.setCallback(callback).setCallbackTriggers(TweenCallback.COMPLETE);
    sequence.start(tweenManager);
  }

  private void buildFadeOut() {
    if (!finished) {
      final TweenCallback callback = new TweenCallback() {
        @Override
        public void onEvent(int type, BaseTween<?> source) {
          game.showGameScreen();
        }
      };

      // The game screen is created before the fade-out starts, so it already exists when the callback
      // shows it.
      game.createGameScreen();

      Timeline sequence = Timeline.createSequence();
      sequence.push(Tween.set(logoSprite, 1).target(1.0f));
      sequence.push(Tween.to(logoSprite, 1, 1.0f).target(0.0f).ease(TweenEquations.easeInOutQuad));
      sequence.setCallback(callback).setCallbackTriggers(TweenCallback.COMPLETE);
      sequence.start(tweenManager);
      finished = true;
    }
  }
}
