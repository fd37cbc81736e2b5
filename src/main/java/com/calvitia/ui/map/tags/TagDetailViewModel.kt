/*
 * Loads one tag by id from its own tag store and spreads it over LiveData for the card: title,
 * type, favorite, building name, age, distance and zone. init must run first. saveAsFavorite then
 * changes the loaded tag and its row.
 */
package com.calvitia.ui.map.tags

import android.app.Application
import android.text.format.DateUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.calvitia.core.engine.MercatorZone
import com.calvitia.map.MapApi
import com.calvitia.ui.data.local.db.TagsDatabase
import com.calvitia.ui.data.local.db.repositories.tags.Tag
import kotlin.math.hypot
import kotlin.math.roundToInt

/**
 * A stored tag as its card shows it.
 */
class TagDetailViewModel(app: Application, private val mapApi: MapApi?) : AndroidViewModel(app) {
    private val tagsDatabase = TagsDatabase(app)

    val tagLiveData = MutableLiveData<Tag?>()
    val mercatorZoneLiveData = MutableLiveData<MercatorZone?>()
    val isFavoriteLiveData = MutableLiveData<Boolean>()
    val titleLiveData = MutableLiveData<String>()
    val tagTypeLiveData = MutableLiveData<String>()
    val buildingNameLiveData = MutableLiveData<String?>()
    val relativeTimeSpanStringLiveData = MutableLiveData<String>()
    /** Metres from the user's position, "" while it is unknown. */
    val distanceLiveData = MutableLiveData<String>()

    /** Loads the tag from the tag store; nothing is shown for an id that it doesn't hold. */
    fun init(tagId: Int) {
        val tag = tagsDatabase.getTag(tagId) ?: return
        tagLiveData.value = tag
        titleLiveData.value = tag.name
        tagTypeLiveData.value = tag.tagType
        isFavoriteLiveData.value = tag.isFavorite
        // Null when coreApi or its properties are missing, or when the building id has no name.
        buildingNameLiveData.value = mapApi?.coreApi?.properties()?.buildingNames?.get(tag.buildingId)
        // Measured against now, so a tag updated an hour ago reads like "1 hour ago".
        relativeTimeSpanStringLiveData.value = DateUtils.getRelativeTimeSpanString(tag.lastUpdatedTimeStamp).toString()
        val user = mapApi?.coreApi?.locations()?.userPosition
        // A flat distance on x and y only, ignoring z and floor, rounded. Example: a user at (0,
        // 0) and a tag at (3, 4) give "5".
        distanceLiveData.value = if (user == null) "" else hypot(user.x - tag.x, user.y - tag.y).roundToInt().toString()
        mercatorZoneLiveData.value = tag.toMercatorZone()
    }

    /**
     * Moves the shown zone without touching the stored tag.
     */
    fun setMercatorZoneLiveData(zone: MercatorZone?) {
        mercatorZoneLiveData.value = zone
    }

    fun saveAsFavorite(favorite: Boolean) {
        // Does nothing before init has loaded a tag.
        val tag = tagLiveData.value ?: return
        tag.isFavorite = favorite
        // The row is written before the LiveData changes, so the store already holds the value
        // that observers are told.
        tagsDatabase.setFavorite(tag.id, favorite)
        isFavoriteLiveData.value = favorite
    }

    companion object {
        fun createProvider(app: Application, mapApi: MapApi?) = viewModelFactory {
            initializer { TagDetailViewModel(app, mapApi) }
        }
    }
}
