/*
 * Robolectric tests of the login view models, run against the local server with fresh random phone
 * numbers. codes() runs the picture-code and SMS-code steps in the order the screens ask for them,
 * reading the expected codes from the server through Host.code. The tests then go on to register,
 * reset the password or log in with a password. Results are read from each view model's LiveData,
 * and errors from the toast text, so waits check for a new toast or a changed value.
 */
package com.garvoza.service.main.login

import android.widget.TextView
import com.garvoza.host.Host
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.service.main.R
import com.garvoza.service.main.util.EMUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The code the stand-in sent to [phone] ("pic" or "sms"), from its operator endpoint. */
    private fun code(kind: String, phone: String) = Host.code(kind, phone)

    /**
     * An eleven-digit random number starting with 13, with country "+86". Each call gives new
     * LoginData, so no state carries over between flows.
     */
    private fun newPhone() = LoginData().apply {
        phone = "13" + (100000000..999999999).random()
        country = "+86"
    }

    /** The message of the toast [action] shows. */
    private fun toast(action: () -> Unit): String {
        // The count is taken before the action, so a toast already shown earlier cannot satisfy
        // the wait.
        val shown = ShadowToast.shownToastCount()
        action()
        assertTrue(Host.waitUntil { ShadowToast.shownToastCount() > shown })
        // getLatestToast must have a view carrying devkit_message, or the !! or the lookup throws.
        return ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.devkit_message).text.toString()
    }

    private fun logOut() = DataLoader.instance().begin().putLogin(false).apply()

    /** Picture code, then SMS code, as the login screens ask for them; true when the SMS code led on to the password. */
    private fun codes(data: LoginData): Boolean {
        val pic = PicCodeViewModel(app).apply { loginData = data }
        pic.getPicCode()
        assertTrue(Host.waitUntil { pic.mPicCode.value != null })
        // The code the view model received must equal the one the server reports for this phone.
        assertEquals(code("pic", data.phone), pic.mPicCode.value)
        pic.checkCode(pic.mPicCode.value!!)
        assertTrue(Host.waitUntil { pic.mPicRes.value == 1 })
        val sms = SmsCodeViewModel(app).apply { loginData = data }
        sms.getSmsCode()
        // mDown gets a value once the SMS request has gone through, and only then is the code
        // readable from the server.
        assertTrue(Host.waitUntil { sms.mDown.value != null })
        sms.checkCode(code("sms", data.phone))
        // Returns the wait's result instead of asserting, so callers decide what a failed check
        // means.
        return Host.waitUntil { sms.mCheckRes.value == 1 }
    }

    @Test
    fun registerForgetPasswordAndLogIn() {
        Host.server()
        // a new phone: the backend does not know it (30044), so the screens go to registration
        val data = newPhone()
        val check = LoginModel.checkUser(data.phone).test()
        assertTrue(Host.waitUntil { check.isTerminated })
        // The unknown number fails with a single error, and errorCode extracts 30044 from it.
        assertEquals(30044, NetDataUtil.errorCode(check.errors().single()))
        // These flags make the view models follow the registration path for an unknown number.
        data.isFactor = true
        data.code = 30044
        assertTrue(codes(data))
        val register = SetPsViewModel(app).apply { loginData = data }
        register.registerOrModify("123456")
        assertTrue(Host.waitUntil { register.mLoginRes.value == 1 })
        assertTrue(EMUtil.isLogin())
        assertEquals(data.phone, DataLoader.instance().begin { userPhone })

        // forgot password: codes again, a new password, logged in with it
        logOut()
        // Same phone with fromInputPS set to 2. A new code round then leads registerOrModify to
        // set the password on the existing account.
        val forgot = newPhone().apply { phone = data.phone; fromInputPS = 2 }
        assertTrue(codes(forgot))
        val modify = SetPsViewModel(app).apply { loginData = forgot }
        modify.registerOrModify("654321")
        assertTrue(Host.waitUntil { modify.mLoginRes.value == 1 })

        // log in with the new password
        logOut()
        // Only the phone is carried over. The password alone must log in.
        val input = InputPsViewModel(app).apply { loginData = newPhone().apply { phone = data.phone } }
        input.checkPs("654321")
        assertTrue(Host.waitUntil { input.mLoginRes.value == 1 })
        assertTrue(EMUtil.isLogin())
    }

    @Test
    fun wrongCodesAndPassword() {
        Host.server()
        val data = newPhone().apply { isFactor = true; code = 30044 }
        val pic = PicCodeViewModel(app).apply { loginData = data }
        pic.getPicCode()
        assertTrue(Host.waitUntil { pic.mPicCode.value != null })
        // Adding 1 modulo 10000 always gives a different code that still has four digits. For
        // example, 0042 becomes 0043 and 9999 becomes 0000.
        assertEquals("输入错误", toast { pic.checkCode("%04d".format((pic.mPicCode.value!!.toInt() + 1) % 10000)) })
        // A wrong code leaves the result LiveData unset.
        assertNull(pic.mPicRes.value)

        val sms = SmsCodeViewModel(app).apply { loginData = data }
        sms.getSmsCode()
        assertTrue(Host.waitUntil { sms.mDown.value != null })
        val right = code("sms", data.phone)
        assertEquals("输入错误", toast { sms.checkCode("%04d".format((right.toInt() + 1) % 10000)) })
        assertNull(sms.mCheckRes.value)

        // Registers directly through LoginModel, so a wrong password can be tried against a real
        // account.
        val registered = LoginModel.register(data.phone, data.country, "123456").test()
        assertTrue(Host.waitUntil { registered.isTerminated })
        logOut()
        val input = InputPsViewModel(app).apply { loginData = newPhone().apply { phone = data.phone } }
        // 1234567 differs from the registered 123456. The toast shows the server's rejection, and
        // no login is kept.
        assertEquals("账号或密码不正确", toast { input.checkPs("1234567") })
        assertNull(input.mLoginRes.value)
        assertFalse(EMUtil.isLogin())
    }
}
