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
    assertEquals(3, client.c())
    var restored: Any? = null
    manager.stateData.observeForever { restored = manager.restoredPurchasesData.value }
    manager.startPurchaseConnection()
    assertEquals(owned, restored)
  }

  @Test
  fun purchaseResults() {
    for ((code, state) in mapOf(7 to AlreadyOwned, 1 to Canceled, -1 to Disconnected)) {
      client.listener.h(d_2(code), null)
      assertEquals(state, manager.stateData.value)
    }
    client.listener.h(d_2(0), mutableListOf(owned, Purchase("other")))
    assertEquals(owned, manager.purchaseData.value)
    val error = d_2(8)
    client.listener.h(error, null)
    assertEquals(error, (manager.stateData.value as Error).result)
  }

  @Test
  fun acknowledge() = runBlocking {
    assertEquals(0, manager.handlePurchase(owned).b())
    assertEquals(8, manager.handlePurchase(Purchase("other")).b())
  }

  @Test
  fun closedAndNewClients() {
    manager.disconnect()
    runBlocking { manager.queryPurchases() }
    assertNull(manager.restoredPurchasesData.value)
    assertEquals(0, BillingManager(activity.get()).apply { disconnect() }.billingClient.c())
    manager.postState(Canceled)
    assertEquals(Canceled, manager.stateData.value)
  }
}
