/*
 * Describes the whole project as one index chunk of kind "project", named after the project with
 * characters unfit for a file name sanitized, whose roots are the file-based index's
 * indexable-file providers for this project.
 */
package com.intellij.indexing.shared.ultimate.project

import com.intellij.indexing.shared.generator.IndexChunk
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileBasedIndexImpl
import com.intellij.util.indexing.roots.IndexableFilesIterator

class ProjectIndexChunk(
  private val project: Project,
) : IndexChunk {
  override val name: String = FileUtil.sanitizeFileName(project.name, true)

  override val kind: String
    get() = "project"

  override fun toString() = "Project Index Chunk for '$name'"

  /**
   * Recomputed on each read rather than cached at construction.
   */
  override val rootIterators: List<IndexableFilesIterator>
    get() {
      @Suppress("UnstableApiUsage")
      val fileBasedIndex = FileBasedIndex.getInstance() as FileBasedIndexImpl
      return fileBasedIndex.getIndexableFilesProviders(project)
    }

}
