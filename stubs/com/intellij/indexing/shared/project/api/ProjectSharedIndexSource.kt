// Stand-in for the shared-indexes plug-in's project index source API.
package com.intellij.indexing.shared.project.api

import com.intellij.indexing.shared.download.SharedIndexAuthParams
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project

data class ProjectSharedIndexSource(val url: String, val authId: SharedIndexAuthParams?, val resolveCommits: Boolean)

fun interface ProjectSharedIndexSourceProvider {
  fun getSharedIndexSourcesFor(project: Project): List<ProjectSharedIndexSource>

  companion object {
    val EP_NAME = ExtensionPointName<ProjectSharedIndexSourceProvider>("com.intellij.projectSharedIndexSourceProvider")
  }
}
