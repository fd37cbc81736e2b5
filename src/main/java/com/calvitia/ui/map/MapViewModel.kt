/*
 * Holds map state that outlives the screens: LiveData for tag pins, tag refresh, a shared route
 * and routing errors. It also makes calls into MapUiApi's itinerary and routing and into its own
 * tag store. Routing errors come wrapped in Event so that each one is handled once.
 */
package com.calvitia.ui.map

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.calvitia.core.engine.RouteRequestError
import com.calvitia.ui.MapUiApi
import com.calvitia.ui.data.local.db.TagsDatabase
import com.calvitia.ui.data.local.db.repositories.tags.Tag
import com.calvitia.ui.data.local.db.savedroutes.RouteData
import com.calvitia.ui.models.beans.map.ItineraryItem

/**
 * An event whose content is handed out once, so that an observer that comes back doesn't see it again.
 */
class Event<T>(private var content: T?) {
    /**
     * Returns the content and clears it: the first get gives the error, and any later get gives
     * null.
     */
    fun get(): T? = content.also { content = null }
}

/**
 * The map's state shared by the screens of the host activity: tag pins, routing and the itinerary.
 */
class MapViewModel(app: Application, private val mapUiApi: MapUiApi?) : AndroidViewModel(app) {
    private val tagsDatabase = TagsDatabase(app)

    val tagsMapPinsVisibilityLiveData = MutableLiveData<Boolean>()
    val refreshTagsOnTheMapLiveData = MutableLiveData<Boolean>()
    val sharedRouteDataLiveData = MutableLiveData<RouteData>()
    val routingRequestErrorEvent = MutableLiveData<Event<RouteRequestError>?>()

    fun setTagsMapPinsVisibilityLiveData(visible: Boolean) {
        tagsMapPinsVisibilityLiveData.value = visible
    }

    /**
     * postValue may be called from any thread; several posts made before the main thread runs keep
     * only the last value.
     */
    fun postRefreshTagsOnTheMapLiveData() = refreshTagsOnTheMapLiveData.postValue(true)

    fun setSharedRouteData(routeData: RouteData) {
        sharedRouteDataLiveData.value = routeData
    }

    fun addTagToItinerary(tag: Tag) {
        mapUiApi?.itinerary()?.add(ItineraryItem.createFromTag(tag))
    }

    /** Asks for a route through the items; onDone runs when the request ends, an error is posted first. */
    fun requestRouting(items: List<ItineraryItem>, onDone: () -> Unit) {
        // With a null mapUiApi, coreApi or routing, no request is made and onDone never runs.
        // Items made from the current location pass their null zone on.
        mapUiApi?.mapApi?.coreApi?.routing()?.requestRoute(items.map { it.mercatorZone }) { error ->
            if (error != null) routingRequestErrorEvent.postValue(Event(error))
            // Runs whether or not there was an error. Because postValue hands the error to the
            // main thread, observers may receive it after this has run.
            onDone()
        }
    }

    /** A tag that came in through a deeplink is kept only while its card shows. */
    fun deleteTagIfSavedUsingDeeplink(tagId: Int) {
        // An id with no row gives null and nothing is deleted; only a tag stored with type
        // tag_deeplink is removed.
        if (tagsDatabase.getTag(tagId)?.tagType == "tag_deeplink") tagsDatabase.delete(tagId)
    }

    companion object {
        fun createProvider(app: Application, mapUiApi: MapUiApi?) = viewModelFactory {
            initializer { MapViewModel(app, mapUiApi) }
        }
    }
}
