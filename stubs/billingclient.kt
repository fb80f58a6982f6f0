// Stand-in for the Google Play billing client: owns nothing unless a test adds a purchase.
package com.android.billingclient.api

import android.content.Context
import n0.*

class Purchase(private val token: String) { fun f() = token }

class d_2(private val code: Int) { fun b() = code }

class a_2 {
  lateinit var listener: j_2
  val purchases = mutableListOf<Purchase>()
  private var state = 0

  fun c() = state
  fun b() { state = 3 }

  fun i(listener: c_2) {
    state = 2
    listener.a(d_2(0))
  }

  class Builder {
    private val client = a_2()
    fun c(listener: j_2) = apply { client.listener = listener }
    fun b() = this
    fun a() = client
  }

  companion object { fun f(context: Context) = Builder() }
}
