package p9

class AcquireSegmentFactory : (Any?, Any?) -> Any? {
    /**
     * Builds one SemaphoreSegment from one numeric id and an optional previous SemaphoreSegment.
     */
    override fun invoke(id: Any?, prev: Any?): SemaphoreSegment {
        return SemaphoreSegment((id as Number).toLong(), prev as SemaphoreSegment?, 0)
    }

    companion object {
        @JvmField
        val INSTANCE: AcquireSegmentFactory = AcquireSegmentFactory()
    }
}
