package com.mellatro.ivf.ui.syncmanager

import com.google.gson.annotations.SerializedName

/**
 * The server's content revision; a sync fetches the data again when it has changed.
 */
class GitCommitTable {
    @SerializedName("commit_count")
    var commitCount: Int = 0
}
