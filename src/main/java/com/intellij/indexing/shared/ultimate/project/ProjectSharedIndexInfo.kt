/*
 * Persistent state holding two lists of project shared index items, a flag to wait for shared
 * indexes (default false), and stored consent decisions.
 */
package com.intellij.indexing.shared.ultimate.project

import com.intellij.openapi.components.BaseState
import com.intellij.util.xmlb.annotations.XCollection

class ProjectSharedIndexInfo : BaseState() {
  @get:XCollection
  var project by list<ProjectSharedIndexItem>()

  @get:XCollection
  var projectTurbocharged by list<ProjectSharedIndexItem>()

  var waitForSharedIndexes by property(false)

  @get:XCollection
  var consents by list<ProjectConsentDecisionItem>()
}
