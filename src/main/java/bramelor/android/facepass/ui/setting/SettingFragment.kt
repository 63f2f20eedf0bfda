/*
 * Language picker built as a single-choice ListView. Row labels come from language_names and codes
 * from language_codes. The row whose code equals the current language's code is checked. A tap
 * stores the tapped code through LanguageManager, starts MainActivity with ARG_IS_RESTART set, and
 * finishes the current activity.
 */
package bramelor.android.facepass.ui.setting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.bramelor.android.facepass.R
import com.bramelor.android.facepass.manager.LanguageManager
import bramelor.android.facepass.ARG_IS_RESTART
import bramelor.android.facepass.ui.BaseFragment
import bramelor.android.facepass.ui.MainActivity

/**
 * The settings page: the language the app shows. A choice is saved and the app restarts in it.
 */
class SettingFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val codes = resources.getStringArray(R.array.language_codes)
        // indexOf gives -1 when the current code is missing from language_codes.
        val current = codes.indexOf(LanguageManager.getInstance().currentLanguage.code)
        return ListView(inflater.context).apply {
            choiceMode = ListView.CHOICE_MODE_SINGLE
            adapter = ArrayAdapter(context, R.layout.item_single_choice, android.R.id.text1, resources.getStringArray(R.array.language_names))
            setItemChecked(current, true)
            // position indexes codes directly, so language_names and language_codes must list the
            // same languages in the same order. For example, tapping row 2 saves codes[2].
            setOnItemClickListener { _, _, position, _ ->
                LanguageManager.getInstance().setCurrentLanguageAndUpdateConfiguration(context, codes[position])
                startActivity(Intent(activity, MainActivity::class.java).putExtra(ARG_IS_RESTART, true))
                // activity is null once the fragment is detached, and then nothing is finished.
                activity?.finish()
            }
        }
    }
}
