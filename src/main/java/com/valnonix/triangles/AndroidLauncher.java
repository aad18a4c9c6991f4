/*
 * Hosts the game on Android. onCreate creates and starts a BillingHelper, then hands this
 * activity, as the platform object, to FusionGame together with the encrypted preferences. The
 * game's billing calls (listener, product query, purchase, consume) go to that helper, and so does
 * the purchase activity result. Ads, game services, sharing and the store page go to their own
 * clients. Clicks the game posts run on the libGDX render thread, and messages appear as toasts on
 * the UI thread. Every billing method assumes onCreate has already built the helper.
 */
package com.valnonix.triangles;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.b.ui.ViewListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.standins.AdNetwork;
import com.standins.GameServices;
import com.standins.ShareService;
import com.standins.StorePage;
import com.valnonix.triangles.store.Product;
import com.valnonix.triangles.store.PurchaseEvent;

/**
 * The activity a phone starts. It is the game's platform object: billing goes to BillingHelper,
 * the outside services to their clients.
 */
public class AndroidLauncher extends AndroidApplication implements ViewListener
{
    private final AdNetwork ads = new AdNetwork();
    private final GameServices games = new GameServices();
    private final ShareService share = new ShareService();
    private final StorePage store = new StorePage();
    /**
     * Built in onCreate and released in onDestroy; every billing method and onActivityResult use
     * it without a null check.
     */
    private BillingHelper billing;
    /**
     * Set by the game through setButtonEvents and may still be null when a share completes;
     * rewardShare tolerates that.
     */
    private ButtonEvents buttonEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The helper is built and started before initialize creates the game, so it exists by the
        // time the game makes billing calls.
        billing = new BillingHelper(this);
        billing.start();

        initialize(new FusionGame(this, new SecurePreferences("com.valnonix.triangles", "triangles", "valnonix")));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The purchase flow's result (request code 10001) goes to billing first.
        if (!billing.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        // Billing is released before the activity's own teardown runs.
        billing.dispose();
        super.onDestroy();
    }

    public void setListener(InputEvents events)
    {
        billing.setListener(events);
    }

    public void requestProducts()
    {
        billing.queryInventoryAsync();
    }

    public void purchase(Product product)
    {
        billing.launchPurchase(product);
    }

    public void consume(PurchaseEvent event)
    {
        billing.consumePurchase(event);
    }

    public void post(final ClickEvents events)
    {
        // The click handler runs on the render thread rather than on the caller's thread, unlike
        // the desktop platform, which runs it at once.
        Gdx.app.postRunnable(new Runnable()
        {
            public void run()
            {
                events.onClick();
            }
        });
    }

    public void showMessage(final String message)
    {
        // Toasts must be shown from the UI thread, and callers may be on the render thread, so the
        // message is posted there.
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                Toast.makeText(AndroidLauncher.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void setButtonEvents(ButtonEvents events)
    {
        buttonEvents = events;
    }

    /**
     * There is nothing to prepare here; the clients are built with the activity.
     */
    public void initialise()
    {
    }

    public void setAdsEnabled(boolean enabled)
    {
        ads.setEnabled(enabled);
    }

    public void setAdFree(boolean adFree)
    {
        ads.setAdFree(adFree);
    }

    public void submitScore(int level, long score)
    {
        games.submitScore(level, score);
    }

    public void showLeaderboard(int level)
    {
        games.showLeaderboard(level);
    }

    public void showLeaderboards()
    {
        games.showLeaderboards();
    }

    public boolean isSignedIn()
    {
        return games.isSignedIn();
    }

    public void signIn()
    {
        games.signIn();
    }

    public void signOut()
    {
        games.signOut();
    }

    public void showReview()
    {
        store.requestReview();
    }

    public void openReviewPage()
    {
        store.openStorePage();
    }

    public void shareBasic()
    {
        // Only a share reported as completed earns the reward; the desktop helper posts it to the
        // render thread and skips it if no ButtonEvents were set.
        if (share.shareBasic("Triangles"))
            DesktopPlatform.rewardShare(buttonEvents);
    }

    public void shareFacebook()
    {
        if (share.shareFacebook("Triangles"))
            DesktopPlatform.rewardShare(buttonEvents);
    }
}
