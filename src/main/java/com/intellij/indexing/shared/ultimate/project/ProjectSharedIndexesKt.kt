/*
 * Turns resolved project settings into download suggestions and builds, for each setting, an
 * ordered list of URLs to try. Commit revisions from every extension are interleaved round-robin
 * into per-commit URLs, and the base URL always comes last.
 */
@file:JvmName("ProjectSharedIndexesKt")

package com.intellij.indexing.shared.ultimate.project

import com.intellij.indexing.shared.download.SharedIndexSuggestion
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import java.util.Locale

private val EP_NAME = ExtensionPointName<ProjectSharedIndexRecentCommits>("com.intellij.projectsSharedIndexesRecentCommits")

inline fun projectIndexesSuggestRequests(project: Project, checkLicense: (Project) -> Unit): List<SharedIndexSuggestion> {
  // These early returns mean checkLicense runs only when the project is not the default one,
  // downloads are enabled and at least one setting exists.
  if (project.isDefault || !ProjectSharedIndexes.isEnabled()) return listOf()
  val settings = project.resolvedProjectSettings()
  if (settings.isEmpty()) return listOf()

  checkLicense(project)

  return settings.map { ProjectSharedIndexSuggestion(it, project) }
}

@PublishedApi
internal fun buildProjectLookupUrlList(
  project: Project?,
  indicator: ProgressIndicator,
  setting: ProjectSharedIndexSetting,
): List<String> {
  val url = setting.url
  // The LinkedHashSet drops a repeated revision while keeping its first position.
  val mergedList = LinkedHashSet<String>()

  if (project != null && setting.resolveCommits) {
    val possibleCommits: MutableList<List<String>> = arrayListOf()
    EP_NAME.forEachExtensionSafe { possibleCommits.add(it.listRecentCommits(project, indicator)) }

    val iterators = possibleCommits.map { it.iterator() }

    var isChanged: Boolean
    // The loop takes one commit from each list per pass until all are used up. For example, lists
    // [A, B] and [C] give url/vcs/a, url/vcs/c, url/vcs/b, and then url.
    do {
      isChanged = false
      for (iterator in iterators) {
        if (iterator.hasNext()) {
          isChanged = true
          // Revisions are normalized first, so " AB12/ " becomes "ab12".
          val commitRevision = iterator.next().lowercase(Locale.ROOT).trim().trim('/')
          mergedList.add("$url/vcs/$commitRevision")
        }
      }
    } while (isChanged)
  }

  mergedList.add(url) // fallback
  return mergedList.toList()
}
