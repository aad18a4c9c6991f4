package com.b.ui;

import com.badlogic.gdx.utils.Array;
import com.valnonix.triangles.store.Product;
import com.valnonix.triangles.store.PurchaseEvent;

/**
 * Operations a host uses to drive one view: data and listener setters, visibility, readiness,
 * selection and enabled state.
 */
public interface ViewListener {
    public void setIndex(int viewIndex);

    public void setTimer(int diceIndex, long timerSec);

    public void setClickEvents(ClickEvents events);

    public void setButtonEvents(ButtonEvents events);

    public void setInputEvents(InputEvents events);

    public void setProduct(Product product);

    public void setPurchaseEvent(PurchaseEvent event);

    public void setTitle(String title);

    public void setVisible(boolean visible);

    public void show();

    public void hide();

    public void refresh();

    public boolean isReady();

    public void select();

    public void deselect();

    public void enable();

    public void disable();

    public void dismiss();

    public interface ClickEvents {
        public void onClick();
    }

    public interface ButtonEvents {
        public void onPress();

        /**
         * pointer is the libgdx touch index of the finger that lifted.
         */
        public void onRelease(int pointer);

        public void onCancel();
    }

    public interface InputEvents {
        public void onProductsLoaded(Array<Product> productList);

        public void onPurchase(PurchaseEvent event);

        public void onPurchaseFailed(PurchaseEvent event);
    }
}
