package app.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.pribenix.app.renverix.R

/**
 * The help overlay of the home screen (first launch and the menu's Help); its button removes it.
 */
class HelpFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_help, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.requireViewById<Button>(R.id.btn_help_close).setOnClickListener {
            parentFragmentManager.beginTransaction().remove(this).commit()
        }
    }
}
