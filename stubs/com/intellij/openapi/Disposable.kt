// Stand-in for the IntelliJ Platform's disposable.
package com.intellij.openapi

/**
 * Has no dispose() in this stub, unlike the platform interface.
 */
interface Disposable
