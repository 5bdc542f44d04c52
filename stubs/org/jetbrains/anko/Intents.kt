// Stand-in for Anko's startActivity (org.jetbrains.anko, not served for this build): only the form
// this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

inline fun <reified T : Activity> Context.startActivity() = startActivity(Intent(this, T::class.java))
