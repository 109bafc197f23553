@file:JvmName("ViewHierarchyUtils")

package app.view

import android.view.View
import android.view.ViewGroup

fun View.isSelfOrAncestorFlagged(): Boolean {
    // Only flaggable views take part; the walk stops at the first view that is not one
    if (this !is FlaggableView) return false
    if (isFlagged) return true

    // Check parents recursively
    val group = parent as? ViewGroup
    // A null or non-ViewGroup parent ends the walk with false.
    return group?.isSelfOrAncestorFlagged() ?: false
}
