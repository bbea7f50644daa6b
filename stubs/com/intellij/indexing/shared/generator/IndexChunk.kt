// Stand-in for the shared-indexes plug-in's index chunk.
package com.intellij.indexing.shared.generator

import com.intellij.util.indexing.roots.IndexableFilesIterator

interface IndexChunk {
  val name: String
  val kind: String
  val rootIterators: List<IndexableFilesIterator>
}
