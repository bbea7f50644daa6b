/*
 * Builds the project section of the shared-index settings panel and supplies the consent decision
 * keys that the panel edits. For a real project, keys come from its resolved settings. For the
 * default project, they come from decisions already stored for the project kind. Both lists are
 * sorted by URL without regard to case. Each key gets one consent combo box row. An empty list
 * shows only a help-linked explanation.
 */
package com.intellij.indexing.shared.ultimate.project

import com.intellij.indexing.shared.download.IndexDownloadConsentDecisionKey
import com.intellij.indexing.shared.download.SharedIndexConfigurableMode
import com.intellij.indexing.shared.download.SharedIndexDownloadConsentStore
import com.intellij.indexing.shared.download.SharedIndexSuggesterConfigurable
import com.intellij.indexing.shared.download.consentComboBox
import com.intellij.indexing.shared.message.SharedIndexesBundle
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.service
import com.intellij.openapi.help.HelpManager
import com.intellij.openapi.project.Project
import com.intellij.ui.dsl.builder.Panel
import java.util.Locale

class ProjectSharedIndexSuggesterConfigurable : SharedIndexSuggesterConfigurable {
  override val mode: SharedIndexConfigurableMode
    get() = SharedIndexConfigurableMode.CustomBuilt

  override fun isAvailableFor(project: Project): Boolean {
    return true
  }

  private fun loadSettings(project: Project): List<IndexDownloadConsentDecisionKey> {
    return (if (!project.isDefault) {
      project.resolvedProjectSettings().map { setting -> IndexDownloadConsentDecisionKey(ProjectSharedIndexes.KIND, setting.url) }
    }
    else {
      // The default project has no resolved settings of its own, so it shows every stored decision
      // for this kind instead.
      service<SharedIndexDownloadConsentStore>().loadAllDecisions(ProjectSharedIndexes.KIND)
    }).sortedBy { it.url.lowercase(Locale.getDefault()) }
  }

  override fun buildSettingsPanel(parentDisposable: Disposable, project: Project, builder: Panel) {
    val settings = loadSettings(project)
    builder.group(SharedIndexesBundle.message("configuration.section.project.titledRow")) {
      if (settings.isNotEmpty()) {
        row {
          // The intro text differs for the default project because its rows come from stored
          // decisions rather than the project's own settings.
          text(if (!project.isDefault) SharedIndexesBundle.message("configuration.text.project.about.comment") else SharedIndexesBundle.message("configuration.text.default.project.about.comment"))
        }
        for (setting in settings) {
          row(SharedIndexesBundle.message("configuration.section.project")) {
            consentComboBox(setting, project, true)
          }
        }
        row {
          // The note wraps at 90 characters, and clicking its link opens the shared-indexes
          // settings help topic.
          comment(SharedIndexesBundle.message("configuration.project.note"), maxLineLength = 90) {
            HelpManager.getInstance().invokeHelp("shared-indexes-settings")
          }
        }
      }
      else {
        row {
          // The empty case still links to the same help topic, so the user can learn how to
          // configure project indexes.
          text(SharedIndexesBundle.message("no.configuration.text.project.about.comment")) {
            HelpManager.getInstance().invokeHelp("shared-indexes-settings")
          }
        }
      }
    }
  }

  override fun decisionKeys(project: Project): List<IndexDownloadConsentDecisionKey> {
    return loadSettings(project)
  }
}
