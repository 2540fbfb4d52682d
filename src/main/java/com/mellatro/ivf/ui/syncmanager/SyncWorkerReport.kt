/*
 * A background worker that builds a device and user diagnostic log, appends it to deviceInfo.txt
 * in internal storage and uploads it. doWork removes the previous file, builds a SyncManager whose
 * CustomReportInterceptor reports back to this worker, and starts a sync. Each logging callback
 * raises the times counter and appends one entry to the file. On the first callback a "please
 * wait" toast is shown. On the eighth callback, if the input data asks for a bug report, the file
 * is posted as a multipart upload and the result is shown in a toast.
 */
package com.mellatro.ivf.ui.syncmanager

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.widget.Toast

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.mellatro.ivf.R
import com.mellatro.ivf.ui.api.IvfRemoteDataService
import com.mellatro.ivf.ui.utils.AppUtil
import com.mellatro.ivf.ui.utils.CustomReportInterceptor
import com.mellatro.ivf.ui.utils.Log
import com.mellatro.ivf.ui.utils.PreferenceHelper
import com.mellatro.ivf.ui.utils.REPORT
import com.google.gson.Gson

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStreamWriter

import kotlin.io.createTempFile

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SyncWorkerReport(private val appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams), CustomReportInterceptor.ResponseListener, SyncManager.SyncLoadStateListener {
    /**
     * Counts logging callbacks during this worker's run; convertHashMapToTextFile reads it to pick
     * the first-call toast and the eighth-call upload.
     */
    var times = 0
    override fun doWork(): Result {
        //Delete previously generated file
        val deleteFile = File(appContext.filesDir.path + "/deviceInfo.txt")
        if (deleteFile.exists()) deleteFile.canonicalFile.delete()
        val cri = CustomReportInterceptor(this)
        val syncManager = SyncManager()
        // The manager is set up with the context and the interceptor before sync runs; the
        // interceptor was built with this worker as its listener, so its logging calls come back
        // here.
        syncManager.SyncManager(appContext, cri)
        syncManager.sync(this, false)
        // Success is returned as soon as sync returns; the outcome of the upload does not change
        // the worker result.
        return Result.success()
    }

    override fun onSyncStart() {
    }

    override fun onSyncFinish() {
    }

    override fun onSyncRestart() {
    }

    override fun onUserDeleted() {
    }

    override fun logging(response: String) {
        // The counter is raised before writing, so the write for the first callback already sees
        // times equal to 1.
        times += 1
        storeDataToFile(response)
    }

    private fun storeDataToFile(message: String) {
        // Android N and later expose a locale list, so its first entry is used; older versions
        // only have the single locale field.
        val deviceLanguage: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources.getSystem().configuration.locales[0].displayLanguage
        } else {
            Resources.getSystem().configuration.locale.displayLanguage
        }
        val device = Build.DEVICE
        val model = Build.MODEL
        val brand = Build.BRAND
        val androidVersion = Build.VERSION.SDK_INT.toString()


        //Clinic name & clinic code
        val clinicCode = PreferenceHelper.getClinicCode(appContext)
        val clinicName = PreferenceHelper.getClinicName(appContext)


        //user details
        val user = PreferenceHelper.getUser(appContext)
        val id = user.id.toString()
        val name = user.name
        val phone = user.phone
        val email = user.email
        // Values missing from the user are stored as empty strings because the map only holds
        // non-null Strings.
        val hashMap = HashMap<String, String>()
        hashMap["Device Language"] = deviceLanguage
        hashMap["App Language"] = AppUtil.getAppLocale(appContext)
        hashMap["Device"] = device
        hashMap["Model"] = model
        hashMap["Brand"] = brand
        hashMap["OS Version"] = androidVersion
        hashMap["Clinic Code"] = clinicCode
        hashMap["Clinic Name"] = clinicName
        hashMap["Id"] = id
        hashMap["Name"] = name ?: ""
        hashMap["Phone"] = phone ?: ""
        hashMap["Email"] = email ?: ""
        Log.i("Store Data :: $hashMap")
        val gson = Gson()
        val response = gson.toJson(hashMap)
        // The map is turned into JSON, and the braces are stripped and commas turned into
        // newlines, giving one "key":"value" per line. For example {"Brand":"x","Model":"y"}
        // becomes "Brand":"x" and "Model":"y" on two lines. Any comma inside a value is split the
        // same way.
        var deviceInfo = JSONObject(response).toString()
        deviceInfo = deviceInfo.replace("{", "").replace("}", "").replace(",", "\n")
        // The HTTP message goes on its own line after the fields, and the separator line closes
        // the entry, so the entries stay apart in the shared file.
        deviceInfo += " \n\"HTTP\": $message"
        val saperator = "\n===============================================================\n"
        val finalValue = deviceInfo + saperator
        convertHashMapToTextFile(finalValue)
    }

    private fun convertHashMapToTextFile(deviceInfo: String) {
        var dw: OutputStreamWriter? = null
        var fileOutputStream: FileOutputStream? = null
        try {
            val file = File(appContext.filesDir.path + "/deviceInfo.txt")
            // true opens the file for appending, so each callback adds one entry after the
            // previous ones.
            fileOutputStream = FileOutputStream(file, true)
            dw = OutputStreamWriter(fileOutputStream)
            dw.append(deviceInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                // Flushing the writer pushes its buffered characters into the file stream before
                // both are closed.
                dw!!.flush()
                dw.close()
                fileOutputStream!!.close()
            } catch (e2: IOException) {
                e2.printStackTrace()
            }
        }
        Log.i("InterceptorFinal", "Number of Times: $times")
        // A Toast needs a Looper on the calling thread, and a worker thread has none. It is
        // prepared only on the first call because Looper.prepare throws if it is called twice on
        // the same thread.
        if (times == 1) {
            Looper.prepare()
            Toast.makeText(appContext, appContext.getString(R.string.response_please_wait), Toast.LENGTH_LONG).show()
        } else if (times == 8) {
            //post file to server..
            val file = File(appContext.filesDir.path + "/deviceInfo.txt")
            // The report type comes from the worker's input data. Only a bug report triggers the
            // upload; any other type leaves the file in place without posting it.
            val reportType: String? = inputData.getString(REPORT.REPORT_TYPE.reportType)
            if (reportType == REPORT.BUG_REPORT.reportType) {
                val requestBody = file.asRequestBody("text/plain".toMediaTypeOrNull())
                Log.i(
                    "FileTypePost",
                    "Type: " + appContext.contentResolver.getType(Uri.fromFile(file))
                )
                val multipartBody =
                    MultipartBody.Part.createFormData("report[reportFile]", file.name, requestBody)
                val api = IvfRemoteDataService().apiService
                // Inside this branch the report type is always a bug report, so the second
                // argument is "Syncs: 8".
                val call = api.reportFile(
                    PreferenceHelper.getAPIKey(
                        appContext
                    ),
                    if (reportType == REPORT.BUG_REPORT.reportType) "Syncs: $times"
                    else appContext.getString(R.string.zendesk_delete_account), multipartBody
                )
                // enqueue sends the request without blocking this worker thread. The toasts report
                // success, an HTTP error status, or a failure.
                call.enqueue(object : Callback<Any?> {
                    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                        if (response.isSuccessful) {
                            Toast.makeText(
                                appContext,
                                appContext.getString(R.string.response_report_posted),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                appContext,
                                appContext.getString(R.string.response_error_message),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun onFailure(call: Call<Any?>, t: Throwable) {
                        // On failure the network state is checked so that being offline gets its
                        // own message instead of the generic error.
                        if (!AppUtil.isNetworkOn(appContext)) {
                            Toast.makeText(
                                appContext,
                                appContext.getString(R.string.no_network_info),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            Toast.makeText(
                                appContext,
                                appContext.getString(R.string.response_error_message),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                })

            }
        }
    }

    @Throws(IOException::class)
    private fun createTemoraryFile(context: Context, uri: Uri): File {
        val contentResolver: ContentResolver = context.getContentResolver()
        val stream: InputStream? = contentResolver.openInputStream(uri)
        val tempFile: File =
            createTempFile(directory = context.getCacheDir())
        stream?.copyTo(FileOutputStream(tempFile))
        return tempFile
    }

}
