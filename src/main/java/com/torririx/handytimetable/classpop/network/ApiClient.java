/*
 * Builds form-encoded POST requests to the Classpop server and routes each JSON reply back to one
 * ResponseListener. Each public request method records a requestType code, fills RequestParams and
 * calls sendRequest. sendRequest posts to the base URL plus "/v3/" plus the page name, using a
 * ResponseForwarder. The forwarder hands successful JSON to handleResponse, which handles codes
 * 999 and 990 itself and passes every other code to the listener with the current requestType and
 * extra. On a transport failure the forwarder calls checkServer, whose reply can replace the
 * stored server URL that getBaseUrl reads before the next request.
 */
package com.torririx.handytimetable.classpop.network;

import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.torririx.handytimetable.classpop.ui.ClasspopManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
    /**
     * Shared by every instance, so all API requests go through one async client; checkServer uses
     * its own separate client.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Tag handed to the listener with each response; it is read when the reply arrives, not when
     * the request is sent, so overlapping requests on one instance are all reported with the type
     * set last. Codes: 1 login, 2 guest login, 3 logout, 4 sign-up, 5 server message, 6 profile
     * changes, 7 new thread, 8 reply, 9 recommend, 10 caution, 11 thread lists, 12 thread content,
     * 13 schools, 14 departments, 15 new school, 16 new department.
     */
    private int requestType = 0;
    /**
     * Caller-chosen value passed back to the listener unchanged; it stays set across later
     * requests until setExtra is called again.
     */
    private int extra = 0;

    ResponseListener listener;

    public ApiClient(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first, so a 20-byte SHA-1 digest
     * becomes a 40-character string.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            // The first pass uses the high nibble and the update step switches to the low nibble;
            // masking with 15 after >>> gives the right nibble even for negative bytes, e.g. byte
            // 0xAF (-81) yields 10 then 15, written as "af".
            for (int j = 0, b = (aByte >>> 4) & 15; j < 2; b = aByte & 15, j++) {
                // Nibble values 0 to 9 map to '0'..'9' and values 10 to 15 map to 'a'..'f'.
                sb.append((char) ((b >= 0 && b <= 9) ? ('0' + b)
                        : ('a' + (b - 10))));
            }
        }

        return sb.toString();
    }

    private String getBaseUrl() {
        // Read on every request, so a URL stored by CpsResponseHandler takes effect on the next
        // call.
        String url = ClasspopManager.getServerUrl();
        Log.d("", "URL  :  " + url);

        // An unset or empty server URL falls back to a fixed default address.
        if( TextUtils.isEmpty(url) ) {
            url = "https://203.0.113.10/mobile";
        }

        return url;
    }

    public static String sha1(String s) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        // For text in the Latin-1 range each char becomes one byte, so the length passed below
        // matches the byte count.
        byte[] data = s.getBytes("iso-8859-1");
        md.update(data, 0, s.length());

        return toHex(md.digest());
    }


    /**
     * Fetches server info with a separate client; CpsResponseHandler stores any "cps" value it
     * returns as the new server URL. ResponseForwarder calls this after a failed request.
     */
    final void checkServer() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.get("http://api.example/cp_server.php", new CpsResponseHandler(this));

    }

    /**
     * The id and password are sent as given, without hashing.
     */
    public void login(String id, String password) {
        requestType = 1;
        RequestParams params = new RequestParams();
        params.put("CPUN", id);
        params.put("CPPW", password);

        sendRequest("cp_login.php", params);
    }

    public void logout() {
        requestType = 3;
        sendRequest("cp_logout.php", new RequestParams());
    }

    /**
     * A guestNo of 0 or less leaves out CPGID, which covers the -1 that UserDatabase.getGuestNo
     * returns when nothing is stored.
     */
    public void loginGuest(int guestNo) {
        requestType = 2;
        RequestParams params = new RequestParams();

        if (guestNo > 0) {
            params.put("CPGID", String.valueOf(guestNo));
        }

        sendRequest("cp_login_guest.php", params);
    }

    public void signUp(int countryNo, String username, String email, String nickname, String password) {
        requestType = 4;

        // A null or empty nickname is sent as an empty string, so the "nik" field is always
        // present.
        if( nickname == null || TextUtils.isEmpty(nickname) ) {
            nickname = "";
        }

        RequestParams params = new RequestParams();
        params.put("ctr", String.valueOf(countryNo));
        params.put("usn", username);
        params.put("ema", email);
        params.put("nik", nickname);
        params.put("psw", password);

        sendRequest("cp_signup.php", params);
    }

    public void changeSchoolType(int type) {
        requestType = 6;
        RequestParams params = new RequestParams();
        params.put("stp", String.valueOf(type));
        sendRequest("cp_change_school_type.php", params);
    }

    public void changeCountryNo(int countryNo) {
        requestType = 6;
        RequestParams params = new RequestParams();
        params.put("ctr", String.valueOf(countryNo));
        sendRequest("cp_change_country_no.php", params);
    }

    public void changeNickname(String nickname) {
        requestType = 6;
        RequestParams params = new RequestParams();
        params.put("nic", nickname);
        sendRequest("cp_change_nickname.php", params);
    }

    /**
     * All three thread-list requests report type 11, so the listener can tell school, department
     * and free lists apart only through extra or its own state.
     */
    public void loadSchoolThreadList(int schoolNo, long lastItemNo) {
        requestType = 11;
        RequestParams params = new RequestParams();
        params.put("sno", String.valueOf(schoolNo));
        params.put("lst", String.valueOf(lastItemNo));
        sendRequest("cp_thread_list_school.php", params);
    }

    public void loadDepartmentThreadList(int departmentNo, long lastItemNo) {
        requestType = 11;
        RequestParams params = new RequestParams();
        params.put("dno", String.valueOf(departmentNo));
        params.put("lst", String.valueOf(lastItemNo));
        sendRequest("cp_thread_list_department.php", params);
    }

    public void loadFreeThreadList(int countryNo, int schoolType, long lastThreadNo) {
        requestType = 11;
        RequestParams params = new RequestParams();
        params.put("ctr", String.valueOf(countryNo));
        params.put("stp", String.valueOf(schoolType));
        params.put("lst", String.valueOf(lastThreadNo));
        sendRequest("cp_thread_list_free.php", params);
    }

    public void loadServerMessage(int countryNo) {
        requestType = 5;
        RequestParams params = new RequestParams();
        params.put("ctr", String.valueOf(countryNo));
        sendRequest("cp_server_message.php", params);
    }

    public void postReply(String body, int thread, int classType) {
        requestType = 8;
        RequestParams params = new RequestParams();
        params.put("ctp", String.valueOf(classType));
        params.put("thr", String.valueOf(thread));
        params.put("ctt", body);
        // Every reply and new thread carries the same fixed "dvt" value of 2.
        params.put("dvt", "2");

        sendRequest("cp_new_reply.php", params);
    }

    public void loadThreadContent(int threadNo, int classType) {
        requestType = 12;
        RequestParams params = new RequestParams();
        params.put("ctp", String.valueOf(classType));
        params.put("thr", String.valueOf(threadNo));

        sendRequest("cp_thread_content.php", params);
    }

    public void createDepartmentThread(String subject, String body, int departmentNo) {
        requestType = 7;
        RequestParams params = new RequestParams();
        params.put("dno", String.valueOf(departmentNo));
        params.put("sbj", subject);
        params.put("ctt", body);
        params.put("dvt", "2");

        sendRequest("cp_new_thread_department.php", params);
    }

    public void createSchoolThread(String subject, String body, int school) {
        requestType = 7;
        RequestParams params = new RequestParams();
        params.put("sno", String.valueOf(school));
        params.put("sbj", subject);
        params.put("ctt", body);
        params.put("dvt", "2");

        sendRequest("cp_new_thread_school.php", params);
    }

    public void createFreeThread(String subject, String body, int country, int schoolType) {
        requestType = 7;
        RequestParams params = new RequestParams();
        params.put("ctr", String.valueOf(country));
        params.put("stp", String.valueOf(schoolType));
        params.put("sbj", subject);
        params.put("ctt", body);
        params.put("dvt", "2");

        sendRequest("cp_new_thread_free.php", params);
    }

    /**
     * Recommending a thread and recommending a reply post to the same page and differ only in
     * sending "thr" or "rpl"; both report type 9.
     */
    public void recommendUp(int threadNo, int classType) {
        requestType = 9;
        RequestParams params = new RequestParams();
        params.put("ctp", String.valueOf(classType));
        params.put("thr", String.valueOf(threadNo));

        sendRequest("cp_recommend_up.php", params);
    }

    public void recommendReplyUp(int replyNo, int classType) {
        requestType = 9;
        RequestParams params = new RequestParams();
        params.put("ctp", String.valueOf(classType));
        params.put("rpl", String.valueOf(replyNo));

        sendRequest("cp_recommend_up.php", params);
    }

    /**
     * Caution requests follow the same pattern, sending "thr" or "rpl" to one page under type 10.
     */
    public void cautionThread(int threadNo, int classType) {
        requestType = 10;
        RequestParams params = new RequestParams();
        params.put("ctp", String.valueOf(classType));
        params.put("thr", String.valueOf(threadNo));

        sendRequest("cp_caution_up.php", params);
    }

    public void cautionReply(int replyNo, int classType) {
        requestType = 10;
        RequestParams params = new RequestParams();
        params.put("ctp", String.valueOf(classType));
        params.put("rpl", String.valueOf(replyNo));

        sendRequest("cp_caution_up.php", params);
    }

    public void listSchools( int countryNo, int schoolType ) {
        requestType = 13;
        RequestParams params = new RequestParams();
        params.put("ctr", String.valueOf(countryNo));
        params.put("stp", String.valueOf(schoolType));

        sendRequest("cp_list_school.php", params);
    }

    public void listDepartments(int schoolNo) {
        requestType = 14;
        RequestParams params = new RequestParams();
        params.put("ctr", String.valueOf(schoolNo));

        sendRequest("cp_list_department.php", params);
    }

    public void changeMySchool(int schoolNo) {
        requestType = 6;
        RequestParams params = new RequestParams();
        params.put("sno", String.valueOf(schoolNo));
        sendRequest("cp_change_my_school.php", params);
    }

    public void changeMyDepartment(int departmentNo) {
        requestType = 6;
        RequestParams params = new RequestParams();
        params.put("dno", String.valueOf(departmentNo));
        sendRequest("cp_change_my_department.php", params);
    }

    public void createSchool(String schoolName, String schoolNickname, int countryNo, int schoolType) {
        requestType = 15;
        RequestParams params = new RequestParams();
        params.put("ctr", String.valueOf(countryNo));
        params.put("stp", String.valueOf(schoolType));
        params.put("nam", schoolName);
        params.put("snm", schoolNickname);
        sendRequest("cp_new_school.php", params);
    }

    public void createDepartment(String name, String nickname, int schoolNo) {
        requestType = 16;
        RequestParams params = new RequestParams();
        params.put("ctr", String.valueOf(schoolNo));
        params.put("nam", name);
        params.put("snm", nickname);
        sendRequest("cp_new_department.php", params);
    }

    /**
     * Both passwords are turned into 40-character SHA-1 hex before sending; if hashing throws, no
     * request is sent and requestType keeps its previous value.
     */
    public void changePassword(String cpw, String npw) {
        try {
            cpw = sha1( cpw );
            npw = sha1( npw );

            requestType = 6;
            RequestParams params = new RequestParams();
            params.put("cpw", cpw);
            params.put("npw", npw);
            sendRequest("cp_change_password.php", params);
        } catch (UnsupportedEncodingException e) {
        } catch (NoSuchAlgorithmException e) {
        }
    }

    public void sendRequest(String page, RequestParams params) {
        // A new forwarder is made per request, with this client as both owner and target, so the
        // reply and any failure handling act on the instance that sent it.
        ResponseForwarder handler = new ResponseForwarder(this, this);
        // With base URL B, the page "cp_login.php" is posted to B + "/v3/cp_login.php".
        client.post(getBaseUrl() + "/v3/" + page, params, handler);
    }

    /**
     * This only affects responses handled after the call; the value is not tied to any particular
     * request.
     */
    public void setExtra(int extra) {
        this.extra = extra;
    }

    public void handleResponse(JSONObject response) {
        Log.d("Classpop", response.toString());
        // Default code 9 is what the listener receives if "err" exists but cannot be read as an
        // int, because that JSONException is caught.
        int error = 9;

        try {
            if( response.has("err") ) {
                error = response.getInt("err");
            } else {
                // A reply without "err" is reported as network error 9 and never reaches the
                // listener.
                ClasspopManager.showNetworkError(9);
                return;
            }
        } catch (JSONException e) {
        }

        // Code 999 opens the server message screen, and code 990 shows the server's "msg" text or
        // a network error; neither code is passed to the listener.
        if( error == 999 ) {
            ClasspopManager.startServerMessageActivity();

        } else if( error == 990 ) {
            try {
                if( response.has("msg") ) {
                    ClasspopManager.showAlert( response.getString("msg") );
                } else {
                    ClasspopManager.showNetworkError(error);
                }
            } catch (JSONException e) {
            }
        } else {
            // All other codes, including 0 and the default 9, go to the listener; with no listener
            // set, the response is dropped.
            if( listener != null ) {
                listener.onResponse(response, error, extra, requestType);
            }
        }
    }
}
