/*
 * Collects a project's shared-index sources from its state service and extension providers and
 * turns them into download settings. Sources with a blank URL or an unresolvable auth id are
 * dropped. Each remaining source gets an index id made of the base plus a SHA-256 hex of its
 * normalized URL, and for settings that share a URL only the first is kept, with a warning.
 */
package com.intellij.indexing.shared.ultimate.project

import com.intellij.indexing.shared.download.resolveIndexDownloadAuthExtension
import com.intellij.indexing.shared.project.api.ProjectSharedIndexSource
import com.intellij.indexing.shared.project.api.ProjectSharedIndexSourceProvider
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.util.io.DigestUtil
import com.intellij.util.io.hashToHexString
import java.util.Locale

private val LOG = logger<ProjectSharedIndexState>()

private fun getProjectSharedIndexSources(project: Project): List<ProjectSharedIndexSource> {
  return when {
    // The default project has no sources, so its settings list is empty.
    project.isDefault ->
      emptyList()
    else ->
      project.service<ProjectSharedIndexState>().sharedIndexSources() +
      ProjectSharedIndexSourceProvider.EP_NAME.extensionList.flatMap { it.getSharedIndexSourcesFor(project) }
  }
}

fun Project.resolvedProjectSettings(): List<ProjectSharedIndexSetting> {
  return getProjectSharedIndexSources(this).asConfigs(indexIdBase = locationHash)
}

fun List<ProjectSharedIndexSource>.asConfigs(indexIdBase: String): List<ProjectSharedIndexSetting> {
  // Equal sources are removed first, so only sources that differ but share a URL cause the
  // duplicate warning.
  return distinct().mapNotNull { projectConfig ->
    val serviceUrl = projectConfig.url
    val authId = projectConfig.authId
    when {
      serviceUrl.isBlank() -> null
      authId != null && resolveIndexDownloadAuthExtension(authId) == null -> {
        null
      }
      else -> ProjectSharedIndexSetting(
        url = serviceUrl,
        indexId = indexIdBase + "-" + hashToHexString(serviceUrl.trim().lowercase(Locale.ROOT), DigestUtil.sha256()),
        authId = authId,
        resolveCommits = projectConfig.resolveCommits
      )
    }
  }.groupBy { it.url }.map {
    if (it.value.size != 1) {
      LOG.warn("Duplicated settings for ${it.key}")
    }
    it.value.first()
  }
}
