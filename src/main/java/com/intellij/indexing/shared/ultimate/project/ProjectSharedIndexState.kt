/*
 * Keeps the persisted project shared-index info and guards every read and load with one
 * ReentrantLock, so callers see a whole state. A load that arrives after initializeComponent has
 * run also asks the download service to rescan the project, but only if that service already
 * exists.
 */
package com.intellij.indexing.shared.ultimate.project

import com.intellij.indexing.shared.download.SharedIndexDownloadService
import com.intellij.indexing.shared.project.api.ProjectSharedIndexSource
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.SimplePersistentStateComponent
import com.intellij.openapi.project.Project
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class ProjectSharedIndexState(val project: Project) :
  SimplePersistentStateComponent<ProjectSharedIndexInfo>(ProjectSharedIndexInfo()) {
  private val lock = ReentrantLock()

  private var isComponentInitialized = false

  fun waitForSharedIndexes(): Boolean = lock.withLock {
    state.waitForSharedIndexes
  }

  fun sharedIndexSources(): List<ProjectSharedIndexSource> = lock.withLock {
    state.project.mapNotNull { it.asSharedIndexSource() }
  }

  override fun loadState(state: ProjectSharedIndexInfo) {
    lock.withLock {
      super.loadState(state)
    }
    // The flag is false during the first load, which happens before initializeComponent finishes,
    // so that load never triggers a rescan. The rescan runs outside the lock.
    if (isComponentInitialized) { // rescan only for state loaded after initialization
      ApplicationManager.getApplication()?.getServiceIfCreated(SharedIndexDownloadService::class.java)?.rescanNow(project)
    }
  }

  override fun initializeComponent() {
    super.initializeComponent()
    isComponentInitialized = true
  }
}
