package p9

class ResumeSegmentFactory : (Any?, Any?) -> Any? {
    /**
     * Builds one SemaphoreSegment from one numeric index and an optional previous SemaphoreSegment.
     */
    override fun invoke(index: Any?, prev: Any?): SemaphoreSegment {
        return SemaphoreSegment((index as Number).toLong(), prev as SemaphoreSegment?, 0)
    }

    companion object {
        @JvmField
        val INSTANCE: ResumeSegmentFactory = ResumeSegmentFactory()
    }
}
