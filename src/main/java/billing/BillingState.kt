package billing

import com.android.billingclient.api.d_2

sealed class BillingState {
  object Connected : BillingState()
  object Disconnected : BillingState()
  object Canceled : BillingState()
  object AlreadyOwned : BillingState()
  class Error(val result: d_2) : BillingState()
}
