// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (not served). Written from its callers.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.Observable

/**
 * Asks the system, on subscription, for the permissions not granted yet; emits whether all are granted.
 */
class RxPermissions(private val activity: FragmentActivity) {

    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        val done = { granted: Boolean ->
            emitter.onNext(granted)
            emitter.onComplete()
        }
        if (missing.isEmpty()) done(true) else fragment().request(missing.toTypedArray(), done)
    }

    private fun fragment(): PermissionsFragment {
        val fm = activity.supportFragmentManager
        return fm.findFragmentByTag(TAG) as? PermissionsFragment
            ?: PermissionsFragment().also { fm.beginTransaction().add(it, TAG).commitNow() }
    }

    /**
     * Headless fragment that receives the system's answer.
     */
    class PermissionsFragment : Fragment() {

        /**
         * The pending callbacks live only in this fragment instance, which does not retain itself,
         * so a result arriving after the activity is recreated reaches no subscriber; the
         * library's fragment sets retain instance.
         */
        private val pending = HashMap<Int, (Boolean) -> Unit>()
        private var nextCode = 1

        internal fun request(permissions: Array<String>, result: (Boolean) -> Unit) {
            pending[nextCode] = result
            requestPermissions(permissions, nextCode++)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            pending.remove(requestCode)?.invoke(
                grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
