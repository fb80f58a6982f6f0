/*
 * Runs the activity that owns one BillingManager, connecting it on create and disconnecting it
 * before the activity is torn down.
 */
package jp.co.brivonor.onlinecrane

import android.app.Activity
import android.os.Bundle

import jp.co.brivonor.onlinecrane.controller.iap.BillingManager

class MainActivity : Activity() {

  /**
   * Tests read this field directly to reach the manager.
   */
  lateinit var billingManager: BillingManager

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    billingManager = BillingManager(this)
    billingManager.startPurchaseConnection()
  }

  override fun onDestroy() {
    billingManager.disconnect()
    super.onDestroy()
  }
}
