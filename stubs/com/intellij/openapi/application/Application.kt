// Stand-in for the IntelliJ Platform's application, holding the extensions.
package com.intellij.openapi.application

import com.intellij.openapi.components.ComponentManager

class Application(val isUnitTestMode: Boolean = false) : ComponentManager() {
  val extensions = HashMap<String, MutableList<Any>>()
}

object ApplicationManager {
  private lateinit var application: Application

  /**
   * This throws before setApplication is called, while the platform's getter returns null then.
   */
  fun getApplication(): Application = application

  fun setApplication(application: Application) {
    this.application = application
  }
}
