/*
 * Keeps accounts by mobile number, sessions by random id and pending SMS codes, all in memory and
 * guarded by the instance lock, so everything is lost when the process ends. handle routes each
 * endpoint: five of them first resolve sessionId to a live session and otherwise answer 1002, and
 * an unknown endpoint gives null. A code is spent once it is used and counts only for its purpose,
 * and a password change or reset ends every session of that account.
 */
package standin;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import standin.StandinServer.Request;
import standin.StandinServer.Response;

/**
 * Stand-in for the vendor's sign-in service (user/account API), not the real service: a plain
 * in-memory account store so the app's account screens can run. POST forms in, answers in the
 * envelope {"errorCode": "...", "data": {...}}. Endpoints (the part after /api/):
 * getAppToken, user/getValidCode, user/register, user/login, user/details, user/updateUserInfo,
 * user/updatePwd, user/activate, user/logout, user/resetPwd.
 * The SMS code of getValidCode is not sent anywhere: it is printed and kept for smsSentTo.
 * appToken is issued but not required, so an app that kept its token across a restart of the
 * stand-in still works.
 */
class AccountService {

    static final String OK = "0000";
    /** A parameter is missing or out of range (phone not numeric, password length, nickname). */
    static final String BAD_PARAM = "1001";
    /** The sessionId is not a live session (not logged in, or logged out). */
    static final String NOT_LOGGED_IN = "1002";
    static final String NO_USER = "1003";
    static final String WRONG_PASSWORD = "1004";
    static final String USER_EXISTS = "1005";
    /** The SMS code is not the one last sent to this phone for this purpose. */
    static final String BAD_VALID_CODE = "1006";

    private static class Account {
        String mobile;
        String password;
        String nickName = "";
        String headImg = "";
        String accountNo = "";
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    /** "type:mobile" to the code sent; type 1 registers, type 2 resets the password. */
    private final Map<String, String> validCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private long nextAccountNo = 6000000001L;

    synchronized Response handle(String endpoint, Request r) {
        switch (endpoint) {
            case "getAppToken":
                return ok(StandinServer.map("appToken", StandinServer.randomHex(16)));
            case "user/getValidCode":
                return getValidCode(r.param("mobile"), r.param("type"));
            case "user/register":
                return register(r.param("userName"), r.param("userPwd"), r.param("validCode"));
            case "user/login":
                return login(r.param("userName"), r.param("userPwd"));
            case "user/resetPwd":
                return resetPwd(r.param("userName"), r.param("userPwd"), r.param("validCode"));
            case "user/details":
            case "user/updateUserInfo":
            case "user/updatePwd":
            case "user/activate":
            case "user/logout":
                Account account = sessions.get(r.param("sessionId"));
                if (account == null) {
                    return error(NOT_LOGGED_IN);
                }
                return withSession(endpoint, account, r);
            default:
                return null;
        }
    }

    private Response withSession(String endpoint, Account account, Request r) {
        switch (endpoint) {
            case "user/details":
                return ok(StandinServer.map("mobile", account.mobile, "nickName", account.nickName,
                        "headImg", account.headImg, "accountNo", account.accountNo));
            case "user/updateUserInfo":
                String nickName = r.param("nickName");
                if (nickName != null && nickName.length() > 15) {
                    return error(BAD_PARAM);
                }
                if (nickName != null) {
                    account.nickName = nickName;
                }
                if (r.param("headImg") != null) {
                    account.headImg = r.param("headImg");
                }
                return ok(null);
            case "user/updatePwd":
                if (!account.password.equals(r.param("oldUserPwd"))) {
                    return error(WRONG_PASSWORD);
                }
                if (!passwordOk(r.param("newUserPwd"))) {
                    return error(BAD_PARAM);
                }
                account.password = r.param("newUserPwd");
                endSessions(account);
                return ok(null);
            case "user/activate":
                // An account number is issued only on the first activation, from a counter
                // starting at 6000000001; later calls return the same number.
                if (account.accountNo.isEmpty()) {
                    account.accountNo = String.valueOf(nextAccountNo++);
                }
                return ok(StandinServer.map("accountNo", account.accountNo));
            default: // user/logout
                sessions.remove(r.param("sessionId"));
                return ok(null);
        }
    }

    private Response getValidCode(String mobile, String type) {
        if (!numeric(mobile) || !("1".equals(type) || "2".equals(type))) {
            return error(BAD_PARAM);
        }
        if ("1".equals(type) && accounts.containsKey(mobile)) {
            return error(USER_EXISTS);
        }
        if ("2".equals(type) && !accounts.containsKey(mobile)) {
            return error(NO_USER);
        }
        // Zero-padded to six digits, so a draw of 42 gives "000042".
        String code = String.format("%06d", random.nextInt(1000000));
        validCodes.put(type + ":" + mobile, code);
        lastCodes.put(mobile, code);
        System.out.println("[sign-in stand-in] SMS to " + mobile + ": code " + code);
        return ok(StandinServer.map());
    }

    private Response register(String mobile, String password, String validCode) {
        if (!numeric(mobile) || !passwordOk(password)) {
            return error(BAD_PARAM);
        }
        if (accounts.containsKey(mobile)) {
            return error(USER_EXISTS);
        }
        if (validCode == null || !validCode.equals(validCodes.get("1:" + mobile))) {
            return error(BAD_VALID_CODE);
        }
        validCodes.remove("1:" + mobile);
        Account account = new Account();
        account.mobile = mobile;
        account.password = password;
        accounts.put(mobile, account);
        return ok(null);
    }

    private Response login(String mobile, String password) {
        Account account = mobile == null ? null : accounts.get(mobile);
        if (account == null) {
            return error(NO_USER);
        }
        if (!account.password.equals(password)) {
            return error(WRONG_PASSWORD);
        }
        String sessionId = StandinServer.randomHex(16);
        sessions.put(sessionId, account);
        return ok(StandinServer.map("sessionId", sessionId, "accountNo", account.accountNo));
    }

    private Response resetPwd(String mobile, String password, String validCode) {
        Account account = mobile == null ? null : accounts.get(mobile);
        if (account == null) {
            return error(NO_USER);
        }
        if (!passwordOk(password)) {
            return error(BAD_PARAM);
        }
        if (validCode == null || !validCode.equals(validCodes.get("2:" + mobile))) {
            return error(BAD_VALID_CODE);
        }
        validCodes.remove("2:" + mobile);
        account.password = password;
        endSessions(account);
        return ok(null);
    }

    /** The accountNo of the user of a live session: "" if not activated, null if no session. */
    synchronized String accountNoOfSession(String sessionId) {
        Account account = sessionId == null ? null : sessions.get(sessionId);
        return account == null ? null : account.accountNo;
    }

    synchronized boolean isAccountNo(String accountNo) {
        if (accountNo == null || accountNo.isEmpty()) {
            return false;
        }
        for (Account account : accounts.values()) {
            if (account.accountNo.equals(accountNo)) {
                return true;
            }
        }
        return false;
    }

    synchronized String sentCode(String mobile) {
        return lastCodes.get(mobile);
    }

    private void endSessions(Account account) {
        for (Iterator<Account> it = sessions.values().iterator(); it.hasNext(); ) {
            if (it.next() == account) {
                it.remove();
            }
        }
    }

    private static boolean passwordOk(String password) {
        return password != null && password.length() >= 6 && password.length() <= 32;
    }

    private static boolean numeric(String s) {
        return s != null && s.matches("[0-9]+");
    }

    static Response ok(Object data) {
        return data == null ? Response.json(StandinServer.map("errorCode", OK))
                : Response.json(StandinServer.map("errorCode", OK, "data", data));
    }

    static Response error(String code) {
        return Response.json(StandinServer.map("errorCode", code));
    }
}
