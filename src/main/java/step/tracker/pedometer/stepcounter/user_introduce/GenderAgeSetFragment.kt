/*
 * Onboarding page that collects the user's gender and age bracket. Two buttons act as an exclusive
 * pair whose selection is read back through a property delegate, and a number picker with indices
 * 0 to 5 maps to age groups. On Next, both values go to bbase.dmp(), are logged through
 * GuideRecorder and stored in STSettings when known, then the host is told to advance; Skip only
 * logs and notifies the host. The host must implement OnGenderAgeSetLis, which onAttach enforces.
 */
package step.tracker.pedometer.stepcounter.user_introduce

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.daltedex.business.base.BBaseFragment
import com.daltedex.business.bbase
import com.daltedex.business.func.dmp.DmpData

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

import kotlinx.android.synthetic.main.fragment_gender_age_set.*

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STSettings

class GenderAgeSetFragment : BBaseFragment() {

    private var listener: OnGenderAgeSetLis? = null

    /**
     * Each read checks the buttons' current selection; assignments are discarded by the delegate.
     */
    private var mGender by GenderDelegate()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gender_age_set, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Female is preselected only on a fresh view; with saved state nothing is set here.
        if (savedInstanceState == null) {
            femaleBtn.isSelected = true
        }
        femaleBtn.setOnClickListener {
            maleBtn.isSelected = false
            femaleBtn.isSelected = true
        }
        maleBtn.setOnClickListener {
            femaleBtn.isSelected = false
            maleBtn.isSelected = true
        }
        nextBtn.setOnClickListener {
            bbase.dmp().setGender(mGender)
            // Maps the picker index to an age group, e.g. the default 3 gives AGE_35_44; any index
            // outside 0..5 gives UNKNOWN, which is then not saved below.
            val age = when (agePicker.value) {
                0 -> DmpData.AgeGroup.AGE_LESS_18
                1 -> DmpData.AgeGroup.AGE_18_24
                2 -> DmpData.AgeGroup.AGE_25_34
                3 -> DmpData.AgeGroup.AGE_35_44
                4 -> DmpData.AgeGroup.AGE_45_54
                5 -> DmpData.AgeGroup.AGE_PLUS_55
                else -> DmpData.AgeGroup.UNKNOWN
            }
            bbase.dmp().setAgeGroup(age)
            GuideRecorder.recordGenderAge(mGender, age)
            GuideRecorder.recordNext(Companion.pageName)

            if (age != DmpData.AgeGroup.UNKNOWN) {
                STSettings.getInstance().saveString("user_age_group", age.name)
            }

            if (mGender != DmpData.Gender.UNKNOWN) {
                STSettings.getInstance().saveString("user_gender", mGender.name)
            }

            listener?.onGenderAgeNext()
        }
        skipBtn.setOnClickListener {
            GuideRecorder.recordSkip(Companion.pageName)
            listener?.onSkip()
        }
        // These bounds match the six indices handled in the mapping above, and they are set before
        // the value so that DEFAULT_AGE_INDEX falls inside the range.
        agePicker.minValue = 0
        agePicker.maxValue = 5
        agePicker.value = DEFAULT_AGE_INDEX
        // Reads the indicator text that newInstance puts into the arguments.
        pageIndicatorTv.text = arguments.getCharSequence(ARG_PAGE_INDICATOR)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that lacks the callback interface fails at once with a
        // RuntimeException.
        if (context is OnGenderAgeSetLis) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Once detached, the listener?. calls in the click handlers do nothing.
        listener = null
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to this page records another page show.
        GuideRecorder.recordPageShow(Companion.pageName)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private inner class GenderDelegate : ReadWriteProperty<GenderAgeSetFragment, DmpData.Gender> {
        override fun getValue(
            thisRef: GenderAgeSetFragment,
            property: KProperty<*>
        ): DmpData.Gender {
            // Male is chosen only when maleBtn is selected; any other state, including neither
            // button selected, reads as FEMALE.
            return if (maleBtn.isSelected) DmpData.Gender.MALE else DmpData.Gender.FEMALE
        }

        // The gender is derived from the button selection, so there is nothing to store here.
        override fun setValue(
            thisRef: GenderAgeSetFragment,
            property: KProperty<*>,
            value: DmpData.Gender
        ) {
        }
    }

    companion object {

        private val pageName = GuideRecorder.PageName.AGE_GENDER

        private const val ARG_PAGE_INDICATOR = "arg_page_indicator"

        // index 3 stands for age between 35 and 44
        private const val DEFAULT_AGE_INDEX = 3

        @JvmStatic
        fun newInstance(pageIndicatorString: CharSequence): Fragment {
            val fragment = GenderAgeSetFragment()
            val args = Bundle()
            args.putCharSequence(ARG_PAGE_INDICATOR, pageIndicatorString)
            fragment.arguments = args
            return fragment
        }
    }

    interface OnGenderAgeSetLis {
        fun onSkip()

        fun onGenderAgeNext()
    }
}
