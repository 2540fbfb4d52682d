/*
 * Shows a list of common discomforts taken from the stored protocol content. newInstance puts a
 * node id into the arguments. onCreate then reads the saved protocol type from preferences, picks
 * the matching ProtocolStorage row from Realm and parses its JSON content into a ViewDefinition.
 * If the node with that id is a ContentNode, it keeps that node's common_discomforts list.
 * onViewCreated later hands the list to a DiscomfortAdapter, so the list must be filled in
 * onCreate before the view is built, and a tap on an item opens DiscomfortDetailActivity with that
 * item sent as JSON.
 */
package com.mellatro.ivf.ui.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mellatro.ivf.R
import com.mellatro.ivf.ui.activity.DiscomfortDetailActivity
import com.mellatro.ivf.ui.adapter.DiscomfortAdapter
import com.mellatro.ivf.ui.model.CommonDiscomfort
import com.mellatro.ivf.ui.model.Node
import com.mellatro.ivf.ui.model.ProtocolStorage
import com.mellatro.ivf.ui.model.ViewDefinition
import com.mellatro.ivf.ui.questionaire.questionmodel.ContentNode
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.NodeDeserializer
import com.mellatro.ivf.ui.utils.PROTOCOL_TYPE
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.view.CustomTextview
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.realm.Realm
import io.realm.RealmQuery

/**
 * Key under which newInstance stores the node id and onCreate reads it back.
 */
private const val ARG_DISCOMFORTS = "discomforts"
/**
 * Extra name for the discomfort sent as a JSON string to the detail activity.
 */
private const val ARG_DISCOMFORT_ACTIVITY = "common_discomforts"
private const val ARG_POSITION = "position"

/**
 *
 * on below line we create instance of discomfort list fragment with content node it's like get id of view
 * definition data.
 * **/
class DiscomfortListFragment : Fragment(), DiscomfortAdapter.OnDiscomfortDetailClick {
    /**
     * Starts empty and stays empty unless onCreate finds a matching ContentNode, so the list shows
     * no rows when the protocol type, the Realm row or the node id does not match.
     */
    var discomforts: List<CommonDiscomfort> = ArrayList()


    /**
     * on below line we open the discomfort detail activity for the clicked discomfort.
     */
    override fun clickDiscomfort(commonDiscomfort: CommonDiscomfort) {
        context!!.startActivity(Intent(context, DiscomfortDetailActivity::class.java).apply {
            // The whole object is turned into a Gson JSON string, so the detail activity has to
            // parse it back under the same key.
            putExtra(ARG_DISCOMFORT_ACTIVITY, Gson().toJson(commonDiscomfort))
        })
    }

    /**
     * on below line we get the data from the discomforts which is id of view definition data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sharedPref = PreferenceHelper.defaultPrefs(context!!)
        arguments?.let {

            val gotoID = it.getString(ARG_DISCOMFORTS)
            // Falls back to an empty string when no type is saved, which matches no branch below
            // and leaves the list empty.
            val protocolType = sharedPref.getString(PreferenceHelper.KEY_PROTOCOL_TYPE, "")
            val realm = Realm.getDefaultInstance()
            // The saved type is lowercased before it is compared with each nameProtocol; all three
            // frozen variants read the single FROZEN row, and any other value gives a null query.
            val protocol: RealmQuery<ProtocolStorage>? = when (protocolType?.lowercase()) {
                PROTOCOL_TYPE.LONG.nameProtocol -> realm.where(ProtocolStorage::class.java).equalTo("type", "LONG")
                PROTOCOL_TYPE.SHORT.nameProtocol -> realm.where(ProtocolStorage::class.java)
                        .equalTo("type", "SHORT")
                PROTOCOL_TYPE.FROZEN.nameProtocol, PROTOCOL_TYPE.FROZEN_NATURAL.nameProtocol, PROTOCOL_TYPE.FROZEN_STIMULATED.nameProtocol -> realm.where(ProtocolStorage::class.java)
                        .equalTo("type", "FROZEN")
                else -> null
            }


            // The ?. turns a null query into null, so an unknown type skips parsing entirely; the
            // query runs again on the next line to read the content.
            if (protocol?.findFirst() != null) {

                val content = protocol.findFirst()!!.content

                // Registering NodeDeserializer makes each Node inside ViewDefinition go through
                // that deserializer instead of Gson's default reflection, which the ContentNode
                // check below depends on.
                val gson = GsonBuilder()
                        .registerTypeAdapter(Node::class.java, NodeDeserializer())
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ") // Specify the date format to match the JSON
                        .create()

                val jsonData = content
                val viewDefinition = gson.fromJson(jsonData, ViewDefinition::class.java)
                val node = findNodeById(gotoID, viewDefinition)
                // A null result or any other node type leaves discomforts as it was.
                if (node is ContentNode) {

                    val finalNodeData = node.design.common_discomforts
                    discomforts = finalNodeData
                }
            }

        }
    }

    /**
     *  on below line we get nodeId from the location of view definition data by gotoId.
     */
    private fun findNodeById(
            gotoId: String?,
            viewDefinition: ViewDefinition,
    ): Node? {
        // Scans the nodes in list order and returns the first id match, so later nodes with the
        // same id are ignored; a null gotoId matches only a node whose id is also null.
        for (node in viewDefinition.data) {
            if (node.id == gotoId) {
                Log.i("check node if from nodeid ${node.id}")
                return node
            }
        }
        return null  // Return null if the ID is not found
    }

    /**
     *  on below line we inflate discomfort list fragment.
     */

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {


        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_discomfort_list, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds the list from whatever onCreate stored in discomforts.
        loadDiscomforts()

        requireView().findViewById<CustomTextview>(R.id.textviewBotTitle).text = getString(R.string.common_discomfort)
        requireView().findViewById<ImageView>(R.id.imagebuttonBack).setOnClickListener {
            // Back and close both finish the host activity rather than popping this fragment.
            activity!!.finish()
        }
        requireView().findViewById<ImageView>(R.id.imagebuttonClose).setOnClickListener {
            activity!!.finish()
        }
    }

    /**
     * on below line we perform loading of the Common discomfort data.
     */
    private fun loadDiscomforts() {
        requireView().findViewById<RecyclerView>(R.id.recyclerviewDiscomfort).layoutManager =
                LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerviewDiscomfort).hasFixedSize()
        // The adapter gets the current list reference once, so assigning a new list to discomforts
        // afterwards does not reach it.
        val adapter = DiscomfortAdapter(requireContext(), discomforts, false, this@DiscomfortListFragment)
        requireView().findViewById<RecyclerView>(R.id.recyclerviewDiscomfort).adapter = adapter
    }


    companion object {
        @JvmStatic
        fun newInstance(contentId: String): DiscomfortListFragment {
            val args = Bundle()
            args.putString(ARG_DISCOMFORTS, contentId)
            val fragment = DiscomfortListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
