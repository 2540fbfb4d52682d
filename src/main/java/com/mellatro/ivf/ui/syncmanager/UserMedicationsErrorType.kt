/*
 * A Gson TypeToken subclass that fixes ErrorUtils as the target type for deserialization.
 */
package com.mellatro.ivf.ui.syncmanager

import com.mellatro.ivf.ui.utils.ErrorUtils
import com.google.gson.reflect.TypeToken

class UserMedicationsErrorType : TypeToken<ErrorUtils>() {}
