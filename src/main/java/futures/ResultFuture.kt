package futures

typealias ResultFuture = java.util.concurrent.Future<*>
