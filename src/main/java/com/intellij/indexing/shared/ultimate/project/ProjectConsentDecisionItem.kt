/*
 * A BaseState subclass that declares no state properties of its own.
 */
package com.intellij.indexing.shared.ultimate.project

import com.intellij.openapi.components.BaseState

class ProjectConsentDecisionItem : BaseState()
