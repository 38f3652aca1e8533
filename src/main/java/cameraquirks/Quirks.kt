package cameraquirks

/** The device quirks found on this device. */
object DeviceQuirks {
    @JvmField
    val a = QuirkSet(emptyList())
}

/** Device quirks, named by the tag of the wrapper that looks them up. */
class Tag16Quirk

class Tag15Quirk

class Tag17Quirk

/** A quirk holding a value [a]. */
class ValueQuirk(@JvmField val a: Any?)
