/*
 * Wraps a Play Billing client for one-time in-app products and reports its events through three
 * LiveData streams: connection and error states, new purchases, and purchases restored by a query.
 * startPurchaseConnection opens the connection, and a successful setup restores owned purchases
 * before Connected is posted. New purchases reach onPurchasesUpdated because this object is the
 * client's listener, and handlePurchase acknowledges them by token. Every LiveData write sets
 * value directly, so these callbacks and queryPurchases must run on the main thread.
 */
package jp.co.brivonor.onlinecrane.controller.iap

import android.content.Context
import android.util.Log

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import billing.BillingState

import com.android.billingclient.api.*

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class BillingManager(context: Context) : LifecycleObserver, PurchasesUpdatedListener {

  private val state = MutableLiveData<BillingState>()
  val stateData: LiveData<BillingState> = state

  private val purchaseUpdates = MutableLiveData<Purchase>()
  val purchaseData: LiveData<Purchase> = purchaseUpdates

  private val restoredPurchases = MutableLiveData<Purchase>()
  val restoredPurchasesData: LiveData<Purchase> = restoredPurchases

  val billingClient: BillingClient

  init {
    // Registering this object as the listener routes every purchase-flow result to
    // onPurchasesUpdated.
    billingClient = BillingClient.newBuilder(context)
      .setListener(this)
      .enablePendingPurchases()
      .build()
  }

  override fun onPurchasesUpdated(
    result: BillingResult,
    purchases: MutableList<Purchase>?
  ) {
    Log.d(TAG, "【Billing】onPurchasesUpdated/" + result.responseCode)

    when (result.responseCode) {
      // item already owned
      7 -> {
        state.value = BillingState.AlreadyOwned
      }
      // user canceled
      1 -> {
        state.value = BillingState.Canceled
      }
      // service disconnected
      -1 -> {
        state.value = BillingState.Disconnected
      }
      // ok: only the first purchase of the update is posted
      0 -> {
        // When purchases is null, observers of purchaseData receive null rather than nothing.
        purchaseUpdates.value = purchases?.first()
      }
      else -> {
        Log.e("BILLING_ERROR", "purchasesUpdatedListener/$result")
        // The whole result is posted so observers can read both its response code and its debug
        // message.
        state.value = BillingState.Error(result)
      }
    }
  }

  fun disconnect() {
    Log.d(TAG, "BillingLibrary Service Disconnected ...")
    billingClient.let {
      // 2: connected
      if (it.connectionState == 2) {
        it.endConnection()
      }
    }
  }

  suspend fun handlePurchase(purchase: Purchase): BillingResult {

    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
    // The acknowledgement call runs on the IO dispatcher, and its result is returned unchecked, so
    // the caller must test the response code.
    return withContext(Dispatchers.IO) {
      billingClient.acknowledgePurchase(acknowledgePurchaseParams)
    }
  }

  suspend fun queryPurchases() {
    val params = QueryPurchasesParams.newBuilder()
      .setProductType("inapp")
      .build()

    val purchaseResult = billingClient.queryPurchasesAsync(params)

    if (purchaseResult.billingResult.responseCode == 0) {
      for (purchase in purchaseResult.purchasesList) {
        // Each assignment is dispatched at once, so active observers see every restored purchase
        // in turn, while an observer that becomes active later receives only the last one.
        restoredPurchases.value = purchase
      }
    } else {
      Log.e("BILLING_ERROR", "onQueryPurchasesResponse/${purchaseResult.billingResult}")
    }
  }

  fun startPurchaseConnection() {
    // 3: closed, 0: disconnected
    if (billingClient.connectionState == 3 || billingClient.connectionState == 0) {
      Log.d(TAG, "BillingLibrary is Connecting...")
      billingClient.startConnection(object : BillingClientStateListener {
        override fun onBillingSetupFinished(result: BillingResult) {

          Log.d(TAG, "【Billing】onBillingSetupFinished/" + result.responseCode)
          // Setup codes other than 0 post no state, so observers are not told that setup failed.
          when (result.responseCode) {
            -1 -> {
              Log.d(TAG, "コネクションステータス#${result.responseCode}")
            }
            0 -> {

              // Blocking until the query returns makes every restored purchase arrive before
              // Connected, so observers reacting to Connected already have them.
              runBlocking { queryPurchases() }

              state.value = BillingState.Connected
            }
          }
        }

        override fun onBillingServiceDisconnected() {
          // No state is posted and no reconnection is tried here, so reconnecting is left to a
          // later startPurchaseConnection call.
          Log.d(TAG, "BillingLibrary Service Disconnected ...")
        }
      })
    }
  }

  fun postState(state: BillingState){
    // Lets outside code push its own state into the same stream that observers of stateData read.
    this.state.value = state
  }

  companion object {
    private const val TAG = "BillingManager"
  }
}
