/*
 * Shows the about screen and links each contact row to an outside app. The privacy, website and
 * two social rows each send an ACTION_VIEW intent carrying a fixed web address. The email row
 * sends an ACTION_SENDTO intent with a mailto address. The layout is inflated in onCreateView and
 * the listeners are attached later in onActivityCreated, because manageClickEvent reads the
 * fragment's view, which exists only after inflation.
 */
package com.obvevio.mvvm.about

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.obvevio.R

class AboutFragment : Fragment() {

    /**
     * Inflates without attaching to the container (false), because the fragment manager adds the
     * returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    /**
     * Runs after onCreateView, so view is already set when manageClickEvent dereferences it with
     * !!.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        manageClickEvent()
    }

    private fun manageClickEvent() {
        // Each web row parses its fixed address into the intent data, so the system picks a
        // browser or a matching app to view it.
        view!!.findViewById<TextView>(R.id.txtViewPrivacyPolicy).setOnClickListener {
            val url = "https://www.shop.example/privacy-policy"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
        }

        view!!.findViewById<TextView>(R.id.txtViewWebsite).setOnClickListener {
            val url = "https://www.shop.example"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
        }

        view!!.findViewById<TextView>(R.id.txtViewEmail).setOnClickListener {
            // ACTION_SENDTO with a mailto address limits the choice to apps that handle email. If
            // none is installed, startActivity throws ActivityNotFoundException, which is caught
            // and shown as a long toast instead of a crash.
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.data = Uri.parse("mailto:info@mail.example")

            try {
                startActivity(emailIntent)
            } catch (ex: ActivityNotFoundException) {
                Toast.makeText(activity!!, "You haven't any email app to send the email.", Toast.LENGTH_LONG).show()
            }
        }

        view!!.findViewById<TextView>(R.id.txtViewFacebook).setOnClickListener {
            val url = "https://facebook.com/examplepage/"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
        }

        view!!.findViewById<TextView>(R.id.txtViewInstagram).setOnClickListener {
            val url = "https://instagram.com/shop.example/"
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                startActivity(intent)
        }
    }

}
