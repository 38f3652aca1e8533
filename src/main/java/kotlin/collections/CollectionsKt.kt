package kotlin.collections

import app.collections.CollectionsFacadeBase

/**
 * Private constructor, so it cannot be created; it adds nothing beyond CollectionsFacadeBase.
 */
class CollectionsKt private constructor() : CollectionsFacadeBase()
