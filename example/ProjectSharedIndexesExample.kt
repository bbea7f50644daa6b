// Does the IDE's part: opens a project with the URLs given and runs each job of the module.
import com.intellij.indexing.shared.download.*
import com.intellij.indexing.shared.ultimate.project.*
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.ui.dsl.builder.Panel
import java.io.File

/**
 * Lists the hashes of up to five of the newest commits by running git log in the project's base
 * directory, one hash per output line.
 */
object GitRecentCommits : ProjectSharedIndexRecentCommits {
  override fun listRecentCommits(project: Project, indicator: ProgressIndicator): List<String> {
    // A project with no base path gives no commits, and git's error output is discarded so it
    // never reaches the console.
    val git = ProcessBuilder("git", "-C", project.basePath ?: return emptyList(), "log", "-n", "5", "--format=%H")
      .redirectError(ProcessBuilder.Redirect.DISCARD).start()
    val commits = git.inputStream.bufferedReader().readLines()
    // All output is read before waitFor, and it is kept only when git exits with 0, so a directory
    // outside a repository gives an empty list.
    return if (git.waitFor() == 0) commits else emptyList()
  }
}

/**
 * The first argument is the required project directory. Each further argument is a URL, optionally
 * followed by a comma and an auth value, so "u,bearer" gives url u with auth bearer, and "u" alone
 * gives auth null.
 */
fun main(args: Array<String>) {
  val dir = File(args.first()).absoluteFile
  val project = Project(dir.name, dir.path)
  // A download key is set to "true" only when no such system property exists yet, so a value
  // passed on the command line is kept.
  listOf("shared.indexes.download", "shared.indexes.project.download").forEach { System.getProperty(it) ?: System.setProperty(it, "true") }
  // This must come before the first service or extension call, since both keep their data in the
  // application.
  ApplicationManager.setApplication(Application())
  val downloads = service<SharedIndexDownloadService>()
  IndexDownloadAuthExtension.EP_NAME.registerExtension(IndexDownloadAuthExtension("bearer"))
  RegistryBasedConsentDecisionOverrider.EP_NAME.registerExtension(ProjectSharedIndexConsentDecisionOverrider())
  ExtensionPointName<ProjectSharedIndexRecentCommits>("com.intellij.projectsSharedIndexesRecentCommits").registerExtension(GitRecentCommits)

  val state = project.service<ProjectSharedIndexState>()
  state.loadState(ProjectSharedIndexInfo().apply {
    this.project = args.drop(1).mapTo(mutableListOf()) { arg ->
      ProjectSharedIndexItem().apply { url = arg.substringBefore(','); auth = arg.substringAfter(',', "").ifEmpty { null } }
    }
  })
  println("rescanned: ${downloads.rescanned.map { it.name }}, wait for shared indexes: ${state.waitForSharedIndexes()}")

  try {
    // The licence check throws, so whenever a suggestion would be made, its message is printed
    // instead of a list.
    println("suggestions: " + projectIndexesSuggestRequests(project) { error("licence check refused for '${it.name}'") })
  }
  catch (e: IllegalStateException) {
    println(e.message)
  }
  val consents = service<SharedIndexDownloadConsentStore>()
  for (setting in project.resolvedProjectSettings()) {
    val suggestion = ProjectSharedIndexSuggestion(setting, project)
    val request = suggestion.resolveRequest(object : ProgressIndicator {})
    println("""$suggestion
      |  id: ${suggestion.id}, test connection: ${suggestion.testConnectionUrl}
      |  texts: '${suggestion.getSharedIndexDownloadedPresentableText()}', '${suggestion.getSharedIndexConsentNotificationKindPresentableText()}'
      |  $request base: ${request.baseUrl()}, chunk: ${request.presentableChunkName}, skip by list.json: ${request.useListJsonIndexToSkipUrls}
      |${request.indexUrls().joinToString("\n") { "    $it" }}""".trimMargin())
    // Each server is saved as allowed, so the settings pages below show it that way unless the
    // registry key overrides it.
    consents.saveDecision(IndexDownloadConsentDecisionKey(suggestion.sharedIndexId.kind, suggestion.url), true)
  }

  val chunk = ProjectIndexChunk(project)
  println("$chunk, kind: ${chunk.kind}, roots: ${chunk.rootIterators}")

  val configurable = ProjectSharedIndexSuggesterConfigurable()
  // The page is shown for the opened project and also for a default project, which has no base
  // path.
  for (shown in listOf(project, Project("Default", null, isDefault = true))) {
    if (!configurable.isAvailableFor(shown) || configurable.mode != SharedIndexConfigurableMode.CustomBuilt) continue
    val panel = Panel()
    configurable.buildSettingsPanel(object : Disposable {}, shown, panel)
    println("settings of '${shown.name}':")
    panel.lines.forEach { println("  $it") }
    println("decision keys: ${configurable.decisionKeys(shown)}")
    // Runs every action that rows attached to their text, after all the lines are printed.
    panel.links.forEach { it() }
  }
}
