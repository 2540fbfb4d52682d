/*
 * A Gson TypeToken subclass that captures ErrorUtils as the type to deserialize into.
 */
package com.mellatro.ivf.ui.syncmanager

import com.mellatro.ivf.ui.utils.ErrorUtils
import com.google.gson.reflect.TypeToken

class PersonalBoardsErrorType : TypeToken<ErrorUtils>() {}
