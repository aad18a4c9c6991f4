/*
 * Kinds of store product, which StoreManager.typeOfSku derives from sku prefixes.
 */
package com.valnonix.triangles.store;

public enum ProductType {
  buyCoins, adFree, coinMultiplier
}
