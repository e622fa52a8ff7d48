/*
 * TEMPORARY build placeholder, not the class: the first-commit file of the same name is still on
 * the exclusion list (it needs the classes of a later issue). UjetInternal names this class, so the
 * build needs one until then. It holds only what the built code uses. Delete this file when the real
 * one comes off the exclusion list.
 */
package co.lorbemex.android.service

import androidx.lifecycle.LifecycleService

class UjetChatService : LifecycleService()
