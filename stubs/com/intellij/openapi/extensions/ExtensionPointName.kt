// Stand-in for the IntelliJ Platform's extension points, kept by name in the application.
package com.intellij.openapi.extensions

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.logger

class ExtensionPointName<T : Any>(private val name: String) {
  /**
   * An undeclared name yields an empty list here, whereas the platform throws.
   */
  @Suppress("UNCHECKED_CAST")
  val extensionList: List<T>
    get() = ApplicationManager.getApplication().extensions[name].orEmpty().toList() as List<T>

  fun forEachExtensionSafe(consumer: (T) -> Unit) = extensionList.forEach {
    runCatching { consumer(it) }.onFailure { e -> logger<ExtensionPointName<*>>().warn("$name: $it failed: $e") }
  }

  fun registerExtension(extension: T) {
    ApplicationManager.getApplication().extensions.getOrPut(name) { mutableListOf() }.add(extension)
  }
}
