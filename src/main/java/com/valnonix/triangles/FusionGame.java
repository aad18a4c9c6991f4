package com.valnonix.triangles;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.game.GameProgress;
import com.valnonix.triangles.game.ScreenManager;
import com.valnonix.triangles.screens.GameScreen;
import com.valnonix.triangles.screens.IntroScreen;
import com.valnonix.triangles.settings.GameSettings;
import com.valnonix.triangles.tween.BoxAccessor;
import com.valnonix.triangles.tween.Positioned;
import com.valnonix.triangles.tween.ShapeAccessor;
import com.valnonix.triangles.tween.Sized;
import com.valnonix.triangles.shop.transition.PanelAccessor;
import com.valnonix.triangles.shop.transition.ShopView;
import com.b.ui.ViewListener;
import com.game.ui.prefs.Preferences;
import com.b.ui.carousel.ItemTransition;
import com.game.ui.tween.AlphaAccessor;
import com.game.ui.tween.CounterAccessor;
import com.game.ui.tween.PositionAccessor;
import com.game.ui.tween.TintAccessor;
import com.game.ui.tween.ValueAccessor;
import com.ui.widget.CounterLabel;
import com.ui.widget.Label2;
import com.ui.widget.PatchPanel;

/**
 * Holds the shared services and passes them into each GameScreen; the intro screen is shown until
 * showGameScreen switches away from it.
 */
public class FusionGame extends com.badlogic.gdx.Game
{
	/**
	 * Everything built here exists before create() runs, so the intro screen and the game screen can
	 * rely on it.
	 */
	public FusionGame(ViewListener platform, Preferences preferences)
	{
		this.platform = platform;
		this.preferences = preferences;

		// Create a game progress handler
		progress = new GameProgress(preferences);

		// Create the asset loading framework
		assets = new GameAssets();

		screenManager = new ScreenManager(platform);

		// Tween accessors
		Tween.registerAccessor(Sprite.class, new TintAccessor());
		Tween.registerAccessor(ItemTransition.class, new AlphaAccessor());
		Tween.registerAccessor(Label2.class, new PositionAccessor());
		Tween.registerAccessor(PatchPanel.class, new ValueAccessor());
		Tween.registerAccessor(CounterLabel.class, new CounterAccessor());
		Tween.registerAccessor(Positioned.class, new ShapeAccessor());
		Tween.registerAccessor(Sized.class, new BoxAccessor());
		Tween.registerAccessor(ShopView.class, new PanelAccessor());

		tweenManager = new TweenManager();
	}

	/**
	 * Loading starts after the intro screen is built, so the intro screen exists while resources
	 * load.
	 */
	@Override
	public void create()
	{
		// Create a simple intro screen first
		introScreen = new IntroScreen(this, tweenManager);

		// Load all of our resources now
		assets.loadAll();

		// Without preferences, settings stays null, the ad flag is never sent to the platform, and
		// GameScreen receives a null settings.
		if(preferences != null)
		{
			com.badlogic.gdx.Gdx.app.log("fusion", "Creating GameSettings in create() method");
			settings = new GameSettings(preferences);

			platform.setAdsEnabled(settings.isAdFree());
		}

		setScreen(introScreen);
	}

	@Override
	public void dispose()
	{
		super.dispose();
		getScreen().dispose();
		// Assets are released last, after the other teardown calls.
		assets.dispose();
	}

	private final ViewListener platform;
	private GameSettings settings;
	private final GameProgress progress;

	private final GameAssets assets;
	private IntroScreen introScreen;
	private GameScreen gameScreen;

	private final ScreenManager screenManager;
	private TweenManager tweenManager;
	private final Preferences preferences;

	/**
	 * createGameScreen builds the game screen only when this returns true.
	 */
	public boolean isAssetsReady()
	{
		return assets.update();
	}

	public void createGameScreen()
	{
		// Builds nothing while assets are still loading; gameScreen then keeps its previous value.
		if (isAssetsReady())
			gameScreen = new GameScreen(assets, platform, screenManager, preferences, settings, tweenManager, progress);
	}

	public void showGameScreen()
	{
		if (gameScreen == null)
			createGameScreen();

		setScreen(gameScreen);

		// The intro screen is disposed only after the new screen is set, and nulled so a later
		// call does not dispose it twice.
		if (introScreen != null)
		{
			introScreen.dispose();
			introScreen = null;
		}

		// Cleared so the next call builds a fresh GameScreen instead of showing this one again.
		gameScreen = null;
	}
}
