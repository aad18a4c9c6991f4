/*
 * Data record for a completed purchase, taken from the libGDX pool through obtain().
 */
package com.valnonix.triangles.store;

import com.badlogic.gdx.utils.Pools;

public class PurchaseEvent {
  public String productId;
  public BillingType billingType;
  public String receipt;
  public ProductType productType;
  public int amount;
  
  public static PurchaseEvent obtain() {
    return Pools.obtain(PurchaseEvent.class);
  }
}
