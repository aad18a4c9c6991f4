package com.valnonix.triangles.screens;

import a.a.a_2;
import a.a.c;
import a.a.d;
import a.a.f;
import a.a.h;
import a.a.i;

import com.badlogic.gdx.f_2;
import com.badlogic.gdx.graphics.b_2;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.graphics.g2d.m;
import com.valnonix.triangles.FusionGame;
import com.valnonix.triangles.assets.LogoAssets;

/**
 * Screen that fades a logo in and, once the game is ready, fades it out and hands over to
 * the stage.
 */
public class IntroScreen extends BaseScreen {
  private final b_2 clearColor = b_2.b;

  private FusionGame game;
  private LogoAssets logoAssets;
  private i cellList;
  private l logoSprite;
  private m batch;
  private boolean started = false, finished = false;

  /**
   * Logo assets load at once because the sprite needs the texture below.
   */
  public IntroScreen(FusionGame game, i cellList) {
    this.game = game;
    this.logoAssets = new LogoAssets();
    this.logoAssets.load();
    this.cellList = cellList;

    logoSprite = new l(logoAssets.getLogoTexture());
    // The sprite starts with the clear color's components, so the fade-in sequence starts it
    // matching the background.
    logoSprite.b(clearColor.I, clearColor.J, clearColor.K, clearColor.L);

    float actualWidth = f_2.b.a();
    float actualHeight = f_2.b.b();
    // The ratio is taken from the screen width, so the logo spans the full width. It sits 20 units
    // below actualHeight.
    float scale = actualWidth / logoSprite.d();
    logoSprite.a(logoSprite.d() * scale, scale * logoSprite.e());
    logoSprite.b(actualWidth / 2.0f - logoSprite.d() / 2.0f, actualHeight - logoSprite.e() - 20);

    buildFadeIn();

    batch = new m();
  }

  @Override
  public void a(float deltaTime) {
    cellList.a(deltaTime);

    f_2.g.glClearColor(clearColor.I, clearColor.J, clearColor.J, clearColor.L);
    // 16384 is the color buffer bit
    f_2.g.glClear(16384);

    batch.d();
    logoSprite.a(batch);
    batch.e();

    // The fade-out starts only after the fade-in callback has set started and the game's assets
    // are ready. The finished flag keeps it to a single start.
    if (game.isAssetsReady() && started && !finished) {
      buildFadeOut();
    }
  }

  @Override
  public void e() {
    logoAssets.dispose();
  }

  private void buildFadeIn() {
    // Sets started when the fade-in sequence reaches this callback, which allows the fade-out.
    final f callback = new f() {
      @Override
      public void a(int type, a_2<?> source) {
        started = true;
      }
    };
    c sequence = c.o();
    sequence.a(d.a(logoSprite, 1).d(0.0f));
    sequence.a(d.a(logoSprite, 1, 1.0f).d(1.0f).a(h.d_3));
    sequence.a(callback).a(8);
    sequence.a(cellList);
  }

  private void buildFadeOut() {
    if (!finished) {
      final f callback = new f() {
        @Override
        public void a(int type, a_2<?> source) {
          game.showStage();
        }
      };

      // The stage is created before the fade-out starts, so it already exists when the callback
      // shows it.
      game.createStage();

      c sequence = c.o();
      sequence.a(d.a(logoSprite, 1).d(1.0f));
      sequence.a(d.a(logoSprite, 1, 1.0f).d(0.0f).a(h.d_3));
      sequence.a(callback).a(8);
      sequence.a(cellList);
      finished = true;
    }
  }
}
