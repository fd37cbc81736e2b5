/*
 * Shows a collapsed detail card in one of two modes: a saved tag, or a dropped pin placed on the
 * map. The factory methods set the mode, the listener and, for a pin, its zone and blue-dot flag
 * on the instance before the fragment is added. onViewCreated then wires the matching UI. In tag
 * mode, TagDetailViewModel loads the tag by the id held in the arguments, and its LiveData fills
 * the card and moves the camera. Navigating builds a two-item itinerary and asks the
 * activity-scoped MapViewModel for a route; if that fails because the user's position is unknown,
 * a LocationChooserDialog supplies the start point and routing runs again. In pin mode the
 * fragment plots one marker icon and removes it when closed or destroyed.
 */
package com.calvitia.ui.map.tags

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.calvitia.core.engine.Mercator
import com.calvitia.core.engine.MercatorZone
import com.calvitia.core.engine.RouteErrorType
import com.calvitia.core.engine.SelectNearbyEntityList
import com.calvitia.map.MapApi
import com.calvitia.map.models.plotting.MapIcon
import com.calvitia.map.models.plotting.Orientation
import com.calvitia.map.models.plotting.Scaling
import com.calvitia.map.position.UpdateMapEvent
import com.calvitia.positioning.AnalyticsImpl
import com.calvitia.positioning.CoreApi
import com.calvitia.positioning.CalvitiaCoreApi
import com.calvitia.positioning.core.utils.Logger
import com.calvitia.positioning.coreObjects.EntityZone
import com.calvitia.positioning.coreObjects.SearchEntity
import com.calvitia.positioning.deeplink.DeeplinkProcessor
import com.calvitia.positioning.util.GsonUtils
import com.calvitia.ui.MapUiApi
import com.calvitia.ui.CalvitiaMapUiApiProvider
import com.calvitia.ui.R
import com.calvitia.ui.data.local.db.repositories.tags.Tag
import com.calvitia.ui.data.local.db.savedroutes.RouteData
import com.calvitia.ui.databinding.CollapsedInfoScreenFragmentBinding
import com.calvitia.ui.managers.PreferenceManager
import com.calvitia.ui.map.LocationChooserDialog
import com.calvitia.ui.map.MapViewModel
import com.calvitia.ui.map.RoutingErrorHandler
import com.calvitia.ui.models.beans.map.ItineraryItem
import com.calvitia.ui.models.internal.LocationChooserModel
import com.calvitia.ui.utils.common.DeeplinkUtil

import java.util.Locale
import java.util.stream.Collectors

import org.joda.time.DateTime

/**
 * Implements LocationChooserDialog.EventListener so the chooser, shown in this fragment's child
 * fragment manager, can return a chosen start entity or ask for a manual pick.
 */
class CollapsedInfoScreen : Fragment(), LocationChooserDialog.EventListener {
    /**
     * Tag-mode callbacks. onTagDetailFragmentCreated and onTagDetailFragmentDestroyed are called
     * from onCreate and onDestroy, and the other methods from the card's buttons.
     */
    interface Listener {
        fun shareTag(tag: Tag?)
        fun editTagName(tag: Tag?)
        fun editTagLocation(tag: Tag?)
        fun deleteTag(tag: Tag?)
        fun onTagDetailFragmentCreated()
        fun onTagDetailFragmentDestroyed()
        fun nearBy(mercatorZone: MercatorZone?, name: String?)
    }

    /**
     * Pin-mode callbacks. saveAsTag and nearBy are called from the pin buttons, and nearBy always
     * receives the fixed name "Dropped Pin".
     */
    interface DroppedPinListener {
        fun showItinerary()
        fun saveAsTag(mercatorZone: MercatorZone?)
        fun nearBy(mercatorZone: MercatorZone, name: String)
    }

    /**
     * Picks the UI that onViewCreated builds. A null value gets the tag UI there, and onDestroy
     * treats every value other than DROPPED_PIN as a tag.
     */
    enum class CollapsedView {
        TAG, DROPPED_PIN
    }

    private var viewModel: TagDetailViewModel? = null
    private var mapViewModel: MapViewModel? = null
    private lateinit var binding: CollapsedInfoScreenFragmentBinding
    private var routingErrorHandler: RoutingErrorHandler? = null
    private var listener: Listener? = null
    private var mapUiApi: MapUiApi? = null
    private var coreApi: CoreApi? = null
    private var mapApi: MapApi? = null
    private var collapsedView: CollapsedView? = null
    /**
     * Holds at most one icon, the pin marker. The same list instance goes to addIcons and
     * removeIcons, so removal targets the icon that was plotted.
     */
    private var mapIcons = mutableListOf<MapIcon>()
    /**
     * When true, setupDroppedPinUI leaves the navigate button disabled and without a click
     * listener.
     */
    private var droppedPinIsOnBlueDot = false

    /**
     * Assigned only by the dropped-pin factory. Only pin-mode code reads it, because reading it
     * unassigned throws UninitializedPropertyAccessException.
     */
    private lateinit var mercatorZone: MercatorZone

    private var droppedPinListener: DroppedPinListener? = null

    /**
     * The host activity must implement CalvitiaMapUiApiProvider and the parent fragment must
     * implement RoutingErrorHandler; otherwise attaching throws IllegalStateException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is CalvitiaMapUiApiProvider) {
            throw IllegalStateException("activity must implement ${CalvitiaMapUiApiProvider::class.java}")
        }
        if (parentFragment !is RoutingErrorHandler) {
            throw IllegalStateException("parent fragment must implement ${RoutingErrorHandler::class.java.simpleName}")
        }
        // The check above guarantees this cast succeeds. The handler is needed later, because
        // route errors open the location chooser only when it is non-null.
        routingErrorHandler = parentFragment as RoutingErrorHandler
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // onAttach has already checked that the activity implements the provider, so this cast
        // succeeds.
        mapUiApi = (requireActivity() as CalvitiaMapUiApiProvider)
            .provideCalvitiaUiApi()
        mapApi = mapUiApi?.mapApi
        coreApi = mapApi?.coreApi
        val app = requireActivity().application
        val tagDetailViewModelProvider = TagDetailViewModel.createProvider(app, mapUiApi?.mapApi)
        // TagDetailViewModel is scoped to this fragment. MapViewModel below is scoped to the
        // activity, so its routing and tag-pin state is shared with the activity's other users of
        // that scope.
        viewModel = ViewModelProvider(this, tagDetailViewModelProvider).get(
            TagDetailViewModel::class.java
        )
        val mapViewModelProvider = MapViewModel.createProvider(app, mapUiApi)
        mapViewModel = ViewModelProvider(requireActivity(), mapViewModelProvider).get(
            MapViewModel::class.java
        )
        // collapsedView is set by the factory before attach, so the mode is already known here.
        if (collapsedView === CollapsedView.TAG) {
            listener?.onTagDetailFragmentCreated()
        }


    }

    override fun onDestroy() {
        // Pin mode removes the plotted marker, which also covers leaving without the close button.
        // Tag mode pairs the created callback sent in onCreate with this destroyed one.
        if (collapsedView === CollapsedView.DROPPED_PIN) {
            if(!mapIcons.isEmpty()) mapApi?.mapView()?.customPlot()?.removeIcons(mapIcons)
        } else {
            listener?.onTagDetailFragmentDestroyed()
        }
        mapViewModel = null
        super.onDestroy()


    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (collapsedView === CollapsedView.TAG) {
            // Evaluates to null when there is no arguments bundle and to -1 when no id was stored.
            // Either case skips the cleanup.
            val tagId = arguments?.getInt(ARG_TAG_ID, -1)
            if (tagId == null || tagId == -1) {
                return
            }
            // After cleanup the stored id is reset to -1 at the end of this block, so a later
            // onDestroyView for the same instance does nothing.
            mapViewModel?.deleteTagIfSavedUsingDeeplink(tagId)

            // Clearing the zone first means any later observer receives null, which the camera
            // observer ignores, instead of being sent the old zone again. Then the fragment's
            // observer is detached by reference and the view owner's observers are dropped.
            viewModel?.apply {
                setMercatorZoneLiveData(null)
                mercatorZoneLiveData.removeObserver(observer)
                mercatorZoneLiveData.removeObservers(viewLifecycleOwner)
            }

            arguments?.putInt(ARG_TAG_ID, -1)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // binding is lateinit and assigned only here, so the setup methods must run after this, as
        // they do from onViewCreated.
        binding = CollapsedInfoScreenFragmentBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null collapsedView reaches the else branch and gets the tag UI.
        when (collapsedView) {

            CollapsedView.DROPPED_PIN -> setupDroppedPinUI()
            CollapsedView.TAG -> setupTagsUI()
            else -> setupTagsUI()
        }

    }

    private fun setupDroppedPinUI() {

        // The icon must exist before addIcons. The builder method returns early when the list
        // already holds one, so a recreated view reuses the same marker.
        createMapIconForDroppedPin()

        mapApi?.mapView()?.customPlot()?.addIcons(mapIcons)

        binding.apply {
            btnClose.visibility = View.VISIBLE
            tvSubtitle1.visibility = View.GONE
            subTitle2Container.visibility = View.GONE
            btnAddToItinerary.visibility = View.GONE
            btnEditName.visibility = View.GONE
            btnEditLocation.visibility = View.GONE
            btnDeleteTag.visibility = View.GONE
            btnSaveAsTag.visibility = View.VISIBLE
            btnNearBy.visibility = View.VISIBLE
            tvTitle.text = getString(R.string.dropped_pin)

            // With the flag set, the button is disabled in both state and colours, and its
            // listener is cleared.
            if (droppedPinIsOnBlueDot) {
                btnNavigate.setOnClickListener(null)
                btnNavigate.isEnabled = false
                btnNavigate.isClickable = false
                btnNavigate.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.button_disabled_bg))
                btnNavigate.setTextColor(ContextCompat.getColor(requireContext(), R.color.button_disabled_text))
            } else {

                binding.btnNavigate.setOnClickListener {

                    // The pin is wrapped as a Tag of type "default" named "Dropped Pin" so the
                    // itinerary and routing code can take it. toInt keeps only the low 32 bits of
                    // the millisecond count, so the id can be negative.
                    val tag = Tag("default", "Dropped Pin", mercatorZone.propertyId, mercatorZone.buildingId, mercatorZone.floorId, mercatorZone.x, mercatorZone.y, mercatorZone.z)

                    tag.id = DateTime.now().millis.toInt()

                    tag.tagIconId = R.drawable.ic_tag_marker_new

                    // On the selected property, routing starts at once from the current location.
                    // Otherwise the pin only goes into the itinerary, after every existing item
                    // named "Dropped Pin" is removed, so at most one pin entry stays under that
                    // name.
                    if (coreApi?.locations()?.isUserOnSelectedProperty() == true) {
                        val items = arrayListOf<ItineraryItem>(
                            ItineraryItem.createFromCurrentLocation(getString(R.string.plan_my_route_my_location)),
                            ItineraryItem.createFromTag(tag),
                        )

                        // The shared route data pairs the itinerary JSON with the stored routing
                        // options JSON, or an empty string when none are saved.
                        mapViewModel?.setSharedRouteData(
                            RouteData(
                                GsonUtils.getInstance().toJson(items),
                                PreferenceManager.getInstance(requireContext()).routingOptionsDtoJson
                                    ?: ""
                            )
                        )

                        mapViewModel?.requestRouting(items) {
                            Logger.d("setupDroppedPinUI(): navigation starts")
                        }

                    } else {
                        mapUiApi?.itinerary()?.itinerary?.stream()
                            ?.filter { item ->
                                "Dropped Pin" == item.name
                            }
                            ?.collect(Collectors.toList())?.forEach {
                                mapUiApi?.itinerary()?.removeByItineraryItem(it)
                            }

                        mapViewModel?.addTagToItinerary(tag)
                    }


                    // Both branches end by leaving the pin screen, which also removes the marker.
                    closeDroppedPinScreen()

                }
            }

            btnShare.setOnClickListener {
                shareDroppedPinViaDeeplink()
            }

            btnSaveAsTag.setOnClickListener {
                droppedPinListener?.saveAsTag(mercatorZone)
                closeDroppedPinScreen()
            }
            btnNearBy.setOnClickListener {
                droppedPinListener?.nearBy(mercatorZone, "Dropped Pin")
            }
            btnClose.setOnClickListener {
                closeDroppedPinScreen()
            }
        }
    }

    private fun shareDroppedPinViaDeeplink() {

        // The deeplink combines the app domain and prefix resources with the pin's zone string,
        // then goes to the platform share flow.
        val droppedPinString = DeeplinkUtil.createDroppedPinString(mercatorZone)

        val deepLink = DeeplinkProcessor.generateTagDeeplink(
            getString(R.string.app_domain),
            getString(R.string.deeplink_prefix),
            droppedPinString
        )

        Logger.d(
            "setupObservers: shareDroppedPinViaDeeplink The deeplink looks like this %s",
            deepLink
        )

        DeeplinkUtil.shareDeepLink(requireContext(), deepLink)
    }


    private fun createMapIconForDroppedPin() {

        // Keeps the list at one icon when the view is built again.
        if(mapIcons.isNotEmpty()) return

        val iconBuilder = MapIcon.Builder()
            .setFallbackDrawableRes(R.drawable.ic_dropped_pin_marker)
            .setSize(20.0f)

        val droppedPinIcon = iconBuilder
            .setMercatorZone(mercatorZone)
            .setOrientation(Orientation.ORIENTATION_FACE_CAMERA)
            .setScaling(Scaling.SCALING_SCREEN_SIZE)
            .setFlipRotationToFaceCamera(false)
            .build()

        mapIcons.clear()

        mapIcons.add(droppedPinIcon)

    }

    private fun closeDroppedPinScreen() {
        // The icon list is not cleared here, so onDestroy passes the same icon to removeIcons
        // again.
        mapUiApi?.lifecycle()?.onBackPressed()
        mapApi?.mapView()?.customPlot()?.removeIcons(mapIcons)

    }

    private fun setupTagsUI() {
        // Falls back to -1 when there are no arguments or no stored id.
        val tagId = arguments?.getInt(ARG_TAG_ID, -1) ?: -1


        // Starts loading the tag whose LiveData values the observers below render.
        viewModel?.init(tagId)


        coreApi?.analytics()?.updateScreen(
            "MAP:SELECT_TAG",
            AnalyticsImpl.AnalyticsBundleBuilder().build()
        )

        // Clips the cover image to its view's outline.
        binding.ivSingleCover.clipToOutline = true

        viewModel?.apply {
            // Uses the observer field rather than a lambda so onDestroyView can remove it by
            // reference.
            mercatorZoneLiveData.observe(viewLifecycleOwner, observer)

            // The equality check skips redundant assignments. Setting isChecked still fires the
            // checked-change listener below, which ignores a state that is already stored.
            isFavoriteLiveData.observe(viewLifecycleOwner) { favorite ->
                if (binding.cbFavorite.isChecked != favorite) {
                    binding.cbFavorite.isChecked = favorite
                }
            }
        }

        // Keeps the tag pins visible on the map while the card is shown.
        mapViewModel?.setTagsMapPinsVisibilityLiveData(true)

        binding.cbFavorite.setOnCheckedChangeListener { _, newState ->
            if (newState == viewModel?.isFavoriteLiveData?.value) return@setOnCheckedChangeListener
            // Reached only when the state differs from the stored favourite, so the observer
            // syncing the checkbox causes no second save and no toast.
            if (newState) {
                viewModel?.saveAsFavorite(true)
                Toast.makeText(context, getString(R.string.saved), Toast.LENGTH_SHORT).show()
            } else {
                viewModel?.saveAsFavorite(false)
                Toast.makeText(context, getString(R.string.removed), Toast.LENGTH_SHORT).show()
            }
        }

        // The current location is the start, and the loaded tag is the destination.
        binding.btnNavigate.setOnClickListener {
            val startLocation = ItineraryItem.createFromCurrentLocation(getString(R.string.plan_my_route_my_location))
            processGoBtnClicked(startLocation)
        }

        binding.btnAddToItinerary.setOnClickListener {
            // Each action button reads the tag at click time. Before the tag loads the value is
            // null, so the click only logs.
            val selectedTag = viewModel?.tagLiveData?.value
            if (selectedTag == null) {
                Logger.e("btnAddToItinerary.setOnClickListener: selectedTag was null")
                return@setOnClickListener
            }
            mapViewModel?.addTagToItinerary(selectedTag)
        }
        binding.btnShare.setOnClickListener {
            val selectedTag = viewModel?.tagLiveData?.value
            if (selectedTag == null) {
                Logger.e("btnShare.setOnClickListener: selectedTag was null")
                return@setOnClickListener
            }
            listener?.shareTag(selectedTag)
        }
        binding.btnEditName.setOnClickListener {
            val selectedTag = viewModel?.tagLiveData?.value
            if (selectedTag == null) {
                Logger.e("btnEditName.setOnClickListener: selectedTag was null")
                return@setOnClickListener
            }
            listener?.editTagName(selectedTag)
        }
        binding.btnEditLocation.setOnClickListener {
            val selectedTag = viewModel?.tagLiveData?.value
            if (selectedTag == null) {
                Logger.e("btnEditLocation.setOnClickListener: selectedTag was null")
                return@setOnClickListener
            }
            listener?.editTagLocation(selectedTag)
        }
        binding.btnDeleteTag.setOnClickListener {
            val selectedTag = viewModel?.tagLiveData?.value
            if (selectedTag == null) {
                Logger.w("btnDeleteTag.setOnClickListener: tag was null")
                Toast.makeText(context, getString(R.string.an_error_occurred), Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }

            // The confirmation message gets a "?" appended to the formatted resource string.
            val alertDialog = AlertDialog.Builder(context)
                .setTitle(getString(R.string.delete_tag_title))
                .setMessage(getString(R.string.delete_tag_message, selectedTag.name) + "?")
                .setPositiveButton(R.string.delete) { _, _ ->
                    listener?.deleteTag(selectedTag)
                    // After the listener deletes the tag, a refresh of the map's tag pins is
                    // posted and the screen is left through the activity's back dispatcher.
                    mapViewModel?.postRefreshTagsOnTheMapLiveData()

                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .create()

            // The colours are set in the show listener, because AlertDialog builds its buttons
            // only while it is being shown.
            alertDialog.setOnShowListener { dialog ->
                (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                    resources.getColor(
                        R.color.blue,
                        null
                    )
                )
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                    resources.getColor(
                        R.color.blue,
                        null
                    )
                )
            }
            alertDialog.show()
        }

        // Handles the shared routing error event. A null from get() ends the handler, and only an
        // unknown-user-location error with a handler present opens the chooser; any other error
        // only logs.
        mapViewModel?.routingRequestErrorEvent?.observe(viewLifecycleOwner) { routeRequestErrorEvent ->
            val routeRequestError = routeRequestErrorEvent?.get() ?: return@observe
            if (routeRequestError.errorType === RouteErrorType.UNKNOWN_USER_LOCATION_IN_WAYFINDING_MODE && routingErrorHandler != null) {
                processLocationChooser(routeRequestError.errorType)
            } else {
                Logger.w("onViewCreated: unknownUserPositionHandler was null")
            }
        }

        viewModel?.apply {
            tagLiveData.observe(viewLifecycleOwner) { tag ->
                if (tag?.tagType == "tag_deeplink") {
                    binding.apply {
                        btnEditName.visibility = View.GONE
                        btnEditLocation.visibility = View.GONE
                        btnDeleteTag.visibility = View.GONE
                    }
                }
            }
            titleLiveData.observe(viewLifecycleOwner) { title ->
                binding.tvTitle.text = title
            }
            // The emitted type is ignored, so every tag gets the same placeholder cover and logo.
            tagTypeLiveData.observe(viewLifecycleOwner) {

                binding.ivSingleCover.setImageResource(R.drawable.placeholder_3x1)
                binding.ivLogo.setImageResource(R.drawable.ic_icon_tag)

            }
            // An empty or null building name hides the first subtitle.
            buildingNameLiveData.observe(viewLifecycleOwner) { buildingName ->
                if (TextUtils.isEmpty(buildingName)) {
                    binding.tvSubtitle1.visibility = View.GONE
                } else {
                    binding.tvSubtitle1.visibility = View.VISIBLE
                    binding.tvSubtitle1.text = buildingName
                }
            }
            relativeTimeSpanStringLiveData.observe(viewLifecycleOwner) { relativeTimeString ->
                binding.tvSubTitle2b.text = relativeTimeString
            }
            distanceLiveData.observe(viewLifecycleOwner) { distanceString ->
                if (!TextUtils.isEmpty(distanceString)) {
                    // Wraps the distance in the localized distance_1arg pattern. The separator
                    // check below uses whatever time text tvSubTitle2b holds when the distance
                    // arrives.
                    val distance = String.format(Locale.getDefault(), getString(R.string.distance_1arg), distanceString)
                    var newDistance = distance
                    // When the relative time before it holds text, the distance gets a " | "
                    // prefix. For example, "5 m" becomes " | 5 m".
                    if (binding.tvSubTitle2b.text.length > 0) {
                        newDistance = " | $distance"
                    }
                    binding.tvSubTitle2a.text = newDistance
                } else {
                    // An empty distance hides the distance view.
                    binding.tvSubTitle2a.visibility = View.GONE
                }
            }
        }
        binding.btnNearBy.setOnClickListener {
            val tag = viewModel?.tagLiveData?.value

            // Before the tag loads, both the zone and the name are passed as null.
            listener?.nearBy(tag?.toMercatorZone(), tag?.name)
        }
    }


    /**
     * Shared by the Go button, a chosen nearby entity and a manually picked zone. The button stays
     * disabled from the request until the routing callback enables it again.
     */
    private fun processGoBtnClicked(startLocation: ItineraryItem) {
        val tag = viewModel?.tagLiveData?.value
        if (tag == null) {
            Logger.e("processGoBtnClicked: tag was null")
            return
        }
        binding.btnNavigate.isEnabled = false

        // The order matters: the start is first and the tag destination second.
        val items = arrayListOf<ItineraryItem>(
            startLocation,
            ItineraryItem.createFromTag(tag),
        )

        mapViewModel?.setSharedRouteData(
            RouteData(
                GsonUtils.getInstance().toJson(items),
                PreferenceManager.getInstance(requireContext()).routingOptionsDtoJson ?: ""
            )
        )

        mapViewModel?.requestRouting(items) {
            binding.btnNavigate.isEnabled = true
        }

    }

    /**
     * Null values, including the one set in onDestroyView, are ignored. Camera follow-user is
     * turned off first so the move to the tag is not replaced by tracking.
     */
    private val observer: Observer<MercatorZone?> = Observer { result ->
        if (result == null) return@Observer
        Logger.d("getMercatorZoneLiveData: mercatorZone=%s", result)
        mapUiApi?.mapApi?.mapView()?.camera()?.setCameraFollowUser(false)

        // Only x, y and z are copied into the camera target, with a 0.3 duration on the update
        // event.
        val mercator = Mercator()
        mercator.x = result.x
        mercator.y = result.y
        mercator.z = result.z

        val updateMapEvent = UpdateMapEvent.Builder()
            .setDuration(0.3f)
            .setNewMapPos(mercator)
            .build()
        mapUiApi?.mapApi?.mapView()?.camera()?.onUpdateMapEvent(updateMapEvent)
    }

    private fun processLocationChooser(routingErrorType: RouteErrorType) {
        Logger.d("processLocationChooser: %s ", routingErrorType)
        // Both ids fall back to -1 when no location is selected on the map. A -1 building skips
        // the nearby lookup.
        val buildingId = mapApi?.mapView()?.data()?.selectedLocation?.buildingId ?: -1
        val propertyId = mapApi?.mapView()?.data()?.selectedLocation?.propertyId ?: -1

        // try the SelectNearbyEntities
        if (buildingId != -1) {
            // A null coreApi makes the !! throw NullPointerException, and an implementation other
            // than CalvitiaCoreApi makes the cast throw ClassCastException.
            val selectNearbyEntityList =
                (coreApi as CalvitiaCoreApi?)!!.assistedPositioning().getSelectNearbyEntityList(
                    buildingId
                )
            // A nearby list ends the method. If there is none, the fallback below lists every
            // entity of the property.
            if (selectNearbyEntityList != null) {
                processSelectEntityListEvent(selectNearbyEntityList, routingErrorType)
                return
            }
        }

        // if SelectNearbyEntities is unavailable, get all entities
        // put entities in Location Chooser and trigger it
        showAllEntitiesInChooserDialog(propertyId, routingErrorType)
    }

    // put entities in Location Chooser and trigger it
    private fun showAllEntitiesInChooserDialog(propertyId: Int, routingErrorType: RouteErrorType) {
        Logger.d("showAllEntitiesInChooserDialog: propertyId=%s,  ", propertyId)
        // The chooser is built inside the asynchronous callback from the property's full entity
        // list.
        coreApi?.properties()?.getSearchEntityListByPropertyId(propertyId
        ) { searchEntities: List<SearchEntity> ->
            val locationChooserList: MutableList<LocationChooserModel> =
                LocationChooserDialog.from(searchEntities)
            showLocationChooser(locationChooserList, routingErrorType)
        }
    }

    private fun processSelectEntityListEvent(entityList: SelectNearbyEntityList?, errorType: RouteErrorType) {
        // Null or empty lists return without showing any chooser, so the route error gets no
        // further handling.
        if (entityList == null) {

            //Entity list should not be null. But just in case it turns out that it is...
            return
        }
        val entityZoneDistances = entityList.entityZoneDistances

        // entity list must not be empty
        if (entityZoneDistances == null || entityZoneDistances.isEmpty()) {
            return
        }

        // convert zones into dialog list
        val ezdList = entityZoneDistances.stream()
            .map { ezd ->
                com.calvitia.positioning.coreObjects.EntityZoneDistance(
                    ezd
                )
            }
            .collect(Collectors.toList())
        val locationChooserList = LocationChooserDialog.from(ezdList, coreApi)
        showLocationChooser(locationChooserList, errorType)
    }

    private fun showLocationChooser(locationChooserList: List<LocationChooserModel?>?, errorType: RouteErrorType) {
        Logger.d(
            "showLocationChooser: locationChooserList=%s,  errorType %s",
            locationChooserList, errorType
        )
        // Fewer candidates than MIN_LOCS_TO_CONSIDER show nothing. For example, 9 entries return
        // here, while 10 open the dialog.
        if (locationChooserList == null || locationChooserList.size < MIN_LOCS_TO_CONSIDER) {
            return
        }
        // Looking the dialog up by its tag keeps at most one open. When one already exists, the
        // new list is not applied to it.
        var locationChooserDialog =
            childFragmentManager.findFragmentByTag(LocationChooserDialog.TAG) as LocationChooserDialog?
        if (locationChooserDialog == null) {
            locationChooserDialog = LocationChooserDialog.newInstance(errorType)
            locationChooserDialog.setLocations(locationChooserList)
            locationChooserDialog.show(childFragmentManager, LocationChooserDialog.TAG)
        }
    }

    override fun onLocationSelected(nearbyEntityZone: EntityZone?) {
        // A null selection is ignored. Otherwise the entity is fetched asynchronously and turned
        // into a SearchEntity, and only when both steps give non-null values does routing restart
        // from it.
        if (nearbyEntityZone == null) {
            return
        }
        Logger.v(
            "LocationChooser: onLocationSelected: (%d, %d, %d, %d)",
            nearbyEntityZone.propertyId,
            nearbyEntityZone.buildingId,
            nearbyEntityZone.floorId,
            nearbyEntityZone.entityId
        )
        coreApi?.properties()?.getEntity(nearbyEntityZone
        ) { entity ->
            if (entity != null) {
                val searchEntity = SearchEntity.from(entity)
                if (searchEntity != null) {
                    val startLocation = ItineraryItem.createFromSearchEntity(searchEntity)
                    processGoBtnClicked(startLocation)
                } else {
                    Logger.w(
                        "onLocationSelected: SearchEntity.from returned null for entity=%s",
                        entity
                    )
                }
            } else {
                Logger.w(
                    "onLocationSelected: received null entity for nearbyEntityZone=%s",
                    nearbyEntityZone
                )
            }
        }
    }

    override fun onSelectLocationManually() {
        Logger.v("LocationChooser: onSelectLocationManually")
        // The card is hidden while the user picks a zone and shown again in the callback, which
        // then routes from that zone.
        binding.clTagDetail.visibility = View.GONE
        mapUiApi?.utils()?.chooseMercatorZone { mercatorZone ->
            binding.clTagDetail.visibility = View.VISIBLE
            // The picked zone is wrapped in a Tag of type "type1" named with the my_location
            // string, so it can serve as the itinerary start.
            val fakeMyLocationTag =
                Tag("type1", getString(R.string.my_location), mercatorZone)
            val startLocation = ItineraryItem.createFromTag(fakeMyLocationTag)
            processGoBtnClicked(startLocation)
        }
    }

    companion object {
        @JvmField
        val TAG: String = CollapsedInfoScreen::class.java.simpleName
        private const val ARG_TAG_ID = "ARG_TAG_ID"
        /**
         * Location Chooser should be shown only if minimum that many possible candidate locations available
         */
        private const val MIN_LOCS_TO_CONSIDER = 10

        /**
         * Only the tag id goes into the arguments bundle. The mode and listener are set as plain
         * fields on the new instance.
         */
        fun newInstance(tagId: Int, cView: CollapsedView?, listener: Listener?): CollapsedInfoScreen {
            val args = Bundle().apply {
                putInt(ARG_TAG_ID, tagId)
            }
            return CollapsedInfoScreen().apply {
                this.collapsedView = cView
                this.listener = listener
                arguments = args
            }
        }

        @JvmStatic
        fun newInstance(tag: Tag, cView: CollapsedView?, listener: Listener?): CollapsedInfoScreen {
            // Delegates with tag.id, so the tag is reloaded by id in setupTagsUI.
            return newInstance(tag.id, cView, listener)
        }

        @JvmStatic
        fun newInstance(
            mercatorZone: MercatorZone,
            droppedPinIsOnBlueDot: Boolean,
            cView: CollapsedView,
            listener: DroppedPinListener
        ): CollapsedInfoScreen {

            // No arguments bundle is set here, so the pin's zone, flag, mode and listener exist
            // only as fields on this instance.
            return CollapsedInfoScreen().apply {
                this.mercatorZone = mercatorZone
                this.droppedPinListener = listener
                this.collapsedView = cView
                this.droppedPinIsOnBlueDot = droppedPinIsOnBlueDot
            }
        }
    }
}
