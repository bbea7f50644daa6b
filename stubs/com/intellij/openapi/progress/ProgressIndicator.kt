// Stand-in for the IntelliJ Platform's progress indicator.
package com.intellij.openapi.progress

/**
 * Empty here, unlike the platform's indicator with cancel and progress methods.
 */
interface ProgressIndicator
