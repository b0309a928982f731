package com.pritatra.smarthome_G2.api;

import com.galderel.encryption.Aes;
import com.galderel.encryption.Hash;
import com.google.gson.Gson;
import com.pritatra.smarthome_G2.data.entities.account.AccountResponse;
import com.pritatra.smarthome_G2.utils.Logger;
import com.pritatra.smarthome_G2.utils.RegexValidateUtil;
import com.pritatra.smarthome_G2.utils.StringUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Account server calls: an XML body POSTed to the server's URL, a JSON reply with AccountResponse's
 * fields. Blocking; callers run them off the UI thread. The system property "account.server"
 * (scheme://host[:port]) points the server elsewhere.
 * msg_type: 1 register by mobile, 8 by e-mail (RegisterActivity), 2 login, 3 find password,
 * 4 modify password, 5 SMS code, 6 e-mail code, 7 bind ring, 9 unbind ring.
 */
public class AccountApi {
    private static final String TAG = "AccountApi";

    /** The user as registration sends it: an e-mail as written, a mobile AES-encrypted as lower-case hex. */
    static String userId(String mobile) {
        // An e-mail address is sent as written; anything else is taken as a mobile number.
        if (RegexValidateUtil.checkEmail(mobile)) {
            return mobile;
        }
        // Five spaces pad the text to whole AES blocks: an 11-digit number becomes 16 bytes. If
        // the length plus five isn't a multiple of 16, encryptCBCNoPadding throws
        // IllegalStateException.
        return Aes.encryptCBCNoPadding(mobile + "     ", "AES_KEY_PLACEHLD", "0000000000000000").toLowerCase();
    }

    private static AccountResponse send(int msgType, String fields) {
        // Every body is msg_type, then the fields as given, then a fresh msg_seq from
        // generateRandomNum.
        return doRequest("<xml><msg_type>" + msgType + "</msg_type>" + fields
                + "<msg_seq>" + StringUtils.generateRandomNum() + "</msg_seq></xml>");
    }

    private static boolean isOk(AccountResponse response) {
        // A null reply counts as failure, as does any msg_rsp other than "OK".
        return response != null && "OK".equals(response.getMsgRsp());
    }

    public static AccountResponse doLogin(String mobile, String pwd, String pushId) {
        // Passwords go out as Hash.getMD5 of the text in login, reset and change alike.
        return send(2, "<user_id>" + userId(mobile) + "</user_id><user_pwd>" + Hash.getMD5(pwd)
                + "</user_pwd><push_id>" + pushId + "</push_id>");
    }

    public static AccountResponse findPwd(String mobile, String newPwd) {
        return send(3, "<user_id>" + userId(mobile) + "</user_id><user_pwd>" + Hash.getMD5(newPwd) + "</user_pwd>");
    }

    public static AccountResponse modifyPwd(String mobile, String oldPwd, String newPwd) {
        return send(4, "<user_id>" + userId(mobile) + "</user_id><old_pwd>" + Hash.getMD5(oldPwd)
                + "</old_pwd><user_pwd>" + Hash.getMD5(newPwd) + "</user_pwd>");
    }

    /** Asks the server to text the code, with the SMS template of the purpose (register or find password). */
    public static boolean sendSms(String mobile, String code, String templateId) {
        // The mobile goes out as typed here, not through userId.
        return isOk(send(5, "<mobile>" + mobile + "</mobile><code>" + code + "</code><template>" + templateId + "</template>"));
    }

    /** Asks the server to mail the code, in language lan ("chs" or "en"), worded for registration or a reset. */
    public static boolean sendEamil(boolean register, String lan, String email, String code) {
        // register goes out as 1 or 0.
        return isOk(send(6, "<email>" + email + "</email><code>" + code + "</code><lan>" + lan
                + "</lan><register>" + (register ? 1 : 0) + "</register>"));
    }

    public static AccountResponse registerRing(String mobile, String serialNo, String name) {
        return send(7, "<user_id>" + userId(mobile) + "</user_id><ring_sn>" + serialNo + "</ring_sn><ring_name>" + name + "</ring_name>");
    }

    public static AccountResponse unregisterRing(String mobile, String serialNo) {
        return send(9, "<user_id>" + userId(mobile) + "</user_id><ring_sn>" + serialNo + "</ring_sn>");
    }

    /** POSTs the body as UTF-8; null when the server can't be reached. */
    public static AccountResponse doRequest(String reqStr) {
        Logger.d(TAG, "reqStr = " + reqStr);
        HttpURLConnection connection = null;
        try {
            // The property is read on each call, so a change applies to the next request; the path
            // is appended as is.
            URL url = new URL(System.getProperty("account.server", "http://203.0.113.10") + "/cloudyservice/cloudy/api/");
            connection = (HttpURLConnection) url.openConnection();
            // 8 s to connect and 8 s per read; a timeout ends in null.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(reqStr.getBytes("UTF-8"));
            out.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder resp = new StringBuilder();
            String line;
            // readLine drops line breaks, which JSON doesn't need.
            while ((line = reader.readLine()) != null) {
                resp.append(line);
            }
            reader.close();
            // An HTTP error status makes getInputStream throw, giving null; an empty body also
            // gives null from Gson.
            return new Gson().fromJson(resp.toString(), AccountResponse.class);
        } catch (Exception e) {
            Logger.d(TAG, "doRequest failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                // In finally, so the connection is released after success and failure alike.
                connection.disconnect();
            }
        }
    }
}
