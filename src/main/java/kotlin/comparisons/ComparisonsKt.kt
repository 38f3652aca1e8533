package kotlin.comparisons

import app.stdlib.SharedFacade

/**
 * Private constructor, so it cannot be created; it shares SharedFacade with LazyKt.
 */
class ComparisonsKt private constructor() : SharedFacade()
