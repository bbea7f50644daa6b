// Stand-in for the IntelliJ Platform's logger, on java.util.logging.
package com.intellij.openapi.diagnostic

class Logger(private val delegate: java.util.logging.Logger) {
  fun warn(message: String) = delegate.warning(message)
}

inline fun <reified T : Any> logger(): Logger = Logger(java.util.logging.Logger.getLogger(T::class.java.name))
