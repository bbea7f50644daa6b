// Stand-in for the IntelliJ Platform's Kotlin UI DSL, laid out as lines of text.
package com.intellij.ui.dsl.builder

/**
 * This records rows as joined text lines instead of building Swing components.
 */
class Panel {
  val lines = mutableListOf<String>()
  val links = mutableListOf<() -> Unit>()

  fun group(title: String, init: Panel.() -> Unit) {
    lines += "== $title"
    init()
  }

  fun row(label: String? = null, init: Row.() -> Unit) {
    lines += Row(this).apply(init).cells.joinToString(" ", prefix = label?.let { "$it " } ?: "")
  }
}

class Row(private val panel: Panel) {
  val cells = mutableListOf<String>()

  fun text(text: String, action: (() -> Unit)? = null) {
    cells += text
    action?.let { panel.links += it }
  }

  fun comment(text: String, maxLineLength: Int, action: (() -> Unit)? = null) =
    text(text.replace(Regex("(.{1,$maxLineLength})(\\s+|$)"), "$1\n").trim(), action)
}
