package com.mellatro.ivf.ui.model

/**
 * The server's answer to an update check; no field of it is read.
 */
class AppUpdate
