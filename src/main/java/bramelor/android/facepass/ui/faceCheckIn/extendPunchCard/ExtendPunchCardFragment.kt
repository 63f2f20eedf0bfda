/*
 * Shows a screen that asks whether an overtime punch is for work or for a personal matter, and
 * returns the edited punch card to the previous destination as a fragment result under
 * KEY_PUNCH_CARD. The card and the reason list come from navigation arguments in onCreate, and
 * onViewCreated wires three view-model callbacks. Confirm marks public overtime and returns at
 * once. The private path marks private overtime, opens a single-choice reason dialog and may chain
 * into a free-text dialog. Every finishing path sets the result and then navigates up, with cancel
 * returning null.
 */
package bramelor.android.facepass.ui.faceCheckIn.extendPunchCard

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.databinding.FragmentExtendPunchCardBinding
import com.bramelor.android.facepass.util.DialogUtils

import bramelor.android.facepass.data.model.ExtendWorkReasonType
import bramelor.android.facepass.data.model.FPPunchCard
import bramelor.android.facepass.data.model.FPPunchType
import bramelor.android.facepass.ui.BaseFragment

class ExtendPunchCardFragment : BaseFragment() {

    private var binding: FragmentExtendPunchCardBinding? = null

    lateinit var mPunchCard: FPPunchCard

    var mExtendWorkReasonType: List<ExtendWorkReasonType> = emptyList()

    private val viewModel: ExtendPunchCardViewModel by viewModels()

    private val args by navArgs<ExtendPunchCardFragmentArgs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here, before onCreateView, because that method reads mPunchCard.attendanceType to
        // choose the note text.
        mPunchCard = args.keyPunchCard
        // A missing reason array becomes an empty list, so the chooser dialog still opens with no
        // items.
        mExtendWorkReasonType = args.keyExtendWorkReasonType?.toList() ?: emptyList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val fragmentBinding = FragmentExtendPunchCardBinding.inflate(inflater, container, false)

        fragmentBinding.txtExtendPunchCardNote.text =
            when (FPPunchType.fromType(mPunchCard.attendanceType)) {
                FPPunchType.WORK_STOP -> {
                    getText(R.string.PT_OvertimeRemind02)
                }

                else -> {
                    getText(R.string.PT_OvertimeRemind01)
                }
            }

        //databinding
        fragmentBinding.viewModel = viewModel
        // Binding to the view lifecycle rather than the fragment lets observed data stop updating
        // once the view is destroyed.
        fragmentBinding.lifecycleOwner = viewLifecycleOwner
        fragmentBinding.executePendingBindings()

        binding = fragmentBinding

        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view-model callbacks are reassigned on every view creation, so they always capture
        // this fragment and its current mPunchCard.
        viewModel.confirm = {
            mPunchCard.checkInTimeOutType =
                FPPunchCard.CheckInTimeOutType.PUBLIC_OVER_TIME.code
            resultOK()
        }

        // The type is set before the dialog opens, so any result from the reason dialogs already
        // carries PRIVATE_OVER_TIME.
        viewModel.privateClick = {
            mPunchCard.checkInTimeOutType =
                FPPunchCard.CheckInTimeOutType.PRIVATE_OVER_TIME.code

            showPrivateDialog()
        }

        viewModel.cancel = {
            resultCancel()
        }
    }

    private fun resultOK() {
        // The caller reads the card back under the "result" key, with the fields set by whichever
        // path led here.
        setFragmentResult(KEY_PUNCH_CARD, bundleOf("result" to mPunchCard))
        findNavController().navigateUp()
    }

    private fun resultCancel() {
        // A null value under "result" is how the caller can tell cancellation apart from a
        // confirmed card.
        setFragmentResult(KEY_PUNCH_CARD, bundleOf("result" to null))
        findNavController().navigateUp()
    }

    private fun showPrivateDialog() {
        // Passes -1 as the checked position, so no reason starts out selected.
        DialogUtils.showSingleChoiceDialog(context,
            R.string.PT_PersonalMatterReason,
            mExtendWorkReasonType,
            -1,
            R.string.SH_Confirm,
            object : DialogUtils.SingleChoiceDialog.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int, id: Int) {
                    for (reasonItem in mExtendWorkReasonType) {
                        // The dialog reports a choice as an int id, which is matched against each
                        // reason's checkInPersonalReasonTypeId hash code, so both sides must
                        // derive it the same way.
                        if (reasonItem.checkInPersonalReasonTypeId.hashCode() == id) {
                            // check in personal reason type id
                            mPunchCard.checkInPersonalReasonTypeId =
                                reasonItem.checkInPersonalReasonTypeId
                            // check in personal reason
                            mPunchCard.checkInPersonalReason = reasonItem.name
                            // For the "other" type the reason name is stored first, and the input
                            // dialog then overwrites checkInPersonalReason with the typed text.
                            if (reasonItem.isOtherReasonType()) {
                                showOtherReasonInputDialog(reasonItem)
                            } else {
                                resultOK()
                            }
                        }
                    }
                }

                // Confirming with nothing chosen shows a prompt and then reopens the chooser,
                // repeating until a reason is picked.
                override fun onNoChoiceClick(dialog: DialogInterface, which: Int) {
                    DialogUtils.showOnlyMessageDialog(context, R.string.SH_PlsSelectReason) { _, _ ->
                        showPrivateDialog()
                    }
                }
            },
            null)
    }

    private fun showOtherReasonInputDialog(extendWorkReason: ExtendWorkReasonType) {
        val editText = EditText(context)
        // Caps the typed reason at MAX_OTHER_REASON_LENGTH, which is 250 characters.
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_OTHER_REASON_LENGTH))
        @SuppressLint("InflateParams")
        val titleView = View.inflate(
            context,
            R.layout.base_alert_dialog_title,
            null) as TextView
        titleView.text = extendWorkReason.name
        val inputDialog = DialogUtils.newBuilder(context)
            .setCustomTitle(titleView)
            .setView(editText)
            .setPositiveButton(R.string.SH_Confirm
            ) { _, _ ->
                val otherReason = editText.text.toString()
                // Empty input shows a prompt and then builds a fresh dialog with a new EditText,
                // so the user starts from a blank field.
                if (TextUtils.isEmpty(otherReason)) {
                    DialogUtils.showOnlyMessageDialog(context, R.string.SH_PlsFillDesc) { _, _ ->
                        showOtherReasonInputDialog(extendWorkReason)
                    }
                } else {
                    mPunchCard.checkInPersonalReason = otherReason
                    resultOK()
                }
            }
            .setNegativeButton(R.string.SH_Cancel, null)
            .create()
        // With back and outside touches disabled, only the two buttons can close the dialog.
        inputDialog.setCanceledOnTouchOutside(false)
        inputDialog.setCancelable(false)
        inputDialog.show()
    }

    companion object {
        const val KEY_PUNCH_CARD = "key_punch_card"
        private const val KEY_EXTEND_WORK_REASON_TYPE = "key_extend_work_reason_type"

        private const val MAX_OTHER_REASON_LENGTH = 250
    }

}
