/*
 * Persisted entry for one project shared index, turned by asSharedIndexSource into a source with a
 * normalized URL and optional auth.
 */
package com.intellij.indexing.shared.ultimate.project

import com.intellij.indexing.shared.download.SharedIndexAuthParams
import com.intellij.indexing.shared.project.api.ProjectSharedIndexSource
import com.intellij.openapi.components.BaseState

class ProjectSharedIndexItem : BaseState() {
  var url by string()

  var auth by string()

  var authParams by map<String, String>()

  var resolveCommits by property(true)

  fun asSharedIndexSource(): ProjectSharedIndexSource? {
    // Trims whitespace, then trailing slashes, so " a/b// " becomes "a/b"; a null URL, or one left
    // empty such as "/", gives no source.
    val normalizedUrl = url?.trim()
                          ?.trimEnd('/')
                          ?.ifEmpty { return null }
                        ?: return null
    if (normalizedUrl.isBlank()) return null

    // A non-blank auth field wins over authParams["type"]; with neither, the source gets no auth.
    val normalizedType = auth?.trim()?.takeIf(String::isNotEmpty)
                         ?: authParams["type"]?.trim()?.takeIf(String::isNotEmpty)

    val authId = normalizedType?.let {
      // Params are copied sorted by key, so their order no longer depends on insertion.
      SharedIndexAuthParams(normalizedType, normalizedUrl, authParams.toSortedMap())
    }
    return ProjectSharedIndexSource(normalizedUrl, authId, resolveCommits)
  }
}
