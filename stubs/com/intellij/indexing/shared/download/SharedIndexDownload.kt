// Stand-in for the shared-indexes plug-in's download API, consent store and settings rows.
package com.intellij.indexing.shared.download

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.registry.Registry
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.Row

data class SharedIndexAuthParams(val type: String, val url: String, val params: Map<String, String>)

data class SharedIndexId(val kind: String, val url: String, val indexId: String)

data class IndexDownloadConsentDecisionKey(val kind: String, val url: String)

interface SharedIndexLookupRequest {
  val kind: String
  val authId: SharedIndexAuthParams?
  val useListJsonIndexToSkipUrls: Boolean
  val presentableChunkName: String
  fun baseUrl(): String
  fun indexUrls(): List<String>
}

interface SharedIndexSuggestion {
  val sharedIndexId: SharedIndexId
  val url: String
  fun resolveRequest(indicator: ProgressIndicator): SharedIndexLookupRequest
  fun getSharedIndexDownloadedPresentableText(): String
  fun getSharedIndexConsentNotificationKindPresentableText(): String
}

enum class SharedIndexConfigurableMode { CustomBuilt }

interface SharedIndexSuggesterConfigurable {
  val mode: SharedIndexConfigurableMode
  fun isAvailableFor(project: Project): Boolean
  fun buildSettingsPanel(parentDisposable: Disposable, project: Project, builder: Panel)
  fun decisionKeys(project: Project): List<IndexDownloadConsentDecisionKey>
}

open class IndexDownloadAuthExtension(val type: String) {
  companion object {
    val EP_NAME = ExtensionPointName<IndexDownloadAuthExtension>("com.intellij.sharedIndexes.downloadAuth")
  }
}

fun resolveIndexDownloadAuthExtension(authId: SharedIndexAuthParams): IndexDownloadAuthExtension? =
  IndexDownloadAuthExtension.EP_NAME.extensionList.firstOrNull { it.type == authId.type }

class SharedIndexDownloadService {
  val rescanned = mutableListOf<Project>()

  fun rescanNow(project: Project) {
    rescanned += project
  }
}

open class RegistryBasedConsentDecisionOverrider(private val kind: String, private val registryKey: String) {
  fun overrideDecision(key: IndexDownloadConsentDecisionKey): Boolean? =
    if (key.kind == kind && !Registry.`is`(registryKey)) false else null

  companion object {
    val EP_NAME = ExtensionPointName<RegistryBasedConsentDecisionOverrider>("com.intellij.sharedIndexes.consentOverrider")
  }
}

class SharedIndexDownloadConsentStore {
  private val decisions = LinkedHashMap<IndexDownloadConsentDecisionKey, Boolean>()

  fun saveDecision(key: IndexDownloadConsentDecisionKey, allowed: Boolean) {
    decisions[key] = allowed
  }

  fun loadDecision(key: IndexDownloadConsentDecisionKey): Boolean? =
    RegistryBasedConsentDecisionOverrider.EP_NAME.extensionList.firstNotNullOfOrNull { it.overrideDecision(key) } ?: decisions[key]

  fun loadAllDecisions(kind: String): List<IndexDownloadConsentDecisionKey> = decisions.keys.filter { it.kind == kind }
}

/**
 * This stub ignores project and writes the decision as a text cell ([download], [don't download]
 * or [ask]), where the real row offers an editable combo box.
 */
fun Row.consentComboBox(key: IndexDownloadConsentDecisionKey, project: Project, showUrl: Boolean) {
  if (showUrl) text(key.url)
  text(when (service<SharedIndexDownloadConsentStore>().loadDecision(key)) {
    true -> "[download]"
    false -> "[don't download]"
    null -> "[ask]"
  })
}
