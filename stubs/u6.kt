// Stand-in: short name for Kotlin's first().
package u6

object q_2 { fun <T> U(list: List<T>) = list.first() }
