/*
 * Robolectric tests drive BillingManager through the stub client by calling its listener and
 * reading the manager's observable values. JUnit builds a fresh instance per test, so each test
 * starts with a set-up activity whose manager is already connected.
 */
package jp.co.brivonor.onlinecrane

import billing.BillingState.*
import com.android.billingclient.api.*
import jp.co.brivonor.onlinecrane.controller.iap.BillingManager
import kotlinx.coroutines.runBlocking
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class BillingManagerTest {
  val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
  val manager = activity.get().billingManager
  val client = manager.billingClient
  val owned = Purchase("owned").also { client.purchases += it }

  @Test
  fun startAndRestore() {
    assertEquals(Connected, manager.stateData.value)
    assertNull(manager.restoredPurchasesData.value)
    activity.destroy()
    // 3 is the value the stub sets in endConnection.
    assertEquals(3, client.connectionState)
    var restored: Any? = null
    // Captures the restored purchases whenever the state changes, so reconnecting must publish
    // them.
    manager.stateData.observeForever { restored = manager.restoredPurchasesData.value }
    manager.startPurchaseConnection()
    assertEquals(owned, restored)
  }

  @Test
  fun purchaseResults() {
    for ((code, state) in mapOf(7 to AlreadyOwned, 1 to Canceled, -1 to Disconnected)) {
      client.listener.onPurchasesUpdated(BillingResult(code), null)
      assertEquals(state, manager.stateData.value)
    }
    // With code 0 and two purchases, the first purchase is expected in purchaseData.
    client.listener.onPurchasesUpdated(BillingResult(0), mutableListOf(owned, Purchase("other")))
    assertEquals(owned, manager.purchaseData.value)
    val error = BillingResult(8)
    client.listener.onPurchasesUpdated(error, null)
    assertEquals(error, (manager.stateData.value as Error).result)
  }

  @Test
  fun acknowledge() = runBlocking {
    assertEquals(0, manager.handlePurchase(owned).responseCode)
    assertEquals(8, manager.handlePurchase(Purchase("other")).responseCode)
  }

  @Test
  fun newClientAndPostState() {
    // A manager that was never started must keep state 0 after disconnect, so endConnection must
    // not run.
    assertEquals(0, BillingManager(activity.get()).apply { disconnect() }.billingClient.connectionState)
    manager.postState(Canceled)
    assertEquals(Canceled, manager.stateData.value)
  }
}
