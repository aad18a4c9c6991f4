/*
 * Runs one game of the triangle-merging puzzle: it builds the HUD, the power buttons, the grid and
 * the tray of pieces, and routes touches to them in a fixed priority order. A drop on the grid
 * reports points through the grid listener, which either ends the game when the grid is full or
 * deals new pieces and records an undo snapshot. Pause, help, shop, settings and game-over
 * overlays are shown through the shared panel transition, and finish listeners chain one overlay
 * after another once the current one has closed. The state field gates the buttons and decides
 * whether a new game may start, and it is saved to and loaded from the undo history whenever the
 * screen is hidden, shown or resized.
 */
package com.valnonix.triangles.gameplay;

import com.b.ui.ButtonState;
import com.b.ui.HorizontalAlign;
import com.b.ui.VerticalAlign;
import com.b.ui.ViewListener;
import com.ui.widget.CounterLabel;
import com.ui.widget.FadeWidget;
import com.ui.widget.Label2;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.IntArray;
import com.valnonix.triangles.assets.GameAssets;
import com.valnonix.triangles.actors2.Flippable;
import com.valnonix.triangles.game.GameProgress;
import com.valnonix.triangles.game.LevelStatus;
import com.valnonix.triangles.game.Screen;
import com.valnonix.triangles.game.ScreenManager;
import com.valnonix.triangles.board.GridController;
import com.valnonix.triangles.board2.DefaultTilePanel;
import com.valnonix.triangles.board2.TileGenerator;
import com.valnonix.triangles.board2.TilePanel;
import com.valnonix.triangles.board2.UndoHistory;
import com.valnonix.triangles.scene.SceneAdapter;
import com.valnonix.triangles.overlay.GameOverPanel;
import com.valnonix.triangles.overlay.PauseMenu;
import com.valnonix.triangles.overlay.SettingsDialog;
import com.valnonix.triangles.overlay.ShareDialog;
import com.valnonix.triangles.overlay.ShopPanel;
import com.valnonix.triangles.overlay.TutorialPanel;
import com.valnonix.triangles.shop.transition.PanelTransition;
import com.valnonix.triangles.ui.widget.IconButton;
import com.valnonix.triangles.ui.widget.LabeledIconButton;
import com.valnonix.triangles.ui.widget.ScoreLabel;
import com.valnonix.triangles.ui.widget.ToggleButton;
import com.valnonix.triangles.settings.GameSettings;
import com.valnonix.triangles.settings.SoundEffect;
import com.valnonix.triangles.settings.SoundManager;
import aurelienribon.tweenengine.TweenManager;

import java.util.Locale;

/**
 * Screen that owns the board, tray, HUD and overlays for a single level, keeping coins, high score
 * and undo snapshots in step with play.
 */
public class GameScreen extends SceneAdapter {

   private final GameAssets assets;
   private final TweenManager tweenManager;
   private final ViewListener viewListener;
   private final GameProgress progress;
   /**
    * Scratch array handed to the tray's copySolution when pieces are re-dealt after a reset.
    */
   private IntArray trayPieces;
   private final ScreenManager screenManager;
   private GridController grid;
   private final TileGenerator tileGenerator;
   private final GameOverPanel gameOverPanel;
   private final ShopPanel shopPanel;
   private final PauseMenu pauseMenu;
   private final LabeledIconButton undoButton;
   private final LabeledIconButton wipeButton;
   private final ToggleButton bombButton;
   private final IconButton pauseButton;
   private TilePanel tilePanel;
   private final GameSettings settings;
   private final Label2 highScoreLabel;
   private final Label2 multiplierLabel;
   private final SoundManager sound;
   /**
    * Anchor that a bought bomb slides the tray piece to, taken from the bomb button's position in
    * the constructor.
    */
   private float bombX;
   private float bombY;
   /**
    * Current phase of the game; render disables the buttons unless it is playing, and startNewGame
    * acts only in initialising or gameOver.
    */
   private LevelStatus state;
   private int startCount = 0;
   private final CounterLabel scoreLabel;
   private final UndoHistory undoHistory;
   private final PanelTransition panelTransition;
   private String coinMultiplierFormat;
   /**
    * Cells merged in the current game; it is added to the score/5 term of the end-of-game coin
    * reward and is restored from the undo history on undo.
    */
   private int mergeCount;
   private String highScoreFormat;
   private final TutorialPanel tutorialPanel;
   private final ScoreLabel coinLabel;
   private final IconButton helpButton;
   private final FadeWidget pointsPopup;
   private String pointsFormat;

   /**
    * After the settings dialog closes, pauseAction runs and the pause menu is shown again.
    */
   private final SettingsDialog.SettingsListener settingsListener = new SettingsDialog.SettingsListener() {
       @Override
       public void onClose() {
           panelTransition.setFinishListener(pauseAction);
           panelTransition.close();
       }
   };

   /**
    * Both tutorial exits close the panel and resume play, undoing the pause set when the help
    * button was released.
    */
   private final TutorialPanel.TutorialListener unpauseListener = new TutorialPanel.TutorialListener() {
       @Override
       public void onTutorialDone() {
           panelTransition.close();
           state = LevelStatus.playing;
       }

       @Override
       public void onPlayNow() {
           panelTransition.close();
           state = LevelStatus.playing;
       }
   };

    private final ShopPanel.Listener shopListener = new ShopPanel.Listener() {
       @Override
       public void onDismiss() {
           panelTransition.close();
       }
   };

    /**
     * Runs after the pause menu has closed; state is set to initialising first because
     * startNewGame does nothing in the paused state.
     */
    private final PanelTransition.FinishListener restartAction = new PanelTransition.FinishListener() {
       @Override
       public void onFinish() {
           state = LevelStatus.initialising;
           startNewGame();
           // Each finish listener clears itself so a later close of an unrelated panel does not
           // repeat its action.
           panelTransition.setFinishListener(null);
       }
   };

   private final PanelTransition.FinishListener pauseAction = new PanelTransition.FinishListener() {
       @Override
       public void onFinish() {
           state = LevelStatus.paused;
           grid.setPowerMode(false);
           panelTransition.setFinishListener(null);
           // Re-opens the pause menu; used after the settings dialog has closed.
           panelTransition.setPanel(pauseMenu);
       }
   };

   /**
    * Leaves for the menu from the game-over panel; setting initialising means a later
    * undoHistory.save records that state rather than gameOver.
    */
   private final PanelTransition.FinishListener resetAction = new PanelTransition.FinishListener() {
       @Override
       public void onFinish() {
           state = LevelStatus.initialising;
           screenManager.setCurrent(Screen.menu);
           panelTransition.setFinishListener(null);
       }
   };

   /**
    * Leaves for the menu from the pause menu without changing state, so the paused game can be
    * saved as it was.
    */
   private final PanelTransition.FinishListener toMenuAction = new PanelTransition.FinishListener() {
       @Override
       public void onFinish() {
           screenManager.setCurrent(Screen.menu);
           panelTransition.setFinishListener(null);
       }
   };

    private final PanelTransition.CloseListener gameOverOpenedAction = new PanelTransition.CloseListener() {
        @Override
        public void onClose() {
            gameOverPanel.refreshScore();
            // This listener is cleared after one use, so the score is refreshed only once per
            // game over.
            panelTransition.setCloseListener(null);
        }
    };

   /**
    * Assigned in the constructor because it needs the settingsDialog parameter.
    */
   private final PanelTransition.FinishListener openSettingsAction;

   public GameScreen(GameAssets assets, ScreenManager screenManager, GameProgress progress, GameSettings settings, SoundManager soundManager,
                     ViewListener viewListener, TweenManager tweenManager, PanelTransition panelTransition, SettingsDialog settingsDialog, ShopPanel shopPanel,
                     ShareDialog shareDialog, TutorialPanel tutorialPanel, float width, float height) {
      this.screenManager = screenManager;
      this.progress = progress;
      this.viewListener = viewListener;
      this.assets = assets;
      this.tweenManager = tweenManager;
      this.settings = settings;
      this.sound = soundManager;
      tileGenerator = new TileGenerator();
      this.panelTransition = panelTransition;
      this.tutorialPanel = tutorialPanel;
      this.shopPanel = shopPanel;
      // Capacity hint of 2 for the tray pieces.
      trayPieces = new IntArray(2);
      // The settings dialog is shown only after the pause menu has finished dismissing;
      // settingsListener then brings the pause menu back.
      openSettingsAction = new PanelTransition.FinishListener() {
         @Override
         public void onFinish() {
            panelTransition.setFinishListener(null);
            panelTransition.setPanel(settingsDialog);
         }
      };
      scoreLabel = new CounterLabel(tweenManager, assets.getBaloo110YellowFont(), "0");
      scoreLabel.setHorizontalAlign(HorizontalAlign.Left);
      scoreLabel.setVerticalAlign(VerticalAlign.Top);
      scoreLabel.setVisible(true);

      highScoreLabel = new Label2(assets.getCalibri60Font(), "0");
      highScoreLabel.setHorizontalAlign(HorizontalAlign.Left);
      highScoreLabel.setVerticalAlign(VerticalAlign.Top);
      highScoreLabel.setVisible(true);

      // Format string with one integer slot, filled with the high score of the current level.
      highScoreFormat = assets.getGameData().get("highScoreTitle");
      coinLabel = new ScoreLabel(assets.getCalibri60Font(), assets.getCoinIcon());
      coinLabel.setValue(progress.getCoins());

      coinMultiplierFormat = assets.getGameData().get("coinMultiplierActive");
      multiplierLabel = new Label2(assets.getCalibri40Font(), "0");
      multiplierLabel.setVisible(false);
      multiplierLabel.setHorizontalAlign(HorizontalAlign.Left);
      multiplierLabel.setVerticalAlign(VerticalAlign.Top);
      // The grid's lower edge is computed from the score label, so the HUD must be laid out before
      // the grid below.
      layoutHud();

      // Buttons are a fifth of the width; with width 1080, buttonSize is 216 and rightColumn is
      // 1080 - 20 - 216 = 844.
      float buttonSize = width * 0.2f;
      float lowerRow = IconButton.heightForWidth(buttonSize);
      float topRow = height - lowerRow - 50f;

      float rightColumn = width - 20f - buttonSize;
      pauseButton = new IconButton(rightColumn, 15f, buttonSize, assets.getPauseButton(ButtonState.unclicked),
              assets.getPauseButton(ButtonState.clicked), assets.getPauseButton(ButtonState.disabled));
      pauseButton.setEnabled(true);

      helpButton = new IconButton(20f, topRow - lowerRow - 80f, buttonSize, assets.getHelpButton(ButtonState.unclicked),
              assets.getHelpButton(ButtonState.clicked), assets.getHelpButton(ButtonState.disabled));
      helpButton.setEnabled(true);

      undoButton = new LabeledIconButton(rightColumn, topRow, buttonSize, assets.getUndoButton(ButtonState.unclicked),
              assets.getUndoButton(ButtonState.clicked), assets.getUndoButton(ButtonState.disabled));
      undoButton.setEnabled(true);
      // The numbers shown on the buttons match the prices charged in touchUp and tryBuyBomb: undo
      // 50, wipe 200, bomb 100.
      undoButton.showValue(assets.getCalibri40Font(), assets.getCoinIcon(), 50L);

      wipeButton = new LabeledIconButton(rightColumn, topRow - lowerRow - 50f, buttonSize, assets.getWipeButton(ButtonState.unclicked),
              assets.getWipeButton(ButtonState.clicked), assets.getWipeButton(ButtonState.disabled));
      wipeButton.setEnabled(true);
      wipeButton.showValue(assets.getCalibri40Font(), assets.getCoinIcon(), 200L);

      bombButton = new ToggleButton(assets, 20f, topRow, buttonSize);
      bombButton.setEnabled(true);
      bombButton.showValue(assets.getCalibri40Font(), assets.getCoinIcon(), 100L);

      // Leaves 30 units above the score label's far edge; the grid then takes 60% of the remaining
      // height, e.g. (1920 - 200 - 20) * 0.6 = 1020.
      float gridMinY = 30f + scoreLabel.getY() + scoreLabel.getHeight();
      float gridHeight = (height - gridMinY - 20f) * 0.6f;
      grid = new GridController(assets, tweenManager, soundManager, new GridController.Listener() {
         @Override
         public void onStep(int mergedCells, long pointsScored) {
            // This is the score counted to before the increment plus this drop's points, so the
            // record holds the score after the drop. For example, 120 + 30 stores 150.
            long scoreBefore = scoreLabel.getTarget() + pointsScored;
            mergeCount += mergedCells;
            scoreLabel.increment(pointsScored);
            Gdx.app.log("fusion", String.format(Locale.US, "cellDropComplete. mergeCount: %d, gameMergeCount: %d, pointsScored: %d",
                    mergedCells, mergeCount, pointsScored));

            if (pointsScored > 0) {
                showPoints(pointsScored);
            }

            // A full grid ends the game before any pieces are dealt, so no undo record is kept for
            // the last move.
            if (grid.isFull()) {
               endGame();
            } else {
               dealPieces(false);
               undoHistory.appendRecord(tilePanel, grid, scoreBefore, mergeCount);
            }
         }

         @Override
         public void onFinished() {
            // Called when a wipe power has been applied; the snapshot is taken first, then the
            // 200-coin price is charged.
            undoHistory.appendRecord(tilePanel, grid, scoreLabel.getTarget(), mergeCount);
            spendCoins(200);
         }
      });
      // 7 is the largest grid size
      grid.layout(0f, gridMinY, width, gridHeight, 7);

      // The points popup floats from the middle of the grid toward the score label's far edge, at
      // the x just right of the score.
      float pointsX = scoreLabel.getX() + scoreLabel.getWidth();
      pointsPopup = new FadeWidget(tweenManager, assets.getCalibri75Font(), "+0");
      pointsPopup.setStartPosition(pointsX, gridHeight / 2f + gridMinY);
      pointsPopup.setEndPosition(pointsX, scoreLabel.getY() + scoreLabel.getHeight());
      pointsPopup.setHorizontalAlign(HorizontalAlign.Left);
      pointsPopup.setVerticalAlign(VerticalAlign.Center);
      // Formatted with the default locale in showPoints; 30 points shows as "+ 30".
      pointsFormat = "+ %d";

      float cellSize = grid.getSpan();
      float gridSpacing = grid.getSpacing();

      bombX = bombButton.getX();
      // Buying a bomb slides the tray's piece to the button's anchor, one grid spacing lower.
      bombY = bombButton.getY() - gridSpacing;

      tilePanel = new DefaultTilePanel(soundManager);
      // The tray sits centred horizontally, one grid spacing past the grid's far edge, with pieces
      // sized to the grid's cells.
      tilePanel.setup(assets, tweenManager, width / 2f, gridMinY + gridHeight + gridSpacing, cellSize).setListener(new TilePanel.Listener() {
         @Override
         public void onTileDragged(Flippable tile) {
            // Lets the grid show where the piece would land while it is dragged.
            grid.findDropTarget(tile);
            // The bomb button stays open only while overlaps reports the dragged piece's bounds
            // as over it.
            if (bombButton.overlaps(tile.getBounds())) {
               bombButton.open();
            } else {
               bombButton.close();
            }
         }

         @Override
         public boolean canDrop(Flippable tile) {
            // A drop succeeds only when the grid accepts the move; dropping on the bomb button
            // instead tries to buy a bomb, and the method still returns false.
            if (grid.applyMove(tile)) {
               return true;
            } else if (bombButton.overlaps(tile.getBounds())) {
                tryBuyBomb(progress);
            }
            return false;
         }

         @Override
         public void onReset() {
             bombButton.close();
             // Passing true makes dealPieces hand the pieces collected through trayPieces to
             // the generator.
             dealPieces(true);
             undoHistory.pushRecord(tilePanel, grid, scoreLabel.getTarget(), mergeCount);
         }
      });

      gameOverPanel = new GameOverPanel(assets, settings, soundManager, viewListener, tweenManager, panelTransition, shareDialog);
      gameOverPanel.resize(0.0f, width);
      gameOverPanel.setListener(new GameOverPanel.GameOverListener() {
         @Override
         public void onPlayAgain() {
            // The result panel is dismissed while state is still gameOver, which is the state startNewGame()
            // requires to start a new game.
            panelTransition.close();
            startNewGame();
            screenManager.runAfterDelay(0.25f, null);
         }

         @Override
         public void onBackToMenu() {
            panelTransition.setFinishListener(resetAction);
            panelTransition.close();
            screenManager.runAfterDelay(0.25f, null);
         }
      });

      pauseMenu = new PauseMenu(assets, soundManager);
      pauseMenu.setBounds(0.0f, width);
      pauseMenu.setListener(new PauseMenu.PauseListener() {
         @Override
         public void onContinue() {
            panelTransition.close();
            state = LevelStatus.playing;
         }

         @Override
         public void onRestart() {
            panelTransition.setFinishListener(restartAction);
            panelTransition.close();
         }

         @Override
         public void onBackToMenu() {
            panelTransition.setFinishListener(toMenuAction);
            panelTransition.close();
         }

         @Override
         public void onSettings() {
            settingsDialog.setListener(settingsListener);
            panelTransition.setFinishListener(openSettingsAction);
            panelTransition.close();
         }
      });

      // Created last because it needs the grid's cell count and the tray's kind; the listeners
      // above only reach it when they fire after construction.
      undoHistory = new UndoHistory(progress, grid.getCells().size, tilePanel.getKind());

      // Stays initialising until refreshGame loads the saved state on show or activate.
      state = LevelStatus.initialising;
   }

   /**
    * Repositions everything for a new viewport and reloads the game from the snapshot saved at its
    * start.
    */
   public void resize(float width, float height) {
      LevelStatus savedState = state;
      // The snapshot is saved before layout so refreshGame below can rebuild the board from it.
      undoHistory.save(state, screenManager.getLevel());

      gameOverPanel.resize(0, width);
      pauseMenu.setBounds(0, width);

      layoutHud();
      layoutButtons(width, height);

      // gridMaxY here equals the constructor's gridMinY: 30 units past the score label's far edge.
      float gridMinY = 30f + scoreLabel.getY();
      float gridMaxY = scoreLabel.getHeight() + gridMinY;
      float gridHeight = (height - gridMaxY - 20f) * 0.6f;
      grid.layout(0, gridMaxY, width, gridHeight, 7);

      float cellSize = grid.getSpan();
      float boardBottom = gridMaxY + gridHeight;
      float gridCellsBottom = boardBottom + grid.getSpacing();

      tilePanel.setup(assets, tweenManager, width / 2, gridCellsBottom, cellSize);

      // Under the result panel the finished game gets an empty board and no new game; a paused
      // game stays paused under its menu.
      if (savedState == LevelStatus.gameOver) {
         grid.setCount(screenManager.getLevel() == 1 ? 7 : 5);
      } else {
         refreshGame();
      }
      // refreshGame turns a paused snapshot into playing, so the paused state is put back
      // afterwards.
      if (savedState == LevelStatus.paused) {
         state = savedState;
      }
   }

   /**
    * Drawing order sets layering: the grid covers the buttons, the tray covers the grid and the
    * points popup is drawn over everything.
    */
   @Override
   public void render(SpriteBatch batch, float parentAlpha) {
      // All buttons are disabled unless playing. Undo also needs history, and the wipe button
      // needs the grid to accept a power.
      pauseButton.setDisabled(state != LevelStatus.playing);
      pauseButton.draw(batch, parentAlpha);
      // The help button is drawn without a disabled check, so it stays usable in every state.
      helpButton.draw(batch, parentAlpha);
      undoButton.setDisabled(state != LevelStatus.playing || !undoHistory.hasHistory());
      undoButton.draw(batch, parentAlpha);
      wipeButton.setDisabled(state != LevelStatus.playing || !grid.hasFilledCell());
      wipeButton.draw(batch, parentAlpha);
      bombButton.setDisabled(state != LevelStatus.playing);
      bombButton.draw(batch, parentAlpha);
      grid.draw(batch, parentAlpha);
      tilePanel.draw(batch, parentAlpha);
      scoreLabel.draw(batch, parentAlpha);
      highScoreLabel.draw(batch, parentAlpha);
      coinLabel.draw(batch, parentAlpha);
      multiplierLabel.draw(batch, parentAlpha);
      pointsPopup.draw(batch, parentAlpha);
   }

   /**
    * Offers the touch to the tray first so a piece can be picked up before any button, then the
    * buttons, then the grid; a touch nobody takes cancels power mode.
    */
   @Override
   public boolean touchDown(float screenX, float screenY, int pointer) {
      if (tilePanel.touchDown(screenX, screenY, pointer)) {
          return true;
      } else if (pauseButton.touchDown(screenX, screenY, pointer)) {
          return true;
      } else if (helpButton.touchDown(screenX, screenY, pointer)) {
          return true;
      } else if (undoButton.touchDown(screenX, screenY, pointer)) {
          return true;
      } else if (wipeButton.touchDown(screenX, screenY, pointer)) {
          return true;
      } else if (bombButton.touchDown(screenX, screenY, pointer)) {
          return true;
      } else if (grid.handleTouch(screenX, screenY, pointer)) {
          return true;
      }
      grid.setPowerMode(false);
      return false;
   }

   /**
    * Same priority order as touchDown; the matching widget's release triggers its action and every
    * later widget is skipped.
    */
   @Override
   public boolean touchUp(float screenX, float screenY, int pointer) {
       boolean handled;
       if (tilePanel.touchUp(screenX, screenY, pointer)) {
           handled = true;
           grid.setPowerMode(false);
       } else if (pauseButton.touchUp(screenX, screenY, pointer)) {
           sound.playEffect(SoundEffect.buttonClick);
           // Pausing here sets the state directly; the menu's continue button sets it back to
           // playing.
           state = LevelStatus.paused;
           grid.setPowerMode(false);
           panelTransition.setPanel(pauseMenu);
           handled = true;
       } else if (helpButton.touchUp(screenX, screenY, pointer)) {
           sound.playEffect(SoundEffect.buttonClick);
           state = LevelStatus.paused;
           grid.setPowerMode(false);
           tutorialPanel.setListener(unpauseListener);
           panelTransition.setPanel(tutorialPanel);
           handled = true;
       } else if (undoButton.touchUp(screenX, screenY, pointer)) {
           sound.playEffect(SoundEffect.buttonClick);
           grid.setPowerMode(false);
           // Undo costs 50 coins; with fewer the shop opens instead and nothing is undone.
           if (progress.getCoins() >= 50L) {
                // The undo history restores tray, grid and score and returns the merge count saved
                // with that snapshot.
                mergeCount = undoHistory.undo(tilePanel, grid, scoreLabel);
                spendCoins(50);
            } else {
                showShop();
            }
           handled = true;
       } else if (wipeButton.touchUp(screenX, screenY, pointer)) {
           sound.playEffect(SoundEffect.buttonClick);
           // Only the balance is checked here. The 200 coins are spent in the grid listener's
           // onFinished, once the power is actually applied on the grid.
           if (progress.getCoins() >= 200L) {
               grid.setPowerMode(true);
           } else {
               showShop();
           }
           handled = true;
       } else if (bombButton.touchUp(screenX, screenY, pointer)) {
           sound.playEffect(SoundEffect.buttonClick);
           grid.setPowerMode(false);
           tryBuyBomb(progress);
           handled = true;
       } else if (grid.handleTap(screenX, screenY, pointer)) {
           handled = true;
       } else {
           // A release on empty space closes the bomb button and leaves power mode.
           bombButton.close();
           grid.setPowerMode(false);
           handled = false;
       }
       return handled;
   }

   /**
    * Back pauses a running game; from any other state it leaves for the menu. It always reports
    * the key as handled.
    */
   @Override
   public boolean back() {
      grid.setPowerMode(false);
      if (state == LevelStatus.playing) {
         state = LevelStatus.paused;
         panelTransition.setPanel(pauseMenu);
      } else {
         screenManager.setCurrent(Screen.menu);
      }
      return true;
   }

   @Override
   public boolean touchDragged(float screenX, float screenY, int pointer) {
       return tilePanel.touchDragged(screenX, screenY, pointer);
   }

   /**
    * Both activate and show rebuild the game from the saved snapshot, and deactivate and hide both
    * save it.
    */
   @Override
   public void activate() {
      refreshGame();
   }

   @Override
   public void deactivate() {
      undoHistory.save(state, screenManager.getLevel());
   }

   @Override
   public void hide() {
      undoHistory.save(state, screenManager.getLevel());
   }

   @Override
   public void show() {
      refreshGame();
   }

   /**
    * Loads the snapshot for the current level and either starts over or restores the board.
    */
   private void refreshGame() {
      LevelStatus newState = undoHistory.load(screenManager.getLevel());

      // A finished or never-started snapshot starts a fresh game through startNewGame() instead of restoring
      // the board.
      if (newState == LevelStatus.gameOver || newState == LevelStatus.initialising) {
        state = newState;
        startNewGame();
      } else {
        // A game saved while paused comes back as playing.
        if (newState == LevelStatus.paused) {
          state = LevelStatus.playing;
        } else {
          state = newState;
        }

        updateHighScoreLabel();
        updateCoinLabel();
        // Game mode 1 uses a 7-cell grid and every other mode uses 5, matching the size chosen in
        // startNewGame().
        int gridSize = screenManager.getLevel() == 1 ? 7 : 5;
        grid.setCount(gridSize);

        // Puts the saved tray, grid and score back and takes the saved merge count.
        mergeCount = undoHistory.applyUndo(tilePanel, grid, scoreLabel);
      }
   }

   /**
    * Starts a game only from initialising or gameOver, so calls in other states are ignored.
    */
   private void startNewGame() {
     if (state == LevelStatus.initialising || state == LevelStatus.gameOver) {
       int gridSize = screenManager.getLevel() == 1 ? 7 : 5;
       grid.setCount(gridSize);
       dealPieces(false);
       state = LevelStatus.playing;
       // The score is set at once rather than counted up.
       scoreLabel.setValueNow(0L);
       mergeCount = 0;

       startCount++;

       updateHighScoreLabel();

       // every new game starts with at least 350 coins
       long currentCoins = progress.getCoins();
       // With 120 coins the player receives 230 more, reaching 350.
       if (currentCoins < 350L) {
           progress.addCoins(350L - currentCoins);
       }

       updateCoinLabel();
       updateMultiplierLabel();
       // Old snapshots are dropped and the fresh board with score 0 and no merges becomes the
       // first record.
       undoHistory.release();

       undoHistory.appendRecord(tilePanel, grid, 0L, 0);
     }
   }

   /**
    * Ends the game, awards coins, stores a new high score and opens the result panel.
    */
   private void endGame() {
      state = LevelStatus.gameOver;
      long score = scoreLabel.getTarget();
      long currentHighScore = progress.getHighScore(screenManager.getLevel());
      long currentCoins = progress.getCoins();
      long multiplier = settings.getCoinMultiplier();
      // The reward uses integer division; with 12 merges, score 437 and multiplier 2 it is (12 +
      // 87) * 2 = 198.
      long coinsAwarded = (mergeCount + score / 5L) * multiplier;

      int level = screenManager.getLevel();
      viewListener.submitScore(level, score);

      Gdx.app.log("fusion", String.format(Locale.US, "GameOver. Score: %d, mergeCount: %d, coinMultiplier: %d", score, mergeCount, settings.getCoinMultiplier()));

      // The panel receives the high score and coin balance read before this game's reward and
      // record are applied.
      gameOverPanel.showResult(level, score, currentHighScore, currentCoins, coinsAwarded);
      progress.addCoins(coinsAwarded);
      // Only a strictly higher score replaces the record; a tie leaves it.
      if (score > currentHighScore) {
        progress.setHighScore(score, level);
        updateHighScoreLabel();
      }

      updateCoinLabel();
      // Coin and high-score changes are written out before the history is released.
      progress.flush();
      undoHistory.release();
      // Set before the panel is shown so the score refresh runs when the transition reports its
      // close event.
      panelTransition.setCloseListener(gameOverOpenedAction);
      panelTransition.setPanel(gameOverPanel);

      // The game-over sound plays 0.2 seconds later through libGDX's Timer.
      Timer.schedule(new Timer.Task() {
         @Override
         public void run() {
            sound.playEffect(SoundEffect.gameOver);
         }
      }, 0.2f);
   }

   private void updateHighScoreLabel() {
      highScoreLabel.setText(String.format(Locale.US, highScoreFormat, progress.getHighScore(screenManager.getLevel())));
   }

   /**
    * Each purchase is written out at once and the coin label is refreshed.
    */
   private void spendCoins(int coins) {
      progress.spendCoins(coins);
      progress.flush();
      updateCoinLabel();
   }

   public void updateCoinLabel() {
       coinLabel.setValue(progress.getCoins());
   }

   /**
    * The multiplier label is shown only when the multiplier is above 1, and its format uses the
    * default locale.
    */
   public void updateMultiplierLabel() {
      int multiplier = settings.getCoinMultiplier();
      multiplierLabel.setVisible(multiplier > 1);
      multiplierLabel.setText(String.format(Locale.getDefault(), coinMultiplierFormat, multiplier));
   }

   private void showPoints(long pointsScored) {
      pointsPopup.animateIn(String.format(pointsFormat, pointsScored), 1.25f);
   }

    /**
     * Deals new tray pieces from the generator based on the grid's current cells.
     */
    private void dealPieces(boolean reuseTray) {
        // When reuseTray is false the generator receives null instead of collected pieces.
        tilePanel.setSolution(tileGenerator.generate(grid.getCells(), reuseTray ? tilePanel.copySolution(trayPieces) : null));
    }

    /**
     * A bomb costs 100 coins; the tray piece slides to the bomb anchor and the price is charged,
     * otherwise the button closes and the shop opens.
     */
    private void tryBuyBomb(GameProgress progress) {
        if (progress.getCoins() >= 100L) {
            tilePanel.animateTo(bombX, bombY);
            spendCoins(100);
        } else {
            bombButton.close();
            showShop();
        }
    }

    /**
     * The listener is set on each call so closing the shop only closes the transition.
     */
    private void showShop() {
        shopPanel.setListener(shopListener);
        panelTransition.setPanel(shopPanel);
    }

    /**
     * Mirrors the constructor's placement and must stay in step with it; with width 1080 the right
     * column is again at 844.
     */
    private void layoutButtons(float width, float height) {
      float buttonSize = 0.2f * width;
      float lowerRow = IconButton.heightForWidth(buttonSize);
      float topRow = height - lowerRow - 50f;

      float rightColumn = width - 20f - buttonSize;
      pauseButton.setBounds(rightColumn, 15f, buttonSize, lowerRow);
      helpButton.setBounds(20f, topRow - lowerRow - 80f, buttonSize, lowerRow);
      undoButton.setBounds(rightColumn, topRow, buttonSize, lowerRow);
      wipeButton.setBounds(rightColumn, topRow - lowerRow - 50f, buttonSize, lowerRow);
      bombButton.setBounds(20f, topRow, buttonSize, lowerRow);
      // The prices are placed under their buttons again.
      undoButton.showValue(assets.getCalibri40Font(), assets.getCoinIcon(), 50L);
      wipeButton.showValue(assets.getCalibri40Font(), assets.getCoinIcon(), 200L);
      bombButton.showValue(assets.getCalibri40Font(), assets.getCoinIcon(), 100L);
   }

   /**
    * Stacks the score, high score, coin and multiplier labels 15 units apart starting at (15, 15);
    * a 110-unit score label puts the high score at 15 + 110 + 15 = 140.
    */
   private void layoutHud() {
      scoreLabel.setX(15f);
      scoreLabel.setY(15f);

      highScoreLabel.setX(15f);
      highScoreLabel.setY(scoreLabel.getHeight() + scoreLabel.getY() + 15f);

      float coinY = highScoreLabel.getHeight() + highScoreLabel.getY() + 15f;
      coinLabel.setPosition(15f, coinY);

      multiplierLabel.setX(15f);
      multiplierLabel.setY(coinLabel.getY() + coinLabel.getHeight() + 15f);
   }
}
