/*
 * Connects the platform billing layer to the store UI. restorePurchases asks the platform for
 * products, and the answer arrives through the InputEvents callbacks. Each callback is moved onto
 * the libGDX render thread with postRunnable before it touches the item list. The list holds
 * pooled ProductButtons; it is rebuilt and sorted on every product answer, shrunk when a permanent
 * product is bought, and pushed to the InventoryListener. Ownership changes go to the
 * StoreListener, and coin packs are credited only once the platform reports the purchase consumed.
 */
package com.valnonix.triangles.store;

import com.b.ui.IntUtils;
import com.b.ui.ViewListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.valnonix.triangles.assets.GameAssets;

import java.util.Iterator;

public class StoreManager {
  
  public interface StoreListener {
    void onMultiplierChanged(int multiplier);
    void onCoinsAdded(long coins);
    void onAdFreeChanged(boolean adFree);
  }

  public interface InventoryListener {
    void onItemsChanged(Array<ProductButton> items);
  }
  
  
  private final GameAssets assets;
  private final ViewListener platform;
  private StoreListener storeListener;
  private InventoryListener inventoryListener;
  private Array<ProductButton> items;
  private ProductComparator comparator;
  /**
   * True while a product request is outstanding, and it blocks new restores meanwhile. It is
   * cleared by the product answer or after 15 seconds.
   */
  private boolean busy;
  
  /**
   * Classifies by prefix: "remove.ads" means adFree, "multiply.coins" means coinMultiplier, and
   * anything else counts as a coin pack.
   */
  public static ProductType typeOfSku(String sku) {
    return sku.startsWith("remove.ads") ?
        ProductType.adFree : sku.startsWith("multiply.coins") ?
        ProductType.coinMultiplier : ProductType.buyCoins;
  }
  
  /**
   * Reads the third dot-separated part as an int, so "multiply.coins.3" gives 3. Fewer than three
   * parts gives 0.
   */
  public static int parseAmount(String sku) {
    int result = 0;
    String[] parts = sku.split("[.]");
    
    if (parts.length >= 3) {
      result = IntUtils.parseIntOrDefault(parts[2], 0);
    }
    
    return result;
  }
  
  public StoreManager(GameAssets assets, ViewListener platform) {
    this.assets = assets;
    this.platform = platform;
    
    platform.setListener(new ViewListener.InputEvents() {
      
      @Override
      public void onProductsLoaded(final Array<Product> products) {
        Gdx.app.postRunnable(new Runnable() {
          
          @Override
          public void run() {
            rebuildItems(products);
          }
        });
      }
      
      @Override
      public void onPurchase(final PurchaseEvent event) {
        Gdx.app.postRunnable(new Runnable() {
          
          @Override
          public void run() {
            // Coin packs are handed back for consumption here and credited only when
            // onPurchaseConsumed follows.
            if (event.productType == ProductType.buyCoins) {
              platform.consume(event);
            }
            else
            if (event.productType == ProductType.adFree) {
              if (storeListener != null) {
                storeListener.onAdFreeChanged(true);
              }
              
              // Every button for the bought permanent product leaves the list, so it is no longer
              // offered.
              removeItems(event.productId);
              
              if (inventoryListener != null) {
                inventoryListener.onItemsChanged(items);
              }
            }
            else
            if (event.productType == ProductType.coinMultiplier) {
              if (storeListener != null) {
                storeListener.onMultiplierChanged(event.amount);
              }
              
              removeItems(event.productId);
              
              if (inventoryListener != null) {
                inventoryListener.onItemsChanged(items);
              }
            }
          }
        });
      }
      
      @Override
      public void onPurchaseConsumed(final PurchaseEvent event) {
        
        Gdx.app.postRunnable(new Runnable() {
          
          @Override
          public void run() {
            if (event.productType == ProductType.buyCoins) {
              if (storeListener != null) {
                storeListener.onCoinsAdded(event.amount);
              }
            }
          }
        });
      }
    });
    
    // Ordered array with initial room for 6 buttons.
    items = new Array<ProductButton>(true, 6);
    comparator = new ProductComparator();
    
    busy = false;
  }
  
  public void setStoreListener(StoreListener storeListener) {
    this.storeListener = storeListener;
  }
  
  public void setInventoryListener(InventoryListener inventoryListener) {
    this.inventoryListener = inventoryListener;
  }
  
  public boolean isBusy() { return busy; }
  
  /**
   * Does nothing while a request is pending. Otherwise the list is emptied first and reported
   * empty after 0.1 seconds, so the view drops old buttons while products load.
   */
  public void restorePurchases() {
    if (!busy) {
      clearItems();

      busy = true;
      platform.requestProducts();
      
      Timer.schedule(new Timer.Task() {
        
        @Override
        public void run() {
          if (inventoryListener != null) {
            inventoryListener.onItemsChanged(items);
          }
        }
      }, 0.1f);
      
      // Allow another request after a timeout even if no answer arrived
      Timer.schedule(new Timer.Task() {
        
        @Override
        public void run() {
          busy = false;
        }
      }, 15f);
    }
  }
  
  /**
   * The button must still hold its product; a released button's product is null.
   */
  public void purchaseItem(ProductButton item) {
    platform.purchase(item.getProduct());
  }
  
  /**
   * A null product array only clears busy and keeps the current items.
   */
  private void rebuildItems(Array<Product> products) {
    busy = false;
    
    if (products != null) {
      clearItems();
      
      int count = products.size;
      
      boolean hadAdFree = false;
      boolean hadMultiplier = false;
      
      for (int i = 0; i < count; i++) {
        Product product = products.get(i);
        
        ProductButton button = ProductButton.obtain();
        button.setDrawablesWithText(assets.getBlankButtonSprite(), assets.getBlankButtonClickedSprite(), assets.getCalibri60Font(), displayName(product));
        
        applyIcon(button, product);
        
        button.setTintColor(Color.WHITE);
        button.setCentered(true);
        button.setVisible(true);
        
        // Permanent products get a second line, taken from the "permanent" game data entry, in the
        // smaller font. Coin packs get that line blanked with no font.
        if (product.type == ProductType.adFree || product.type == ProductType.coinMultiplier) {
          button.setSecondText(assets.getGameData().get("permanent"));
          button.setSecondFont(assets.getCalibri40Font(), 10f);
        }
        else {
          button.setSecondText("");
          button.setSecondFont(null, 0f);
        }
        items.add(button);
        
        button.setProduct(product);
        
        if (product.type == ProductType.adFree) {
          hadAdFree = true;
        }
        else
        if (product.type == ProductType.coinMultiplier) {
          hadMultiplier = true;
        }
      }
      items.sort(comparator);
      
      if (inventoryListener != null) {
        inventoryListener.onItemsChanged(items);
      }
      
      // A listed ad-free or multiplier product resets ownership to not ad-free and multiplier 1.
      // If a kind is absent from the answer, its state is left as it was.
      if (storeListener != null) {
        if (hadAdFree) {
          storeListener.onAdFreeChanged(false);
        }
        if (hadMultiplier) {
          storeListener.onMultiplierChanged(1);
        }
      }
    }
  }
  
  /**
   * Runs restorePurchases after 0.2 seconds.
   */
  public void scheduleRestore() {
    Timer.schedule(new Timer.Task() {
      
      @Override
      public void run() {
        restorePurchases();
      }
    }, 0.2f);
  }
  
  /**
   * Removes every button whose product id matches. Going through the iterator allows removal
   * during the walk.
   */
  private void removeItems(String productId) {
    Iterator<ProductButton> iter = items.iterator();
    while (iter.hasNext()) {
      if (iter.next().getProduct().productId.equals(productId)) {
        iter.remove();
      }
    }
  }
  
  /**
   * Each button goes back to the pool, which also drops its product, before the array that still
   * references them is emptied.
   */
  private void clearItems() {    
    int count = items.size;

    for (int i = 0; i < count; i++) {
      ProductButton.release(items.get(i));
    }
    
    items.clear();
  }
  
  // Drops bracketed parts of the store title and appends the price
  private String displayName(Product product) {
    // For example, name "Coins (My Game)" with price "0.99" becomes "Coins" after the trim, then
    // "Coins 0.99".
    return product.name.replaceAll("\\s*\\([^\\)]*\\)\\s*", " ").trim() + " " + product.price;
  }
  
  /**
   * Coin packs show the coin icon, ad-free shows a checkmark, and multipliers get no icon.
   */
  private void applyIcon(ProductButton button, Product product) {
    switch (product.type) {
    case buyCoins:
      button.setIcon(assets.getCoinIcon());
      break;
    case adFree:
      button.setIcon(assets.getCheckmarkIcon());
      break;
    default:
      button.setIcon(null);
      break;
    }
  }
}
