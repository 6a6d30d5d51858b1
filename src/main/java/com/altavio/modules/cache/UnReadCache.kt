package com.altavio.modules.cache

import com.altavio.MainApplication

/**
 * What the user has read, by business type and id: the position of the newest item read.
 */
object UnReadCache {
    fun updateUnReadCountByBusinessTypeAndId(businessType: String, id: String, position: String?) {
        MainApplication.getSP().putString("unread_${businessType}_$id", position)
    }
}
