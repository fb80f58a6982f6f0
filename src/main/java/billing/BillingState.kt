/*
 * Defines the closed set of connection and purchase outcomes, where only Error carries data: its
 * BillingResult.
 */
package billing

import com.android.billingclient.api.BillingResult

sealed class BillingState {
  object Connected : BillingState()
  object Disconnected : BillingState()
  object Canceled : BillingState()
  object AlreadyOwned : BillingState()
  class Error(val result: BillingResult) : BillingState()
}
