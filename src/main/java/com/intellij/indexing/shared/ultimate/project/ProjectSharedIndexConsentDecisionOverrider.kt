/*
 * Passes kind "project" and registry key "shared.indexes.project.download" to the registry-based
 * consent overrider.
 */
package com.intellij.indexing.shared.ultimate.project

import com.intellij.indexing.shared.download.RegistryBasedConsentDecisionOverrider

class ProjectSharedIndexConsentDecisionOverrider : RegistryBasedConsentDecisionOverrider(
  "project", "shared.indexes.project.download"
)
