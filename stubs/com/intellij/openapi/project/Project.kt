// Stand-in for the IntelliJ Platform's project.
package com.intellij.openapi.project

import com.intellij.openapi.components.ComponentManager

class Project(val name: String, val basePath: String?, val isDefault: Boolean = false) : ComponentManager() {
  val locationHash: String get() = name + Integer.toHexString("$name:$basePath".hashCode())
}
