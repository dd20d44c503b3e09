/*
 * Builds the absolute URLs that the app's support, live chat, ticket and membership screens call,
 * choosing between two host families for every endpoint. Most builders read the family from the
 * shared CompatProxyManager proxy, while liveChatUrl and primeEntryUrl take it as a parameter;
 * only the exact string "GAMES_HUB" selects the second host set, and any other value falls through
 * to the first. The list, detail, repayment and plain service URLs all delegate to gameServiceUrl,
 * which assembles one long query string. gameServiceUrl, liveChatUrl and gameInfo read device and
 * app details through Context extension helpers.
 */
package app.endpoints

import android.content.Context
import android.util.Log

import com.syvitia.operations.base.CompatProxyManager
import com.syvitia.operations.utils.getAppVersionCode
import com.syvitia.operations.utils.getAppVersionName
import com.syvitia.operations.utils.getDeviceDisplay
import com.syvitia.operations.utils.getNetworkState

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

object ServiceUrls {

    /**
     * Each service has one host per family, and the builders below pair a host with a path
     * fragment by family.
     */
    const val gotoIggBase              = "https://goto.brand-one.example"
    const val gotoGamesHubBase         = "https://goto.brand-two.example"
    const val csTicketGamesHubBase     = "https://cs-ticket.brand-two.example"
    const val csTicketIggBase          = "https://cs-ticket.brand-one.example"
    const val primeIggBase             = "https://prime.brand-one.example"
    const val primeGamesHubBase        = "https://prime.brand-two.example"
    const val liveChatIggBase          = "https://livechat.brand-one.example"
    const val liveChatGamesHubBase     = "https://livechat.brand-two.example"

    // Path fragments used when building endpoint URLs.
    const val chatUploadPath   = "/api/chat/upload"
    const val ticketUploadPath = "/upload/addTshImg"
    const val setLeavePath     = "/api/chat/set_leave"
    const val unreadPath       = "/messages/unread"
    const val userIndexPath    = "/client/user/index"
    const val ticketPath       = "/ticket"
    const val liveStatusPath   = "/api/chat/get_live_status"
    const val listPath         = "/list"
    const val repaymentPath    = "/repayment"

    /** Builds the URL for launching a live chat session. */
    fun liveChatUrl(context: Context, gameId: String?, chatToken: String?, ssoToken: String?, family: String): String {
        // This compares the family parameter, not the proxy, so callers decide the host family
        // here.
        val base = if (family == "GAMES_HUB") gotoGamesHubBase else gotoIggBase
        // The chat token is sent as the uid parameter, and the game_info value is already
        // URL-encoded by gameInfo.
        return "$base/game/livechat/$gameId?sso_token=$ssoToken&uid=$chatToken&game_info=${gameInfo(context)}&X-LIVECHAT=1"
    }


    /** Builds the URL for the Prime membership entry point. */
    fun primeEntryUrl(context: Context, gameId: String?, chatToken: String?, ssoToken: String?, family: String): String {
        val base = if (family == "GAMES_HUB") primeGamesHubBase else primeIggBase
        return "$base/index/entry?sso_token=$ssoToken&game_id=$gameId"
    }

    fun chatUploadUrl(): String {
        // A missing proxy or a null family becomes "IGG", which selects the first host set like
        // any non-"GAMES_HUB" value.
        val family = CompatProxyManager.sharedInstance().proxy?.family ?: "IGG"
        return when (family) {
            "GAMES_HUB" -> "$liveChatGamesHubBase$chatUploadPath"
            else -> "$liveChatIggBase$chatUploadPath"
        }
    }

    fun ticketUploadUrl(): String {
        val family = CompatProxyManager.sharedInstance().proxy?.family ?: "IGG"
        return when (family) {
            "GAMES_HUB" -> "$csTicketGamesHubBase$ticketUploadPath"
            else -> "$csTicketIggBase$ticketUploadPath"
        }
    }

    fun unreadMessagesUrl(): String {
        val family = CompatProxyManager.sharedInstance().proxy?.family ?: "IGG"
        return when (family) {
            "GAMES_HUB" -> "$csTicketGamesHubBase$unreadPath"
            else -> "$csTicketIggBase$unreadPath"
        }
    }

    fun userIndexUrl(): String {
        val family = CompatProxyManager.sharedInstance().proxy?.family ?: "IGG"
        val base = if (family == "GAMES_HUB") primeGamesHubBase else primeIggBase
        return "$base$userIndexPath"
    }

    fun repaymentUrl(context: Context, chatUniqId: String?, ssoToken: String?, serverId: Boolean): String {
        // This passes the literal method value "repayment" into the shared service URL rather than
        // using the repaymentPath constant.
        return gameServiceUrl(context, chatUniqId, ssoToken, "repayment", serverId)
    }

    fun setLeaveUrl(): String {
        val family = CompatProxyManager.sharedInstance().proxy?.family ?: "IGG"
        return when (family) {
            "GAMES_HUB" -> "$liveChatGamesHubBase$setLeavePath"
            else -> "$liveChatIggBase$setLeavePath"
        }
    }

    fun liveStatusUrl(): String {
        val family = CompatProxyManager.sharedInstance().proxy?.family ?: "IGG"
        return when (family) {
            "GAMES_HUB" -> "$liveChatGamesHubBase$liveStatusPath"
            else -> "$liveChatIggBase$liveStatusPath"
        }
    }

    fun listUrl(context: Context, chatUniqId: String?, ssoToken: String?, serverId: Boolean): String {
        return gameServiceUrl(context,chatUniqId,ssoToken,"list",serverId)
    }

    fun serviceUrl(context: Context, chatUniqId: String?, ssoToken: String?, serverId: Boolean): String{
        // An empty method still produces "&method=" in the query string.
        return gameServiceUrl(context,chatUniqId,ssoToken,"",serverId)
    }

    fun detailUrl(context: Context, chatUniqId: String?, ssoToken: String?, serverId: Boolean, chatSessionToken: String?): String{
        return gameServiceUrl(context,chatUniqId,ssoToken,"detail",serverId,chatSessionToken)
    }

    fun gameServiceUrl(
        context: Context,
        gameId: String?,
        ssoToken: String?,
        method: String?,
        isPayable: Boolean,
        questionId: String? = null
    ): String {
        // Nullable parameters are inserted without encoding, so a null gameId or ssoToken appears
        // as the text "null".
        val family = CompatProxyManager.sharedInstance().proxy?.family ?: "IGG"
        val base = if (family == "GAMES_HUB") gotoGamesHubBase else gotoIggBase
        var endpoint = "$base/game/service/$gameId?mobile=1&login=1"

        endpoint += "&sso_token=$ssoToken"
        endpoint += "&dev_ver=${android.os.Build.MODEL}"
        endpoint += "&game_ver=${context.getAppVersionName()}"
        endpoint += "&game_info=${gameInfo(context)}"
        endpoint += "&method=$method"
        // The l parameter is always sent with an empty value.
        endpoint += "&l="

        // The question id is only appended when one is given.
        if (questionId != null) {
            endpoint += "&question_id=$questionId"
        }

        // For example, method "list", no question id and isPayable true end with
        // "&method=list&l=&is_payable=1".
        return if (isPayable) "$endpoint&is_payable=1" else "$endpoint&is_payable=0"

    }

    fun gameInfo(context: Context): String {
        // The string is built as labelled segments, "version:name#code;", then device, os and
        // network, before being encoded as a whole.
        var info = "version:${context.getAppVersionName()}#${context.getAppVersionCode()}" + ";"

        val deviceType = "device:${android.os.Build.MANUFACTURER},${android.os.Build.MODEL},${context.getDeviceDisplay()}" + ";"
        info += deviceType

        val osInfo = "os:android,${android.os.Build.VERSION.RELEASE}" + ";"
        info += osInfo

        val network = "network:${context.getNetworkState()}" + ","
        info += network
        Log.e("getGameInfo","info:$info")

        try {
            // Encoding escapes the separators, so ':' becomes %3A, ';' %3B, '#' %23 and ',' %2C,
            // and the value fits inside one query parameter.
            return URLEncoder.encode(info, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            System.err.println(e)
        }
        // This is reached only when encoding throws, so callers then get an empty game_info value.
        return ""
    }
}
