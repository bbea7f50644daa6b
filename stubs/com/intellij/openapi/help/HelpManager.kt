// Stand-in for the IntelliJ Platform's help manager: prints the help topic.
package com.intellij.openapi.help

object HelpManager {
  fun getInstance() = this

  fun invokeHelp(id: String) = println("help: $id")
}
