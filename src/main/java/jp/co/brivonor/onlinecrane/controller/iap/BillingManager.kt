package jp.co.brivonor.onlinecrane.controller.iap

import android.content.Context
import android.util.Log

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import billing.BillingState

import com.android.billingclient.api.Purchase

import n0.b_2
import n0.c_2
import n0.d_2
import n0.f_2
import n0.j_2
import n0.k_2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class BillingManager(context: Context) : LifecycleObserver, j_2 {

  private val state = MutableLiveData<BillingState>()
  val stateData: LiveData<BillingState> = state

  private val purchaseUpdates = MutableLiveData<Purchase>()
  val purchaseData: LiveData<Purchase> = purchaseUpdates

  private val restoredPurchases = MutableLiveData<Purchase>()
  val restoredPurchasesData: LiveData<Purchase> = restoredPurchases

  val billingClient: com.android.billingclient.api.a_2

  init {
    billingClient = com.android.billingclient.api.a_2.f(context)
      .c(this)
      .b()
      .a()
  }

  override fun h(
    result: com.android.billingclient.api.d_2,
    purchases: MutableList<Purchase>?
  ) {
    Log.d(TAG, "【Billing】onPurchasesUpdated/" + result.b())

    when (result.b()) {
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
        state.value = BillingState.Error(result)
      }
    }
  }

  fun disconnect() {
    Log.d(TAG, "BillingLibrary Service Disconnected ...")
    billingClient.let {
      // 2: connected
      if (it.c() == 2) {
        it.b()
      }
    }
  }

  suspend fun handlePurchase(purchase: Purchase): f_2 {

    val acknowledgePurchaseParams = d_2.b().b(purchase.f()).a()
    return withContext(Dispatchers.IO) {
      b_2.a(billingClient, acknowledgePurchaseParams)
    }
  }

  suspend fun queryPurchases() {
    val params = k_2.a()
      .b("inapp")
      .a()

    val purchaseResult = b_2.b(billingClient, params)

    if (purchaseResult.a().b() == 0) {
      // Each purchase is posted separately; an empty result posts nothing.
      for (purchase in purchaseResult.b()) {
        restoredPurchases.value = purchase
      }
    } else {
      // On a failed query nothing reaches restoredPurchases.
      Log.e("BILLING_ERROR", "onQueryPurchasesResponse/${purchaseResult.a()}")
    }
  }

  fun startPurchaseConnection() {
    // 3: closed, 0: disconnected
    if (billingClient.c() == 3 || billingClient.c() == 0) {
      Log.d(TAG, "BillingLibrary is Connecting...")
      billingClient.i(object : c_2 {
        override fun a(result: com.android.billingclient.api.d_2) {

          Log.d(TAG, "【Billing】onBillingSetupFinished/" + result.b())
          // Codes other than -1 and 0 are only logged; nothing is posted to state, so observers
          // see no failure.
          when (result.b()) {
            -1 -> {
              Log.d(TAG, "コネクションステータス#${result.b()}")
            }
            0 -> {

              // Owned purchases are queried before Connected is posted.
              runBlocking { queryPurchases() }

              state.value = BillingState.Connected
            }
          }
        }

        override fun b() {
          Log.d(TAG, "BillingLibrary Service Disconnected ...")
        }
      })
    }
  }

  /**
   * Shares the same stream as the billing callbacks, so an outside state replaces the latest one.
   */
  fun postState(state: BillingState){
    this.state.value = state
  }

  companion object {
    private const val TAG = "BillingManager"
  }
}
