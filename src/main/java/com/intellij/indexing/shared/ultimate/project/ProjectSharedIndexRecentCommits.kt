/*
 * Contract for listing a project's recent commits as strings, given a progress indicator.
 */
package com.intellij.indexing.shared.ultimate.project

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project

interface ProjectSharedIndexRecentCommits {
  fun listRecentCommits(project: Project, indicator: ProgressIndicator): List<String>
}
