/*
 * Holds the preference keys for three session cookies and reads and writes their values in the
 * private "OPS_COOKIES.profile" shared preferences file. The getters expose the key constants, and
 * getCookie and setCookie take one of these keys to share that single file.
 */
package app.endpoints

import android.content.Context

object SessionCookies {
    const val tshSessionKey   = "TSH_SESSION"
    const val liveChatSessionKey = "LIVE_CHAT_SESSION"
    const val primeSessionKey    = "PRIME_MEMBERSHIP_SESSION"

    fun getLiveChatSessionKey(): String {
        return liveChatSessionKey
    }

    fun getPrimeSessionKey(): String {
        return primeSessionKey
    }

    fun getTshSessionKey(): String {
        return tshSessionKey
    }

    /**
     * Retrieves a stored session cookie value from shared preferences.
     */
    fun getCookie(context: Context, key: String, cookie: String): String {
        // The cookie argument is the fallback returned when the key has no stored value.
        return context.getSharedPreferences("OPS_COOKIES.profile", Context.MODE_PRIVATE)
            ?.getString(key, cookie) ?: ""
    }

    /**
     * Persists a session cookie value to shared preferences.
     */
    fun setCookie(context: Context, key: String, cookie: String) {
        // commit() writes synchronously on the calling thread, so the value is persisted once this
        // returns.
        context.getSharedPreferences("OPS_COOKIES.profile", Context.MODE_PRIVATE).edit().putString(key, cookie).commit()
    }
}
