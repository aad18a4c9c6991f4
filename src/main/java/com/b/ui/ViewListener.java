package com.b.ui;

import com.badlogic.gdx.utils.Array;
import com.valnonix.triangles.store.Product;
import com.valnonix.triangles.store.PurchaseEvent;

/**
 * What the game asks of its platform: messages, ads, billing, game services, sharing and the
 * store page, and the listeners the platform calls back.
 */
public interface ViewListener {
    public void showLeaderboard(int level);

    public void submitScore(int level, long score);

    public void post(ClickEvents events);

    public void setButtonEvents(ButtonEvents events);

    public void setListener(InputEvents events);

    public void purchase(Product product);

    public void consume(PurchaseEvent event);

    public void showMessage(String message);

    public void setAdsEnabled(boolean enabled);

    public void setAdFree(boolean adFree);

    public void initialise();

    public void requestProducts();

    public void showReview();

    public boolean isSignedIn();

    public void openReviewPage();

    public void shareBasic();

    public void shareFacebook();

    public void showLeaderboards();

    public void signIn();

    public void signOut();

    public interface ClickEvents {
        public void onClick();
    }

    public interface ButtonEvents {
        public void onTouchUp();

        /**
         * pointer is the libgdx touch index of the finger that went down.
         */
        public void onTouchDown(int pointer);

        public void onRewardEarned();
    }

    public interface InputEvents {
        public void onProductsLoaded(Array<Product> productList);

        public void onPurchase(PurchaseEvent event);

        public void onPurchaseConsumed(PurchaseEvent event);
    }
}
