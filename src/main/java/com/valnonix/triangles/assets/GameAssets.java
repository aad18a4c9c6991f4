/*
 * Loads the game's textures, atlas regions, nine-patches, animations, fonts and text bundle
 * through one libGDX AssetManager, and hands them out. loadAll only queues the files. The caller
 * must then call update repeatedly until it returns true, and only after that may any getter run,
 * because every getter reads from the manager. Each getter builds its object on first call, keeps
 * it in a field and returns that same object afterwards, so one-time changes such as vertical
 * flips, texture filters and font colour and scale are applied once. dispose releases the
 * manager's files and the fonts generated here.
 */
package com.valnonix.triangles.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.b.ui.ButtonState;

/**
 * Every cached field below starts null. A null field is the only signal a getter uses to decide
 * whether to build the asset, so clearing a field would make the next call rebuild it.
 */
public class GameAssets {
    /**
     * Each path is the key given both to load in loadAll and to get in the getters, so the two
     * must match exactly. Keeping them in one field per file means a rename here changes both
     * sides at once.
     */
    private final String backgroundFileName = "background.png";
    private final String triangleAtlasPath = "triangle.atlas";
    private final String changeAnimationAtlasPath = "change_animation.atlas";
    private final String mergeAnimationAtlasPath = "merge_animation.atlas";
    private final String mergeBackgroundAtlasPath = "merge_background.atlas";
    private final String gameAtlasPath = "game.atlas";
    private final String calibriFontPath = "calibrib.ttf";
    private final String balooFontPath = "BalooBhai-Regular.ttf";

    /**
     * The bundle is loaded under the base name "game", not a file path, and is cached here by
     * getGameData.
     */
    private I18NBundle gameData;
    private Texture backgroundTexture;
    private TextureAtlas.AtlasRegion shadowRegion;
    private TextureAtlas.AtlasRegion wipeRegion;
    /**
     * These arrays hold the result of loadRegions, with the regions already flipped. Callers
     * receive the cached array itself, not a fresh one.
     */
    private Array<TextureAtlas.AtlasRegion> triangleRegions;
    private Array<TextureAtlas.AtlasRegion> numberRegions;
    private Array<TextureAtlas.AtlasRegion> dropTargetRegions;
    private Array<TextureAtlas.AtlasRegion> mergeARegions;
    private Array<TextureAtlas.AtlasRegion> mergeARegionsFlipped;
    private Array<TextureAtlas.AtlasRegion> mergeCRegions;
    /**
     * Each animation is built with the frame duration passed to its getter's first call; later
     * calls return it unchanged whatever duration they pass.
     */
    private Animation routeAAnimation;
    private Animation routeAFlippedAnimation;
    private Animation routeCAnimation;
    private Animation changeOutAnimation;
    private Animation changeInAnimation;
    /**
     * Fonts are generated at run time from the FreeType generators, not loaded as files, so the
     * asset manager does not track them and dispose frees each one that was created.
     */
    private BitmapFont calibri150Font;
    private BitmapFont baloo110Font;
    private BitmapFont baloo110YellowFont;
    private BitmapFont calibri75Font;
    private BitmapFont baloo75YellowFont;
    private BitmapFont calibri60Font;
    private BitmapFont calibri50Font;
    private BitmapFont calibri40Font;
    private TextureAtlas.AtlasRegion swapButton;
    private TextureAtlas.AtlasRegion flipButton;
    private TextureAtlas.AtlasRegion rotatingArrows;
    private Animation binAnimation;

    private NinePatch fadeLineBottom;
    private NinePatch messageBoxHeaderBlue;
    private NinePatch messageBoxHeaderPink;
    private NinePatch messageBoxHeaderCyan;
    private NinePatch messageBoxBody;
    private NinePatch blankButtonSprite;
    private NinePatch blankButtonClickedSprite;
    private TextureAtlas.AtlasRegion whiteCircle;
    private TextureAtlas.AtlasRegion greyCircle;
    private TextureAtlas.AtlasRegion homeIcon;
    private TextureAtlas.AtlasRegion gearIcon;
    private TextureAtlas.AtlasRegion checkmarkIcon;
    private TextureAtlas.AtlasRegion coinIcon;

    private TextureAtlas.AtlasRegion gamesControllerIcon;
    private TextureAtlas.AtlasRegion facebookIcon;
    private TextureAtlas.AtlasRegion gamesLeaderboardsIcon;

    private TextureAtlas.AtlasRegion crossIcon;
    private TextureAtlas.AtlasRegion questionIcon;
    private TextureAtlas.AtlasRegion returnIcon;
    private TextureAtlas.AtlasRegion reviewIcon;
    private TextureAtlas.AtlasRegion shareIcon;
    private TextureAtlas.AtlasRegion rightArrowIcon;
    private TextureAtlas.AtlasRegion playLevel1Image;
    private TextureAtlas.AtlasRegion playLevel2Image;
    private TextureAtlas.AtlasRegion audioOnIcon;
    private TextureAtlas.AtlasRegion audioOffIcon;
    private TextureAtlas.AtlasRegion musicOnIcon;
    private TextureAtlas.AtlasRegion musicOffIcon;

    private TextureAtlas.AtlasRegion blankButton;
    private TextureAtlas.AtlasRegion blankButtonClicked;
    private TextureAtlas.AtlasRegion pauseButton;
    private TextureAtlas.AtlasRegion pauseButtonClicked;
    private TextureAtlas.AtlasRegion pauseButtonDisabled;
    private TextureAtlas.AtlasRegion gamePadButton;
    private TextureAtlas.AtlasRegion gamePadButtonClicked;
    private TextureAtlas.AtlasRegion shoppingButton;
    private TextureAtlas.AtlasRegion shoppingButtonClicked;
    private TextureAtlas.AtlasRegion undoButton;
    private TextureAtlas.AtlasRegion undoButtonClicked;
    private TextureAtlas.AtlasRegion undoButtonDisabled;
    private TextureAtlas.AtlasRegion refreshButton;
    private TextureAtlas.AtlasRegion refreshButtonClicked;
    private TextureAtlas.AtlasRegion refreshButtonDisabled;
    private TextureAtlas.AtlasRegion binButtonDisabled;
    private TextureAtlas.AtlasRegion wipeButton;
    private TextureAtlas.AtlasRegion wipeButtonClicked;
    private TextureAtlas.AtlasRegion wipeButtonDisabled;
    private TextureAtlas.AtlasRegion settingsButton;
    private TextureAtlas.AtlasRegion settingsButtonClicked;
    private TextureAtlas.AtlasRegion helpButton;
    private TextureAtlas.AtlasRegion helpButtonClicked;
    private TextureAtlas.AtlasRegion leaderboardButton;
    private TextureAtlas.AtlasRegion leaderboardButtonClicked;
    private TextureAtlas.AtlasRegion reviewButton;
    private TextureAtlas.AtlasRegion reviewButtonClicked;
    private TextureAtlas.AtlasRegion shareButton;
    private TextureAtlas.AtlasRegion shareButtonClicked;
    private TextureAtlas.AtlasRegion blackSquare;

    /**
     * Owns every file queued in loadAll. Its get throws if the asked-for file has not finished
     * loading, which is why the getters are only usable after update has returned true.
     */
    private final AssetManager assetManager;

    public GameAssets() {
        assetManager = new AssetManager();
        // Resolves the font paths against the application's internal assets, the same place the
        // manager's default loaders look for the other files.
        com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver resolver = new com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver();
        // The manager has no built-in loader for FreeTypeFontGenerator, so it is registered here.
        // Without this line, the two font loads queued in loadAll would fail.
        assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
    }

    public void loadAll() {
        // Only queues the files; nothing is read until update is called. I18NBundle takes "game"
        // as a base name and picks the properties file that matches the default locale.
        assetManager.load("game", I18NBundle.class);
        assetManager.load(calibriFontPath, FreeTypeFontGenerator.class);
        assetManager.load(balooFontPath, FreeTypeFontGenerator.class);
        assetManager.load(triangleAtlasPath, TextureAtlas.class);
        assetManager.load(changeAnimationAtlasPath, TextureAtlas.class);
        assetManager.load(mergeAnimationAtlasPath, TextureAtlas.class);
        assetManager.load(mergeBackgroundAtlasPath, TextureAtlas.class);
        assetManager.load(gameAtlasPath, TextureAtlas.class);
        assetManager.load(backgroundFileName, Texture.class);
    }

    /**
     * Advances the queued loading by one step and returns true once every file from loadAll is
     * loaded. It is meant to be called every frame, for example from a loading screen, until it
     * returns true.
     */
    public boolean update() {
        return assetManager.update();
    }

    /**
     * After this runs, the cached fields still hold their old references, so the getters must not
     * be called again on this instance.
     */
    public void dispose() {
        Gdx.app.log("Fusion-Triangles", "gameAssetManager.dispose");
        // Unloads everything the manager loaded: atlases, background texture, font generators and
        // the bundle. That also disposes the textures behind every cached region, nine-patch and
        // animation frame.
        assetManager.dispose();
        // The generated fonts own their glyph textures; the asset manager does not hold them.
        for (BitmapFont font : new BitmapFont[] {calibri150Font, baloo110Font, baloo110YellowFont, calibri75Font,
                baloo75YellowFont, calibri60Font, calibri50Font, calibri40Font}) {
            // Fonts are created lazily, so any that were never asked for are still null and are
            // skipped.
            if (font != null) font.dispose();
        }
    }

    /**
     * createPatch builds a new NinePatch from the region's split data on every call, so caching
     * keeps one instance. It throws if the atlas lacks the named region. Unlike the single regions
     * below, the nine-patches are not flipped.
     */
    public NinePatch getFadeLineBottom() {
        if (fadeLineBottom == null) {
            fadeLineBottom = assetManager.get(gameAtlasPath, TextureAtlas.class).createPatch("fade_line_bottom");
        }
        return fadeLineBottom;
    }

    public NinePatch getMessageBoxHeaderBlue() {
        if (messageBoxHeaderBlue == null) {
            messageBoxHeaderBlue = assetManager.get(gameAtlasPath, TextureAtlas.class).createPatch("message_box_header_2d_blue");
        }
        return messageBoxHeaderBlue;
    }

    public NinePatch getMessageBoxHeaderPink() {
        if (messageBoxHeaderPink == null) {
            messageBoxHeaderPink = assetManager.get(gameAtlasPath, TextureAtlas.class).createPatch("message_box_header_2d_pink");
        }
        return messageBoxHeaderPink;
    }

    public NinePatch getMessageBoxHeaderCyan() {
        if (messageBoxHeaderCyan == null) {
            messageBoxHeaderCyan = assetManager.get(gameAtlasPath, TextureAtlas.class).createPatch("message_box_header_2d_cyan");
        }
        return messageBoxHeaderCyan;
    }

    public NinePatch getMessageBoxBody() {
        if (messageBoxBody == null) {
            messageBoxBody = assetManager.get(gameAtlasPath, TextureAtlas.class).createPatch("message_box_body_2d");
        }
        return messageBoxBody;
    }

    public NinePatch getBlankButtonSprite() {
        if (blankButtonSprite == null) {
            blankButtonSprite = assetManager.get(gameAtlasPath, TextureAtlas.class).createPatch("blank_button_2d");
        }
        return blankButtonSprite;
    }

    public NinePatch getBlankButtonClickedSprite() {
        if (blankButtonClickedSprite == null) {
            blankButtonClickedSprite = assetManager.get(gameAtlasPath, TextureAtlas.class).createPatch("blank_button_2d_clicked");
        }
        return blankButtonClickedSprite;
    }

    /**
     * The background is a standalone texture rather than an atlas region, so it is fetched by file
     * name.
     */
    public Texture getBackgroundTexture() {
        if (backgroundTexture == null) {
            backgroundTexture = assetManager.get(backgroundFileName, Texture.class);
            // Linear filtering smooths the texture when it is drawn larger or smaller than its
            // pixel size. It is set once, on first access.
            backgroundTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        return backgroundTexture;
    }

    /**
     * TextureRegion.flip toggles, so flipping a second time would undo the first. The null check
     * makes the vertical flip happen exactly once. findRegion returns null for a name absent from
     * the atlas, and the flip call would then throw a NullPointerException.
     */
    public TextureAtlas.AtlasRegion getWhiteCircle() {
        if (whiteCircle == null) {
            whiteCircle = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("white_circle");
            whiteCircle.flip(false, true);
        }
        return whiteCircle;
    }

    public TextureAtlas.AtlasRegion getGreyCircle() {
        if (greyCircle == null) {
            greyCircle = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("grey_circle");
            greyCircle.flip(false, true);
        }
        return greyCircle;
    }

    public TextureAtlas.AtlasRegion getHomeIcon() {
        if (homeIcon == null) {
            homeIcon = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("home");
            homeIcon.flip(false, true);
        }
        return homeIcon;
    }

    public TextureAtlas.AtlasRegion getGearIcon() {
        if (gearIcon == null) {
            gearIcon = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("gear");
            gearIcon.flip(false, true);
        }
        return gearIcon;
    }

    public TextureAtlas.AtlasRegion getCheckmarkIcon() {
        if (checkmarkIcon == null) {
            checkmarkIcon = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("checkmark");
            checkmarkIcon.flip(false, true);
        }
        return checkmarkIcon;
    }

    public TextureAtlas.AtlasRegion getCoinIcon() {
        if (coinIcon == null) {
            coinIcon = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("coin");
            coinIcon.flip(false, true);
        }
        return coinIcon;
    }

    /**
     * Declared next to its getter rather than with the other fields, but it follows the same lazy,
     * flip-once pattern.
     */
    private TextureAtlas.AtlasRegion coinsIcon;
    public TextureAtlas.AtlasRegion getCoinsIcon() {
        if (coinsIcon == null) {
            coinsIcon = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("coins");
            coinsIcon.flip(false, true);
        }
        return coinsIcon;
    }

    public TextureAtlas.AtlasRegion getCrossIcon() {
        if (crossIcon == null) {
            crossIcon = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("cross");
            crossIcon.flip(false, true);
        }
        return crossIcon;
    }

    public TextureAtlas.AtlasRegion getFacebookIcon() {
        if (facebookIcon == null) {
            facebookIcon = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("facebook_icon");
            facebookIcon.flip(false, true);
        }
        return facebookIcon;
    }

    public TextureAtlas.AtlasRegion getGamesControllerIcon() {
        if (gamesControllerIcon == null) {
            gamesControllerIcon = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("games_controller_white");
            gamesControllerIcon.flip(false, true);
        }
        return gamesControllerIcon;
    }

    public TextureAtlas.AtlasRegion getGamesLeaderboardsIcon() {
        if (gamesLeaderboardsIcon == null) {
            gamesLeaderboardsIcon = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("games_leaderboards_white");
            gamesLeaderboardsIcon.flip(false, true);
        }
        return gamesLeaderboardsIcon;
    }

    public TextureAtlas.AtlasRegion getQuestionIcon() {
        if (questionIcon == null) {
            questionIcon = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("question");
            questionIcon.flip(false, true);
        }
        return questionIcon;
    }

    public TextureAtlas.AtlasRegion getReturnIcon() {
        if (returnIcon == null) {
            returnIcon = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("return");
            returnIcon.flip(false, true);
        }
        return returnIcon;
    }

    public TextureAtlas.AtlasRegion getReviewIcon() {
        if (reviewIcon == null) {
            reviewIcon = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("review");
            reviewIcon.flip(false, true);
        }
        return reviewIcon;
    }

    public TextureAtlas.AtlasRegion getShareIcon() {
        if (shareIcon == null) {
            shareIcon = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("share");
            shareIcon.flip(false, true);
        }
        return shareIcon;
    }

    public TextureAtlas.AtlasRegion getRightArrowIcon() {
        if (rightArrowIcon == null) {
            rightArrowIcon = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("right");
            rightArrowIcon.flip(false, true);
        }
        return rightArrowIcon;
    }

    public TextureAtlas.AtlasRegion getPlayLevel1Image() {
        if (playLevel1Image == null) {
            playLevel1Image = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("play_level1_image");
            playLevel1Image.flip(false, true);
        }
        return playLevel1Image;
    }

    public TextureAtlas.AtlasRegion getPlayLevel2Image() {
        if (playLevel2Image == null) {
            playLevel2Image = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("play_level2_image");
            playLevel2Image.flip(false, true);
        }
        return playLevel2Image;
    }

    public TextureAtlas.AtlasRegion getAudioOnIcon() {
        if (audioOnIcon == null) {
            audioOnIcon = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("audioOn");
            audioOnIcon.flip(false, true);
        }
        return audioOnIcon;
    }

    public TextureAtlas.AtlasRegion getAudioOffIcon() {
        if (audioOffIcon == null) {
            audioOffIcon = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("audioOff");
            audioOffIcon.flip(false, true);
        }
        return audioOffIcon;
    }

    public TextureAtlas.AtlasRegion getMusicOnIcon() {
        if (musicOnIcon == null) {
            musicOnIcon = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("musicOn");
            musicOnIcon.flip(false, true);
        }
        return musicOnIcon;
    }

    public TextureAtlas.AtlasRegion getMusicOffIcon() {
        if (musicOffIcon == null) {
            musicOffIcon = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("musicOff");
            musicOffIcon.flip(false, true);
        }
        return musicOffIcon;
    }

    /**
     * Two-state buttons load and flip the normal and clicked regions together. The normal field
     * alone therefore marks both as loaded, and the clicked field is never null once the normal
     * one is set.
     */
    public TextureAtlas.AtlasRegion getSettingsButton(ButtonState buttonState) {
        if (settingsButton == null) {
            TextureAtlas atlas = assetManager.get(gameAtlasPath, TextureAtlas.class);
            settingsButton = atlas.findRegion("settings_button");
            settingsButton.flip(false, true);
            settingsButtonClicked = atlas.findRegion("settings_button_clicked");
            settingsButtonClicked.flip(false, true);
        }
        // Only ButtonState.clicked selects the clicked image. Any other value, including disabled
        // or null, gets the normal region, since the comparison uses == and does not throw.
        return buttonState == ButtonState.clicked ? settingsButtonClicked : settingsButton;
    }

    public TextureAtlas.AtlasRegion getGamePadButton(ButtonState buttonState) {
        if (gamePadButton == null) {
            TextureAtlas atlas = assetManager.get(gameAtlasPath, TextureAtlas.class);
            gamePadButton = atlas.findRegion("game_pad_button");
            gamePadButton.flip(false, true);
            gamePadButtonClicked = atlas.findRegion("game_pad_button_clicked");
            gamePadButtonClicked.flip(false, true);
        }
        return buttonState == ButtonState.clicked ? gamePadButtonClicked : gamePadButton;
    }

    public TextureAtlas.AtlasRegion getShoppingButton(ButtonState buttonState) {
        if (shoppingButton == null) {
            TextureAtlas atlas = assetManager.get(gameAtlasPath, TextureAtlas.class);
            shoppingButton = atlas.findRegion("shopping_button");
            shoppingButton.flip(false, true);
            shoppingButtonClicked = atlas.findRegion("shopping_button_clicked");
            shoppingButtonClicked.flip(false, true);
        }
        return buttonState == ButtonState.clicked ? shoppingButtonClicked : shoppingButton;
    }

    /**
     * The atlas is read for only two blank-button regions, so there is no disabled image to
     * return.
     */
    public TextureAtlas.AtlasRegion getBlankButton(ButtonState buttonState) {
        if (blankButton == null) {
            TextureAtlas atlas = assetManager.get(gameAtlasPath, TextureAtlas.class);
            blankButton = atlas.findRegion("blank_button");
            blankButton.flip(false, true);
            blankButtonClicked = atlas.findRegion("blank_button_clicked");
            blankButtonClicked.flip(false, true);
        }
        if (buttonState == ButtonState.clicked) {
            return blankButtonClicked;
        } else if (buttonState == ButtonState.disabled) {
            // A disabled blank button reuses the normal region, so it looks the same as an enabled
            // one.
            return blankButton;
        } else {
            return blankButton;
        }
    }

    /**
     * Three-state buttons load all three regions on first call, keyed on the normal field alone.
     * All three must exist in the atlas, or the flip of the missing one throws.
     */
    public TextureAtlas.AtlasRegion getRefreshButton(ButtonState buttonState) {
        if (refreshButton == null) {
            TextureAtlas atlas = assetManager.get(gameAtlasPath, TextureAtlas.class);
            refreshButton = atlas.findRegion("refresh_button");
            refreshButton.flip(false, true);
            refreshButtonClicked = atlas.findRegion("refresh_button_clicked");
            refreshButtonClicked.flip(false, true);
            refreshButtonDisabled = atlas.findRegion("refresh_button_disabled");
            refreshButtonDisabled.flip(false, true);
        }
        // Clicked and disabled are checked in turn; any other state, including null, falls through
        // to the normal region.
        if (buttonState == ButtonState.clicked) {
            return refreshButtonClicked;
        } else if (buttonState == ButtonState.disabled) {
            return refreshButtonDisabled;
        } else {
            return refreshButton;
        }
    }

    public TextureAtlas.AtlasRegion getUndoButton(ButtonState buttonState) {
        if (undoButton == null) {
            TextureAtlas atlas = assetManager.get(gameAtlasPath, TextureAtlas.class);
            undoButton = atlas.findRegion("undo_button");
            undoButton.flip(false, true);
            undoButtonClicked = atlas.findRegion("undo_button_clicked");
            undoButtonClicked.flip(false, true);
            undoButtonDisabled = atlas.findRegion("undo_button_disabled");
            undoButtonDisabled.flip(false, true);
        }
        if (buttonState == ButtonState.clicked) {
            return undoButtonClicked;
        } else if (buttonState == ButtonState.disabled) {
            return undoButtonDisabled;
        } else {
            return undoButton;
        }
    }

    public TextureAtlas.AtlasRegion getHelpButton(ButtonState buttonState) {
        if (helpButton == null) {
            TextureAtlas atlas = assetManager.get(gameAtlasPath, TextureAtlas.class);
            helpButton = atlas.findRegion("help_button");
            helpButton.flip(false, true);
            helpButtonClicked = atlas.findRegion("help_button_clicked");
            helpButtonClicked.flip(false, true);
        }
        return buttonState == ButtonState.clicked ? helpButtonClicked : helpButton;
    }

    public TextureAtlas.AtlasRegion getLeaderboardButton(ButtonState buttonState) {
        if (leaderboardButton == null) {
            TextureAtlas atlas = assetManager.get(gameAtlasPath, TextureAtlas.class);
            leaderboardButton = atlas.findRegion("leaderboard_button");
            leaderboardButton.flip(false, true);
            leaderboardButtonClicked = atlas.findRegion("leaderboard_button_clicked");
            leaderboardButtonClicked.flip(false, true);
        }
        return buttonState == ButtonState.clicked ? leaderboardButtonClicked : leaderboardButton;
    }

    public TextureAtlas.AtlasRegion getReviewButton(ButtonState buttonState) {
        if (reviewButton == null) {
            TextureAtlas atlas = assetManager.get(gameAtlasPath, TextureAtlas.class);
            reviewButton = atlas.findRegion("review_button");
            reviewButton.flip(false, true);
            reviewButtonClicked = atlas.findRegion("review_button_clicked");
            reviewButtonClicked.flip(false, true);
        }
        return buttonState == ButtonState.clicked ? reviewButtonClicked : reviewButton;
    }

    public TextureAtlas.AtlasRegion getShareButton(ButtonState buttonState) {
        if (shareButton == null) {
            TextureAtlas atlas = assetManager.get(gameAtlasPath, TextureAtlas.class);
            shareButton = atlas.findRegion("share_button");
            shareButton.flip(false, true);
            shareButtonClicked = atlas.findRegion("share_button_clicked");
            shareButtonClicked.flip(false, true);
        }
        return buttonState == ButtonState.clicked ? shareButtonClicked : shareButton;
    }

    public TextureAtlas.AtlasRegion getPauseButton(ButtonState buttonState) {
        if (pauseButton == null) {
            TextureAtlas atlas = assetManager.get(gameAtlasPath, TextureAtlas.class);
            pauseButton = atlas.findRegion("pause_button");
            pauseButton.flip(false, true);
            pauseButtonClicked = atlas.findRegion("pause_button_clicked");
            pauseButtonClicked.flip(false, true);
            pauseButtonDisabled = atlas.findRegion("pause_button_disabled");
            pauseButtonDisabled.flip(false, true);
        }
        if (buttonState == ButtonState.clicked) {
            return pauseButtonClicked;
        } else if (buttonState == ButtonState.disabled) {
            return pauseButtonDisabled;
        } else {
            return pauseButton;
        }
    }

    public TextureAtlas.AtlasRegion getWipeButton(ButtonState buttonState) {
        if (wipeButton == null) {
            TextureAtlas atlas = assetManager.get(gameAtlasPath, TextureAtlas.class);
            wipeButton = atlas.findRegion("wipe_button");
            wipeButton.flip(false, true);
            wipeButtonClicked = atlas.findRegion("wipe_button_clicked");
            wipeButtonClicked.flip(false, true);
            wipeButtonDisabled = atlas.findRegion("wipe_button_disabled");
            wipeButtonDisabled.flip(false, true);
        }
        if (buttonState == ButtonState.clicked) {
            return wipeButtonClicked;
        } else if (buttonState == ButtonState.disabled) {
            return wipeButtonDisabled;
        } else {
            return wipeButton;
        }
    }

    /**
     * Unlike most region getters, this one returns the region as stored in the atlas, without a
     * vertical flip. The same holds for getFlipButton and getBlackSquare.
     */
    public TextureAtlas.AtlasRegion getSwapButton() {
        if (swapButton == null) {
            swapButton = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("swap_button");
        }
        return swapButton;
    }

    public TextureAtlas.AtlasRegion getFlipButton() {
        if (flipButton == null) {
            flipButton = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("flip_button");
        }
        return flipButton;
    }

    public TextureAtlas.AtlasRegion getBlackSquare() {
        if (blackSquare == null) {
            blackSquare = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("black_square");
        }
        return blackSquare;
    }

    /**
     * Fetched from the game atlas and flipped once, like the icons above it.
     */
    public TextureAtlas.AtlasRegion getRotatingArrows() {
        if (rotatingArrows == null) {
            rotatingArrows = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("rotating_arrows");
            rotatingArrows.flip(false, true);
        }
        return rotatingArrows;
    }

    /**
     * The frames are every region named "bin_button", flipped vertically by loadRegions.
     * PlayMode.NORMAL plays them once and then holds the last frame. A frameDuration passed after
     * the first call has no effect.
     */
    public Animation getBinAnimation(float frameDuration) {
        if (binAnimation == null) {
            binAnimation = new Animation(frameDuration, loadRegions("bin_button", gameAtlasPath), Animation.PlayMode.NORMAL);
        }
        return binAnimation;
    }

    /**
     * The disabled bin image is a single region with its own name, separate from the animated
     * "bin_button" frames.
     */
    public TextureAtlas.AtlasRegion getBinButtonDisabled() {
        if (binButtonDisabled == null) {
            binButtonDisabled = assetManager.get(gameAtlasPath, TextureAtlas.class).findRegion("bin_button_disabled");
            binButtonDisabled.flip(false, true);
        }
        return binButtonDisabled;
    }

    /**
     * The shadow and wipe regions come from the triangle atlas rather than the game atlas. The
     * triangle atlas also supplies the triangle, number and drop-target arrays.
     */
    public TextureAtlas.AtlasRegion getShadowRegion() {
        if (shadowRegion == null) {
            shadowRegion = assetManager.get(triangleAtlasPath, TextureAtlas.class).findRegion("shadow");
            shadowRegion.flip(false, true);
        }
        return shadowRegion;
    }

    public TextureAtlas.AtlasRegion getWipeRegion() {
        if (wipeRegion == null) {
            wipeRegion = assetManager.get(triangleAtlasPath, TextureAtlas.class).findRegion("wipe");
            wipeRegion.flip(false, true);
        }
        return wipeRegion;
    }

    /**
     * The returned array holds every region named "triangle". Callers choose a frame by its
     * position in this array.
     */
    public Array<TextureAtlas.AtlasRegion> getTriangleRegions() {
        if (triangleRegions == null) {
            triangleRegions = loadRegions("triangle", triangleAtlasPath);
        }
        return triangleRegions;
    }

    public Array<TextureAtlas.AtlasRegion> getNumberRegions() {
        if (numberRegions == null) {
            numberRegions = loadRegions("number", triangleAtlasPath);
        }
        return numberRegions;
    }

    public Array<TextureAtlas.AtlasRegion> getDropTargetRegions() {
        if (dropTargetRegions == null) {
            dropTargetRegions = loadRegions("drop_target", triangleAtlasPath);
        }
        return dropTargetRegions;
    }

    public Array<TextureAtlas.AtlasRegion> getMergeARegions() {
        if (mergeARegions == null) {
            mergeARegions = loadRegions("merge-a", mergeBackgroundAtlasPath);
        }
        return mergeARegions;
    }

    /**
     * Loads the same "merge-a" frames as getMergeARegions but passes flip true, so each region is
     * mirrored horizontally as well as vertically.
     */
    public Array<TextureAtlas.AtlasRegion> getMergeARegionsFlipped() {
        if (mergeARegionsFlipped == null) {
            mergeARegionsFlipped = loadRegions("merge-a", mergeBackgroundAtlasPath, true);
        }
        return mergeARegionsFlipped;
    }

    public Array<TextureAtlas.AtlasRegion> getMergeCRegions() {
        if (mergeCRegions == null) {
            mergeCRegions = loadRegions("merge-c", mergeBackgroundAtlasPath);
        }
        return mergeCRegions;
    }

    /**
     * Route animations come from the merge animation atlas, while the merge background arrays come
     * from a different atlas. Each is built once, with the frame duration given on the first call.
     */
    public Animation getRouteAAnimation(float frameDuration) {
        if (routeAAnimation == null) {
            routeAAnimation = new Animation(frameDuration, loadRegions("route_a", mergeAnimationAtlasPath), Animation.PlayMode.NORMAL);
        }
        return routeAAnimation;
    }

    /**
     * The same "route_a" frames as getRouteAAnimation, mirrored horizontally by passing flip true
     * to loadRegions.
     */
    public Animation getRouteAFlippedAnimation(float frameDuration) {
        if (routeAFlippedAnimation == null) {
            routeAFlippedAnimation = new Animation(frameDuration, loadRegions("route_a", mergeAnimationAtlasPath, true), Animation.PlayMode.NORMAL);
        }
        return routeAFlippedAnimation;
    }

    public Animation getRouteCAnimation(float frameDuration) {
        if (routeCAnimation == null) {
            routeCAnimation = new Animation(frameDuration, loadRegions("route_c", mergeAnimationAtlasPath), Animation.PlayMode.NORMAL);
        }
        return routeCAnimation;
    }

    /**
     * The change-in and change-out animations both read the change animation atlas and differ only
     * in the region name used.
     */
    public Animation getChangeInAnimation(float frameDuration) {
        if (changeInAnimation == null) {
            changeInAnimation = new Animation(frameDuration, loadRegions("change_in", changeAnimationAtlasPath), Animation.PlayMode.NORMAL);
        }
        return changeInAnimation;
    }

    public Animation getChangeOutAnimation(float frameDuration) {
        if (changeOutAnimation == null) {
            changeOutAnimation = new Animation(frameDuration, loadRegions("change_out", changeAnimationAtlasPath), Animation.PlayMode.NORMAL);
        }
        return changeOutAnimation;
    }

    /**
     * Each font getter generates its own BitmapFont at a fixed pixel size, then sets a colour and
     * a vertical scale once. Two getters that use the same size and face still yield two separate
     * fonts, each with its own glyph textures.
     */
    public BitmapFont getCalibri150Font() {
        if (calibri150Font == null) {
            calibri150Font = createFont(150, calibriFontPath);
            calibri150Font.setColor(1, 1, 1, 1);
            // A y scale of -1 turns the glyphs upside down, the same vertical flip applied to the
            // atlas regions, so text and images share one orientation.
            calibri150Font.getData().setScale(1, -1);
        }
        return calibri150Font;
    }

    public BitmapFont getBaloo110YellowFont() {
        if (baloo110YellowFont == null) {
            baloo110YellowFont = createFont(110, balooFontPath);
            // Colour components run from 0 to 1, so 231f / 255f is about 0.906 and 135f / 255f is
            // about 0.529. With full green and alpha, the font colour is RGB 231, 255, 135.
            baloo110YellowFont.setColor(231f / 255f, 1, 135f / 255f, 1);
            baloo110YellowFont.getData().setScale(1, -1);
        }
        return baloo110YellowFont;
    }

    public BitmapFont getBaloo110Font() {
        if (baloo110Font == null) {
            baloo110Font = createFont(110, balooFontPath);
            baloo110Font.setColor(1, 1, 1, 1);
            baloo110Font.getData().setScale(1, -1);
        }
        return baloo110Font;
    }

    public BitmapFont getBaloo75YellowFont() {
        if (baloo75YellowFont == null) {
            baloo75YellowFont = createFont(75, balooFontPath);
            baloo75YellowFont.setColor(231f / 255f, 1, 135f / 255f, 1);
            baloo75YellowFont.getData().setScale(1, -1);
        }
        return baloo75YellowFont;
    }

    public BitmapFont getCalibri60Font() {
        if (calibri60Font == null) {
            calibri60Font = createFont(60, calibriFontPath);
            calibri60Font.setColor(1, 1, 1, 1);
            calibri60Font.getData().setScale(1, -1);
        }
        return calibri60Font;
    }

    public BitmapFont getCalibri50Font() {
        if (calibri50Font == null) {
            calibri50Font = createFont(50, calibriFontPath);
            calibri50Font.setColor(1, 1, 1, 1);
            calibri50Font.getData().setScale(1, -1);
        }
        return calibri50Font;
    }

    public BitmapFont getCalibri75Font() {
        if (calibri75Font == null) {
            calibri75Font = createFont(75, calibriFontPath);
            calibri75Font.setColor(1, 1, 1, 1);
            calibri75Font.getData().setScale(1, -1);
        }
        return calibri75Font;
    }

    public BitmapFont getCalibri40Font() {
        if (calibri40Font == null) {
            calibri40Font = createFont(40, calibriFontPath);
            calibri40Font.setColor(1, 1, 1, 1);
            calibri40Font.getData().setScale(1, -1);
        }
        return calibri40Font;
    }

    /**
     * Defaults to no horizontal flip. The vertical flip is applied in every case.
     */
    private Array<TextureAtlas.AtlasRegion> loadRegions(String regionName, String atlasPath) {
        return loadRegions(regionName, atlasPath, false);
    }

    /**
     * findRegions collects every region in the atlas with the given name, such as the numbered
     * frames of an animation. If none match, the loop does nothing and an empty array is returned.
     * The regions are flipped in place, so callers should cache the result, as every getter here
     * does.
     */
    private Array<TextureAtlas.AtlasRegion> loadRegions(String regionName, String atlasPath, boolean flip) {
        Array<TextureAtlas.AtlasRegion> regions = assetManager.get(atlasPath, TextureAtlas.class).findRegions(regionName);
        for (TextureAtlas.AtlasRegion region : regions) {
            // The x flip comes from the argument and the y flip is always applied. For example,
            // loadRegions("route_a", path, true) calls flip(true, true) on each frame, while the
            // two-argument overload calls flip(false, true).
            region.flip(flip, true);
        }
        return regions;
    }

    /**
     * Needs the "game" bundle queued in loadAll to have finished loading; get throws otherwise.
     */
    public I18NBundle getGameData() {
        if (gameData == null) {
            gameData = assetManager.get("game", I18NBundle.class);
        }
        return gameData;
    }

    /**
     * The generator comes from the asset manager, so one generator per font file serves every size
     * made from that face. The font it returns is not tracked by the manager.
     */
    private BitmapFont createFont(int size, String fontPath) {
        FreeTypeFontGenerator generator = assetManager.get(fontPath, FreeTypeFontGenerator.class);
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        // Linear min and mag filters keep the glyph textures smooth when text is drawn scaled,
        // matching the filtering used for the background.
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        parameter.size = size;
        // Sets the generator's face so that glyphs render at the given pixel height. The generator
        // is shared, so this changes its state for whichever font is created next.
        generator.scaleForPixelHeight(size);

        // Each call rasterises the glyphs into new textures owned by the returned font, which is
        // why the getters call this only once per font.
        return generator.generateFont(parameter);
    }
}
