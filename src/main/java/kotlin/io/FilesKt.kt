package kotlin.io

import app.files.FilesFacadeBase

/**
 * Private constructor, so it cannot be created; it adds nothing beyond FilesFacadeBase.
 */
class FilesKt private constructor() : FilesFacadeBase()
