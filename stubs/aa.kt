// Stand-in: short names for kotlinx.coroutines.
package aa

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.*

object g_2 {
  fun <T> f(block: suspend CoroutineScope.() -> T) = runBlocking(block = block)
  suspend fun <T> g(context: CoroutineContext, block: suspend CoroutineScope.() -> T) = withContext(context, block)
}

object y0_2 { fun b() = Dispatchers.IO }
