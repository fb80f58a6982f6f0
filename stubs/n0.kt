// Stand-in for Google Play billing's listeners, params and calls.
package n0

import com.android.billingclient.api.*

typealias f_2 = com.android.billingclient.api.d_2

interface c_2 { fun a(result: f_2); fun b() }

interface j_2 { fun h(result: f_2, purchases: MutableList<Purchase>?) }

class d_2(val token: String = "") {
  fun b(token: String) = d_2(token)
  fun a() = this
  companion object { fun b() = d_2() }
}

class k_2 {
  fun b(productType: String) = this
  fun a() = this
  companion object { fun a() = k_2() }
}

class PurchasesResult(val result: f_2, val purchases: List<Purchase>) { fun a() = result; fun b() = purchases }

object b_2 {
  suspend fun a(client: a_2, params: d_2) = f_2(if (client.purchases.any { it.f() == params.token }) 0 else 8)

  suspend fun b(client: a_2, params: k_2) =
    if (client.c() == 2) PurchasesResult(f_2(0), client.purchases.toList()) else PurchasesResult(f_2(-1), listOf())
}
