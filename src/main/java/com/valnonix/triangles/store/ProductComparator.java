/*
 * Gives store buttons their display order so that StoreManager can sort its item list.
 */
package com.valnonix.triangles.store;

import java.util.Comparator;

/**
 * This is a raw Comparator, so compare throws ClassCastException for any object that is not a
 * ProductButton.
 */
public class ProductComparator implements Comparator {

  @Override
  public int compare(Object o1, Object o2) {
    return compareItems((ProductButton)o1, (ProductButton)o2);
  }
  
  // Null items last; ad-free first, then coin multipliers, then coin packs by sort order
  public int compareItems(ProductButton item1, ProductButton item2) {
    int result = -1;
    
    if (item1 == null && item2 == null) {
      result = 0;
    }
    else
    if (item1 == null) {
      result = 1;
    }
    else
    if (item2 == null) {
      result = -1;
    }
    else {
      Product product1 = item1.getProduct();
      Product product2 = item2.getProduct();
      
      // A button without a product sorts after any button that has one.
      if (product1 == null && product2 == null) {
        result = 0;
      }
      else
      if (product1 == null) {
        result = 1;
      }
      else
      if (product2 == null) {
        result = -1;
      }
      else {
        // Within one type, the lower sortOrder comes first and equal values give 0. For example,
        // sortOrder 2 against 5 gives -1.
        if (item1.getProduct().type == item2.getProduct().type) {
          if (product1.sortOrder < product2.sortOrder) {
            result = -1;
          }
          else    
          if (product1.sortOrder > product2.sortOrder) {
            result = 1;
          }
          else {
            result = 0;
          }
        }
        else
        if (product1.type == ProductType.adFree) {
          result = -1;
        }
        else
        if (product2.type == ProductType.adFree) {
          result = 1;
        }
        else
        if (product1.type == ProductType.coinMultiplier) {
          result = -1;
        }
        else
        if (product2.type == ProductType.coinMultiplier) {
          result = 1;
        }
        else {
          // Reached only when one product's type is null and the other is buyCoins.
          result = 0;
        }
      }
    }
    
    return result;
  }

}
