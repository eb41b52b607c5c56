/*
 * Displays a help screen for when notification capture stops working, and keeps the activity's
 * bottom app bar hidden while the screen is visible. The bar is hidden when the view is ready and
 * again each time the fragment is unhidden. The help button opens the system notification-listener
 * settings and shows a long toast asking the user to revoke and grant access again.
 */
package app.ui.groups

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import app.resources.ResourceIds
import app.ui.fragment.BaseClickFragment
import com.google.android.material.button.MaterialButton
import com.prilavex.notisaver.R
import com.prilavex.notisaver.activity.MainActivity

class NotWorkingFragment : BaseClickFragment() {



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = layoutInflater.inflate(R.layout.fragment_notworking, container, false)
        return v
    }



    override fun onViewReady(view: View) {
         (activity as MainActivity).updateBottomAppBar(View.GONE)

        requireView().findViewById<MaterialButton>(ResourceIds.btnDoesntWork).setOnClickListener(this)
    }

    override fun clearViewCache() {

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btnDoesntWork -> {
                // The settings screen is launched first, and the toast is shown over it.
                startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS), null)
                Toast.makeText(
                    activity,
                    getString(R.string.revoke_and_grant_again),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }


    override fun onHiddenChanged(hidden: Boolean) {
        // Reads the fragment's current isHidden state, so the bar is hidden again whenever the
        // fragment becomes visible.
        if (!isHidden) {
            try {
                (activity as MainActivity).updateBottomAppBar(View.GONE)
            } catch (e: Exception) {
                // A failed cast, for example when the activity is null after detaching, is printed
                // instead of crashing.
                e.printStackTrace()
            }
        }
    }
}
