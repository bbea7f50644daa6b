// Stand-in for the IntelliJ Platform's file utilities.
package com.intellij.openapi.util.io

object FileUtil {
  fun sanitizeFileName(name: String, strict: Boolean): String =
    name.replace(Regex(if (strict) "[^\\w.-]" else "[/\\\\:*?\"<>|]"), "_")
}
