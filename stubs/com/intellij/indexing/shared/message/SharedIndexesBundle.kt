// Stand-in for the shared-indexes plug-in's message bundle.
package com.intellij.indexing.shared.message

import java.text.MessageFormat
import java.util.ResourceBundle

object SharedIndexesBundle {
  private val bundle = ResourceBundle.getBundle("messages.SharedIndexesBundle")

  fun message(key: String, vararg params: Any): String = MessageFormat.format(bundle.getString(key), *params)
}
