package kotlin.text

import app.text.StringsFacadeBase

/**
 * Private constructor, so it cannot be created; it adds nothing beyond StringsFacadeBase.
 */
class StringsKt private constructor() : StringsFacadeBase()
