/*
 * Tells one-time in-app products apart from subscriptions in store data.
 */
package com.valnonix.triangles.store;

public enum BillingType {
  InApp, Subscription
}
