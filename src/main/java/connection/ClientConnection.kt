package connection

import java.io.Closeable

/** A connection to a client; [close] ends it. */
interface ClientConnection : Closeable
