/*
 * Names the project index kind, and enables downloads only outside unit-test mode when both
 * registry flags are on.
 */
package com.intellij.indexing.shared.ultimate.project

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.util.registry.Registry

@PublishedApi
internal object ProjectSharedIndexes {
  const val KIND: String = "project"

  fun isEnabled(): Boolean =
    !ApplicationManager.getApplication().isUnitTestMode &&
    Registry.`is`("shared.indexes.download") &&
    Registry.`is`("shared.indexes.project.download")
}
