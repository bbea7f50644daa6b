// Stand-in for the IntelliJ Platform's XML serialization annotation.
package com.intellij.util.xmlb.annotations

annotation class XCollection
