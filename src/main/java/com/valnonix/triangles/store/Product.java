/*
 * Plain data record for one store product. Its static helpers take instances from, and return them
 * to, the libGDX pool for this class.
 */
package com.valnonix.triangles.store;

import com.badlogic.gdx.utils.Pools;

public class Product {
  
  public static Product obtain() {
    return Pools.obtain(Product.class);
  }
  
  public static void free(Product product) {
    Pools.free(product);
  }
  
  public String productId;
  public String name;
  public long coins;
  public String price;
  public String iconName;
  public BillingType billingType;
  public ProductType type;
  public String description;
  public int sortOrder;
}
