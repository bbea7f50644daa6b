// Stand-in for the IntelliJ Platform's iterator over a root of indexable files.
package com.intellij.util.indexing.roots

class IndexableFilesIterator(private val root: String) {
  override fun toString() = root
}
