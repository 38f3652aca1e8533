/*
 * Any ListenableFuture, of whatever value type, under one short name.
 */
package app.futures

typealias AsyncResult = com.google.common.util.concurrent.ListenableFuture<*>
