// Stand-in for the IntelliJ Platform's file-based index: the project's base directory.
package com.intellij.util.indexing

import com.intellij.openapi.project.Project
import com.intellij.util.indexing.roots.IndexableFilesIterator

abstract class FileBasedIndex {
  companion object {
    /**
     * A new instance per call here, unlike the platform's single service.
     */
    fun getInstance(): FileBasedIndex = FileBasedIndexImpl()
  }
}

class FileBasedIndexImpl : FileBasedIndex() {
  fun getIndexableFilesProviders(project: Project): List<IndexableFilesIterator> =
    listOfNotNull(project.basePath?.let(::IndexableFilesIterator))
}
