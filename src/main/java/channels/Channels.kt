package channels

import kotlinx.coroutines.channels.SendChannel

/** A failure sent to a channel's receivers. */
class ChannelFailure(@JvmField val error: Throwable)

/** A channel and the client connection that feeds it, opened on first use. */
class ChannelHolder(@JvmField val channel: SendChannel<Any?>, @JvmField val client: Lazy<*>)
