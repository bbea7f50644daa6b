package com.intellij.indexing.shared.ultimate.project

import com.intellij.indexing.shared.download.SharedIndexId
import com.intellij.indexing.shared.download.SharedIndexSuggestion
import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project

/**
 * Wraps one project shared-index setting as a download suggestion. Its id combines the project
 * kind, the setting URL and the index id. Resolving the request builds the lookup URL list for
 * that setting. With a null project, that list holds only the plain URL and no commit-based URLs.
 */
open class ProjectSharedIndexSuggestion(
  private val setting: ProjectSharedIndexSetting,
  private val project: Project?,
) : SharedIndexSuggestion {

  val id: SharedIndexId = SharedIndexId(ProjectSharedIndexes.KIND, setting.url, setting.indexId)

  override val sharedIndexId: SharedIndexId
    get() = id

  override val url: String
    get() = setting.url

  override fun resolveRequest(indicator: ProgressIndicator): ProjectIndexLookupRequest =
    ProjectIndexLookupRequest(setting, buildProjectLookupUrlList(project, indicator, setting))

  override fun toString(): String {
    return "ProjectSharedIndexSuggestion($id, ${setting.url})"
  }

  override fun getSharedIndexDownloadedPresentableText(): String = SharedIndexesBundle.message("eventLog.downloaded.project")

  override fun getSharedIndexConsentNotificationKindPresentableText(): String = SharedIndexesBundle.message("notification.consent.content.kind.project")

  val testConnectionUrl: String = setting.url.trimEnd('/') + "/index.json.xz"
}
