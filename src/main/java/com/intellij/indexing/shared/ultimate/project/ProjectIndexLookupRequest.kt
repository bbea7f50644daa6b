/*
 * Describes a lookup of project shared indexes at a setting's base URL, with the setting's auth
 * parameters and an optional list of concrete index URLs.
 */
package com.intellij.indexing.shared.ultimate.project

import com.intellij.indexing.shared.download.SharedIndexAuthParams
import com.intellij.indexing.shared.download.SharedIndexLookupRequest
import com.intellij.indexing.shared.message.SharedIndexesBundle

class ProjectIndexLookupRequest(
  private val setting: ProjectSharedIndexSetting,
  private val actualUrls: List<String>,
) : SharedIndexLookupRequest {
  override val kind: String get() = "project"

  private val url: String get() = setting.url

  override val authId: SharedIndexAuthParams? get() = setting.authId

  override fun baseUrl(): String = url

  /**
   * True only when concrete index URLs were given; an empty list turns it off.
   */
  override val useListJsonIndexToSkipUrls: Boolean
    get() = actualUrls.isNotEmpty()

  /**
   * Only the URL is hashed, while equals also compares the URL lists, so equal requests still hash
   * alike; auth is not compared.
   */
  override fun hashCode(): Int = url.hashCode()

  /**
   * Lists compare as sets, so order and duplicates are ignored: [a, b, a] equals [b, a].
   */
  override fun equals(other: Any?): Boolean = this === other ||
                                              other is ProjectIndexLookupRequest &&
                                              url == other.url &&
                                              actualUrls.toSet() == other.actualUrls.toSet()

  override val presentableChunkName: String
    get() = SharedIndexesBundle.message("presentable.chunk.name.the.project")

  override fun indexUrls(): List<String> = actualUrls

  override fun toString() = "ProjectIndexRequest(url='$url', auth=$authId)"
}
