/*
 * Checks project shared-index behaviour on small in-memory platform classes. Before each test a
 * new Application is installed, so application services and extension lists start empty, and both
 * download properties are set to "true". The load helper puts items into the state held by the
 * project's service, which is the instance the tested code reads and the path that records
 * rescans. The tests follow settings from the state and source providers into suggestions and
 * lookup requests, then cover rescans, the index chunk, the settings page and the registry
 * override of consent.
 */
package com.intellij.indexing.shared.ultimate.project

import com.intellij.indexing.shared.download.*
import com.intellij.indexing.shared.project.api.ProjectSharedIndexSource
import com.intellij.indexing.shared.project.api.ProjectSharedIndexSourceProvider
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.service
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.ui.dsl.builder.Panel
import kotlin.test.*

class ProjectSharedIndexesTest {
  private val project = Project("demo", "/work/demo")
  private val indicator = object : ProgressIndicator {}
  private val url = "https://idx.example.com/p"

  @BeforeTest
  fun startApplication() {
    ApplicationManager.setApplication(Application())
    // Tests switch these properties off, and system properties outlive a test, so they are reset
    // here.
    listOf(DOWNLOAD, PROJECT_DOWNLOAD).forEach { System.setProperty(it, "true") }
  }

  // With wait set, the loaded state reports waitForSharedIndexes as true.
  private fun load(vararg items: ProjectSharedIndexItem, wait: Boolean = false) =
    project.service<ProjectSharedIndexState>().loadState(ProjectSharedIndexInfo().apply {
      project = items.toMutableList()
      waitForSharedIndexes = wait
    })

  private fun item(url: String?, auth: String? = null, params: Map<String, String> = emptyMap()) =
    ProjectSharedIndexItem().apply { this.url = url; this.auth = auth; authParams = params.toMutableMap() }

  @Test
  fun `settings come from the project state and the source providers`() {
    IndexDownloadAuthExtension.EP_NAME.registerExtension(IndexDownloadAuthExtension("bearer"))
    ProjectSharedIndexSourceProvider.EP_NAME.registerExtension(ProjectSharedIndexSourceProvider {
      listOf(ProjectSharedIndexSource("https://A.example.com/p", null, false), ProjectSharedIndexSource(url, null, false))
    })
    // The first entry carries spaces and a trailing slash, two entries are blank or null, and the
    // kerberos type has no registered auth extension. The expected settings keep none of the last
    // three.
    load(item(" https://A.example.com/p/ "), item(" "), item(null), item("https://k.example.com", auth = "kerberos"),
         item("https://s.example.com", params = mapOf("type" to "bearer", "token" to "t")))

    val settings = project.resolvedProjectSettings()
    // State entries come before provider sources, the provider's repeat of the A server appears
    // once, and the s entry's auth type is taken from its type parameter.
    assertEquals(listOf("https://A.example.com/p" to null,
                        "https://s.example.com" to SharedIndexAuthParams("bearer", "https://s.example.com", mapOf("token" to "t", "type" to "bearer")),
                        url to null),
                 settings.map { it.url to it.authId })
    assertEquals(listOf(true, true, false), settings.map { it.resolveCommits })
    // The index id is the project's locationHash, then a dash, then a 64-digit hex string.
    assertEquals("${project.locationHash}-b9272d7a142cc2730ba57364cf6ba87d70cd2149378f6cdc451591edc8d23269", settings[0].indexId)
  }

  @Test
  fun `suggestions are made behind the licence check`() {
    val refuse: (Project) -> Unit = { error("no licence for ${it.name}") }
    load(item(url))
    // With a server set and both keys on, the licence check is reached and its exception goes to
    // the caller.
    assertEquals("no licence for demo", assertFailsWith<IllegalStateException> { projectIndexesSuggestRequests(project, refuse) }.message)

    // Each case below passes only if an empty list comes back without the throwing licence check
    // running.
    fun assertNoSuggestions(project: Project) = assertEquals(emptyList(), projectIndexesSuggestRequests(project, refuse))
    assertNoSuggestions(Project("default", null, isDefault = true))
    assertNoSuggestions(Project("empty", "/work/empty"))
    // Each key is switched off on its own and then restored, so either key alone stops
    // suggestions.
    for (key in listOf(DOWNLOAD, PROJECT_DOWNLOAD)) {
      System.setProperty(key, "false")
      assertNoSuggestions(project)
      System.setProperty(key, "true")
    }
    // Both keys are on again here, so only unit test mode stops suggestions.
    ApplicationManager.setApplication(Application(isUnitTestMode = true))
    assertNoSuggestions(project)
  }

  @Test
  fun `lookup request tries the recent commits first`() {
    val recentCommits = ExtensionPointName<ProjectSharedIndexRecentCommits>("com.intellij.projectsSharedIndexesRecentCommits")
    // Three commit providers are registered: one returns untidy hashes, one throws, and one
    // returns 123.
    listOf(listOf(" ABC ", "def/", "abc"), null, listOf("123")).forEach { commits ->
      recentCommits.registerExtension(object : ProjectSharedIndexRecentCommits {
        override fun listRecentCommits(project: Project, indicator: ProgressIndicator) = commits ?: error("no VCS")
      })
    }
    val setting = ProjectSharedIndexSetting(url, "id", null, true)
    val suggestion = ProjectSharedIndexSuggestion(setting, project)
    val request = suggestion.resolveRequest(indicator)

    // The hashes come back trimmed, lower-cased, without the trailing slash and without the
    // duplicate. The throwing provider is skipped, and the plain URL comes last.
    assertEquals(listOf("$url/vcs/abc", "$url/vcs/123", "$url/vcs/def", url), request.indexUrls())
    assertTrue(request.useListJsonIndexToSkipUrls)
    // With resolveCommits off, or with no project, only the plain URL is tried.
    assertEquals(listOf(url), ProjectSharedIndexSuggestion(setting.copy(resolveCommits = false), project).resolveRequest(indicator).indexUrls())
    assertEquals(listOf(url), ProjectSharedIndexSuggestion(setting, null).resolveRequest(indicator).indexUrls())
    // The list.json skip is off when the request has no commits.
    assertFalse(ProjectIndexLookupRequest(setting, emptyList()).useListJsonIndexToSkipUrls)
    // Request equality does not depend on the order of the given list.
    assertEquals(ProjectIndexLookupRequest(setting, listOf("a", url)), ProjectIndexLookupRequest(setting, listOf(url, "a")))
    assertEquals("$url/index.json.xz", suggestion.testConnectionUrl)
    assertEquals(SharedIndexId("project", url, "id"), suggestion.sharedIndexId)
  }

  @Test
  fun `project state loaded after start asks for a rescan`() {
    val downloads = service<SharedIndexDownloadService>()
    // A state created directly, rather than through the project service, records no rescan when
    // loaded.
    ProjectSharedIndexState(project).loadState(ProjectSharedIndexInfo())
    assertEquals(emptyList(), downloads.rescanned)

    assertFalse(project.service<ProjectSharedIndexState>().waitForSharedIndexes())
    load(item(url), wait = true)
    // Loading through the service asks for exactly one rescan of this project.
    assertEquals(listOf(project), downloads.rescanned)
    assertTrue(project.service<ProjectSharedIndexState>().waitForSharedIndexes())
  }

  @Test
  fun `index chunk describes the project`() {
    val chunk = ProjectIndexChunk(Project("my: app/1", "/work/app"))
    // The characters ':', ' ' and '/' each become '_', so "my: app/1" gives my__app_1.
    assertEquals("my__app_1" to "project", chunk.name to chunk.kind)
    assertEquals(listOf("/work/app"), chunk.rootIterators.map { it.toString() })
  }

  @Test
  fun `settings page shows the project's servers with their consent`() {
    load(item("https://B.example.com"), item("https://a.example.com"))
    val consents = service<SharedIndexDownloadConsentStore>()
    consents.saveDecision(IndexDownloadConsentDecisionKey("project", "https://B.example.com"), true)
    // This jdk-kind decision is listed on neither page below.
    consents.saveDecision(IndexDownloadConsentDecisionKey("jdk", "https://j.example.com"), true)
    val configurable = ProjectSharedIndexSuggesterConfigurable()
    fun lines(project: Project) = Panel().also { configurable.buildSettingsPanel(object : com.intellij.openapi.Disposable {}, project, it) }.lines

    val title = "== Project Shared Indexes"
    val note = "Set in the project state and by plugins. Learn more"
    // The a server is listed before B, although B was loaded first. The saved allow shows as
    // [download] and the unsaved server as [ask].
    assertEquals(listOf(title, "Servers of this project:",
                        "Server: https://a.example.com [ask]", "Server: https://B.example.com [download]", note), lines(project))
    assertEquals(listOf("https://a.example.com", "https://B.example.com"), configurable.decisionKeys(project).map { it.url })
    assertEquals(listOf(title, "No server set for this project. Learn more"), lines(Project("empty", "/work/empty")))
    // The default project has no servers of its own, so its page lists the saved project-kind
    // decisions instead.
    assertEquals(listOf(title, "Saved decisions:", "Server: https://B.example.com [download]", note),
                 lines(Project("default", null, isDefault = true)))
  }

  @Test
  fun `registry key overrides the consent to project downloads`() {
    RegistryBasedConsentDecisionOverrider.EP_NAME.registerExtension(ProjectSharedIndexConsentDecisionOverrider())
    val consents = service<SharedIndexDownloadConsentStore>()
    val projectKey = IndexDownloadConsentDecisionKey("project", url)
    val jdkKey = IndexDownloadConsentDecisionKey("jdk", url)
    consents.saveDecision(projectKey, true)
    consents.saveDecision(jdkKey, true)
    System.setProperty(PROJECT_DOWNLOAD, "false")
    // With the project key off, the saved project decision reads as false, while the jdk decision
    // keeps its saved true.
    assertEquals(false to true, consents.loadDecision(projectKey) to consents.loadDecision(jdkKey))
    System.setProperty(PROJECT_DOWNLOAD, "true")
    // With the key on again, the saved decision is returned unchanged.
    assertEquals(true, consents.loadDecision(projectKey))
  }

  private companion object {
    const val DOWNLOAD = "shared.indexes.download"
    const val PROJECT_DOWNLOAD = "shared.indexes.project.download"
  }
}
