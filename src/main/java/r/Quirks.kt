package r

/** The device quirks found on this device. */
object k_2 {
    @JvmField
    val a = n.c_2(emptyList())
}

/** Device quirks, named by their classes. */
class o_2

class c0_2

class g_2

/** A quirk holding a value [a]. */
class a_2(@JvmField val a: Any?)
