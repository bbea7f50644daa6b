// Stand-in for the IntelliJ Platform's digest utilities, on java.security.
package com.intellij.util.io

import java.security.MessageDigest

object DigestUtil {
  fun sha256(): MessageDigest = MessageDigest.getInstance("SHA-256")
}

fun hashToHexString(input: String, digest: MessageDigest): String =
  digest.digest(input.toByteArray()).joinToString("") { "%02x".format(it) }
