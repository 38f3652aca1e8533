package app.util

typealias Logger = logging.Logger
