package com.calvitia.ui.map.working_hours

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.calvitia.positioning.coreObjects.Hours
import com.calvitia.positioning.util.GsonUtils
import com.calvitia.ui.CalvitiaMapUiApiProvider
import com.calvitia.ui.R
import com.calvitia.ui.base.BaseFragment
import com.calvitia.ui.databinding.FragmentWorkingHoursBinding
import com.calvitia.ui.map.MapFragment
import com.calvitia.ui.map.MapViewModel
import com.calvitia.ui.map.working_hours.adapters.WorkingHoursAdapter
import com.calvitia.ui.map.working_hours.models.WorkingHoursModel
import com.calvitia.ui.utils.common.UiUtil
import com.calvitia.ui.utils.ui.CommonDateUtils
import java.util.Calendar

class WorkingHoursFragment :
    BaseFragment<MapViewModel>() {

    val hours: List<Hours> by lazy {
        GsonUtils.getInstance().fromJson(requireArguments().getString(ARG_HOURS), Array<Hours>::class.java).toList()
    }

    private lateinit var binding: FragmentWorkingHoursBinding
    private var workingHoursAdapter: WorkingHoursAdapter = WorkingHoursAdapter()

    override fun createViewModel() {
        // The host activity must implement CalvitiaMapUiApiProvider, or this cast throws
        // ClassCastException. The provider is scoped to the activity, so this fragment shares its
        // MapViewModel with the activity's other fragments.
        val factory = MapViewModel.createProvider(
            requireActivity().application, (requireActivity() as CalvitiaMapUiApiProvider).provideCalvitiaUiApi()
        )
        mViewModel = ViewModelProvider(requireActivity(), factory)[MapViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_working_hours, container, false)
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val date = Calendar.getInstance()
        val formatDate = UiUtil.getFormattedDateString(date,this.getString(R.string.str_today))
        binding.todaysDate.text = formatDate
        binding.ibCloseNavigationSheet.setOnClickListener{
            parentFragmentManager.also {
                // popBackStack throws IllegalStateException once state is saved, so a tap arriving
                // after that is ignored.
                if (!it.isStateSaved) {
                    it.popBackStack()
                }
            }
        }

        binding.rvWorkingHours.layoutManager = LinearLayoutManager(binding.rvWorkingHours.context)
        binding.rvWorkingHours.adapter = workingHoursAdapter
        val listWorkingHoursModel = groupWorkingHoursByDay(hours)
        workingHoursAdapter.updateWorkingHours(listWorkingHoursModel)
    }

    override fun onDestroyView() {
        // When hosted inside a MapFragment, restore its POI bottom sheet.
        (parentFragment as? MapFragment)?.restorePoiBottomSheetAfterOverlay()
        super.onDestroyView()
    }

    fun groupWorkingHoursByDay(hoursList: List<Hours>): ArrayList<WorkingHoursModel> {
        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting one gives 0–6;
        // Wednesday (4) becomes 3. Hours.dayOfWeek is looked up by the same 0-based position in
        // getWeekDays().
        val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        val currentDayIndex = currentDay - 1

        // Get the order of days from CommonDateUtils
        val daysOfWeek = CommonDateUtils.getWeekDays()

        // Group hours by dayOfWeek
        val groupedHours = hoursList.groupBy { it.dayOfWeek }

        // Convert grouped data into list of WorkingHoursModel based on the order of CommonDateUtils
        val workingHoursList = daysOfWeek.mapIndexed { index, dayName ->
            val hoursForDay = groupedHours[index] ?: emptyList()
            // A day with no Hours still gets a row with an empty list. Entries whose dayOfWeek
            // matches no position are dropped.
            WorkingHoursModel(
                dayName = dayName,
                isCurrentDay = index == currentDayIndex,
                hours = hoursForDay
            )
        }

        // Convert List to ArrayList before passing it to the adapter
        val workingHoursArrayList = ArrayList(workingHoursList)

        // Find the index of Sunday in the ArrayList
        val sundayIndex = workingHoursArrayList.indexOfFirst { it.dayName == "Sunday" }

        // If Sunday exists in the list, move it to the last position
        if (sundayIndex != -1) {
            // This runs after isCurrentDay is set, so the today flag moves with the Sunday row.
            // Only a dayName exactly equal to "Sunday" moves.
            val sundayModel = workingHoursArrayList.removeAt(sundayIndex)
            workingHoursArrayList.add(sundayModel)
        }

        return workingHoursArrayList
    }


    companion object {


        val TAG: String = WorkingHoursFragment::class.java.simpleName
        private const val ARG_HOURS = "hours"
        fun newInstance(hours: List<Hours>): WorkingHoursFragment {
            val args = Bundle()
            // hours go into the arguments Bundle as JSON, so Android can recreate the fragment
            // with them.
            args.putString(ARG_HOURS, GsonUtils.getInstance().toJson(hours))
            val fragment = WorkingHoursFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
