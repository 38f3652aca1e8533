package kotlin

import app.stdlib.SharedFacade

/**
 * Private constructor, so nothing outside this class can create one; all members come from
 * SharedFacade.
 */
class LazyKt private constructor() : SharedFacade()
