// Stands in for the third-party runtime permission requester (Rx style) that the screens call.
package thirdparty.permission.request

import android.content.Context
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/** One permission's answer. */
class Permission(val name: String, val granted: Boolean, val shouldShowRequestPermissionRationale: Boolean)

/**
 * Emits one [Permission] per name: granted ones at once, the rest once the system has asked
 * the user (through a headless fragment).
 */
class PermissionRequester private constructor(private val manager: () -> FragmentManager, private val context: () -> Context) {

    constructor(activity: FragmentActivity) : this({ activity.supportFragmentManager }, { activity })

    constructor(fragment: Fragment) : this({ fragment.childFragmentManager }, { fragment.requireContext() })

    fun requestEach(vararg permissions: String): Observable<Permission> {
        val (granted, asked) = permissions.partition {
            ContextCompat.checkSelfPermission(context(), it) == PackageManager.PERMISSION_GRANTED
        }
        val now = Observable.fromIterable(granted.map { Permission(it, true, false) })
        if (asked.isEmpty()) return now
        val fragment = PermissionFragment()
        manager().beginTransaction().add(fragment, null).commitNow()
        @Suppress("DEPRECATION")
        fragment.requestPermissions(asked.toTypedArray(), 42)
        return now.concatWith(fragment.result)
    }
}

/** Headless fragment that asks the system and hands the answers on. */
class PermissionFragment : Fragment() {
    val result: PublishSubject<Permission> = PublishSubject.create()

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        permissions.forEachIndexed { i, p ->
            result.onNext(Permission(p, grantResults[i] == PackageManager.PERMISSION_GRANTED, shouldShowRequestPermissionRationale(p)))
        }
        result.onComplete()
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }
}
