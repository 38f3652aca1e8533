package o0

typealias h_2 = app.callbacks.CompleterHandle
