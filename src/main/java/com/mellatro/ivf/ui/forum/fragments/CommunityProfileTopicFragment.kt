package com.mellatro.ivf.ui.forum.fragments

/**
 * Key under which the topic type is stored, private to this file.
 */
private const val ARG_TOPIC_TYPE = "topicType"
