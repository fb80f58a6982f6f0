// Stand-in for the Google Play billing client: owns nothing unless a test adds a purchase.
package com.android.billingclient.api

import android.content.Context

class Purchase(val purchaseToken: String)

class BillingResult(val responseCode: Int)

interface BillingClientStateListener { fun onBillingSetupFinished(result: BillingResult); fun onBillingServiceDisconnected() }

interface PurchasesUpdatedListener { fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) }

class AcknowledgePurchaseParams(val purchaseToken: String = "") {
  fun setPurchaseToken(token: String) = AcknowledgePurchaseParams(token)
  fun build() = this
  companion object { fun newBuilder() = AcknowledgePurchaseParams() }
}

class QueryPurchasesParams {
  fun setProductType(productType: String) = this
  fun build() = this
  companion object { fun newBuilder() = QueryPurchasesParams() }
}

class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

class BillingClient {
  lateinit var listener: PurchasesUpdatedListener
  val purchases = mutableListOf<Purchase>()
  var connectionState = 0

  fun endConnection() { connectionState = 3 }

  fun startConnection(listener: BillingClientStateListener) {
    connectionState = 2
    // Always reports code 0 at once, whereas the real client reports setup asynchronously and can
    // fail.
    listener.onBillingSetupFinished(BillingResult(0))
  }

  fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
  fun enablePendingPurchases() = this
  fun build() = this

  companion object { fun newBuilder(context: Context) = BillingClient() }
}

/**
 * Checks only the local list, whereas the real call asks Google Play.
 */
suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams) =
  BillingResult(if (purchases.any { it.purchaseToken == params.purchaseToken }) 0 else 8)

suspend fun BillingClient.queryPurchasesAsync(params: QueryPurchasesParams) =
  if (connectionState == 2) PurchasesResult(BillingResult(0), purchases) else PurchasesResult(BillingResult(-1), listOf())
