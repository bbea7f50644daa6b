/*
 * Immutable value holding one project shared index's URL, index id, optional auth and
 * commit-resolution flag.
 */
package com.intellij.indexing.shared.ultimate.project

import com.intellij.indexing.shared.download.SharedIndexAuthParams

data class ProjectSharedIndexSetting(val url: String, val indexId: String, val authId: SharedIndexAuthParams?, val resolveCommits: Boolean)
