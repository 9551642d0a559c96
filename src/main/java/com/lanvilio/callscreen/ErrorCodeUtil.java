/*
 * Turns integer error codes into user-facing text taken from the app's string resources, so
 * callers can show a message for a failed invitation, a failed conference step or a general
 * operation. Three static methods follow one pattern: a switch picks a resource for the codes it
 * knows, and any other code is passed to getErrorCode, the general table. getErrorCode returns an
 * empty string when it has no entry. The other two methods test for that emptiness to choose
 * between its text and their own formatted fallback, which embeds the numeric code. No fields are
 * declared, so nothing carries over between calls and they may be made in any order.
 */
package com.lanvilio.callscreen;

import android.content.Context;
import android.text.TextUtils;

/**
 * Declares only static methods and no fields, so each result depends only on the arguments and on
 * the resources reached through the given Context, whose text follows that context's current
 * locale and configuration.
 */
public class ErrorCodeUtil {
    /**
     * Builds the message for an invitation failure. A code listed in its own switch is used even
     * where getErrorCode also knows that code, and most of these entries format meetingInfo into
     * the text. An unlisted code goes to getErrorCode, and if that has no entry either, a
     * catch-all message is formatted from meetingInfo and the code. Every path reads resources
     * from context, so context must not be null.
     */
    public static String getInviteError(Context context, int errCode, String meetingInfo) {
        // The empty starting value is replaced on every path, because each case and the default
        // branch assign result before breaking.
        String result = "";
        // Case labels must be distinct compile-time constants, so adding a label that is already
        // present fails to compile, and their order has no effect on which one matches. Each case
        // ends with break; removing one would fall into the next case and replace result with that
        // case's message.
        switch (errCode) {
            // Resources.getString(id, args) formats the resource text with the arguments as
            // String.format does, so meetingInfo appears wherever the text has a placeholder for
            // it. A text without a placeholder simply leaves it out, because extra format
            // arguments are ignored. getErrorCode also has an entry for 40006, but it is not
            // consulted for this code.
            case 40006:
                result = context.getResources().getString(R.string.tk_inivite_error_40006, meetingInfo);
                break;
            // 40007 also has a general entry in getErrorCode. Because this case catches the code,
            // the default branch never runs for it, and callers get this invite resource with
            // meetingInfo instead of the general text.
            case 40007:
                result = context.getResources().getString(R.string.tk_inivite_error_timeout, meetingInfo);
                break;
            case 40008:
                result = context.getResources().getString(R.string.tk_inivite_error_40008, meetingInfo);
                break;
            // 400091, 400092 and 400093 each get their own resource here. Of the three, only
            // 400091 also appears in getErrorCode, so for 400092 and 400093 these cases are the
            // sole source of specific text; without them, those codes would reach the catch-all
            // message.
            case 400091:
                result = context.getResources().getString(R.string.tk_inivite_error_400091, meetingInfo);
                break;
            // Traced without this case, getInviteError(ctx, 400092, info) would take the default
            // branch, getErrorCode would return "", and the tk_meeting_error_code_other text would
            // be formatted with info and "400092".
            case 400092:
                result = context.getResources().getString(R.string.tk_inivite_error_400092, meetingInfo);
                break;
            case 400093:
                result = context.getResources().getString(R.string.tk_inivite_error_400093, meetingInfo);
                break;
            // Codes 40001, 40003 and 40004 are listed but 40002 and 40005 are not. For example,
            // getInviteError(ctx, 40002, info) takes the default branch, getErrorCode returns the
            // text of tk_error_code_040002, and that text is returned without meetingInfo.
            case 40001:
                result = context.getResources().getString(R.string.tk_inivite_error_40001, meetingInfo);
                break;
            case 40003:
                result = context.getResources().getString(R.string.tk_inivite_error_40003, meetingInfo);
                break;
            case 40004:
                result = context.getResources().getString(R.string.tk_inivite_error_40004, meetingInfo);
                break;
            // As with the cases above, 100001 also has a general entry in getErrorCode, which this
            // method never reaches for that code because this case assigns result first.
            case 100001:
                result = context.getResources().getString(R.string.tk_inivite_error_100001, meetingInfo);
                break;
            // Unlike the other listed cases, 401006 passes no format arguments, so meetingInfo
            // never appears in this message. The resource is the same one getErrorCode returns for
            // 401006, so the result equals what the default branch would give for this code.
            case 401006:
                result = context.getResources().getString(R.string.tk_error_code_401006);
                break;
            // Reached for any code not listed above. getErrorCode is called twice with the same
            // arguments, once for the test and once for the value, and both calls give the same
            // text because it depends only on the code and the context's resources.
            default:
                // TextUtils.isEmpty is true for null and for zero-length text, so a listed general
                // code whose resource text is empty is handled the same as a code with no entry
                // and falls to the catch-all below.
                if (!TextUtils.isEmpty(getErrorCode(context, errCode))) {
                    result = getErrorCode(context, errCode);
                } else {
                    // The catch-all resource is formatted with meetingInfo first and the code
                    // second, as decimal text from String.valueOf. Example: errCode 12 is in
                    // neither switch, getErrorCode(12) returns "", so this line runs with
                    // (meetingInfo, "12"); a code such as -5, outside the negative run in
                    // getErrorCode, is formatted as "-5".
                    result = context.getResources().getString(R.string.tk_meeting_error_code_other, meetingInfo, String.valueOf(errCode));
                }
                break;
        }
        // Returns whichever text the single matching branch assigned; the empty initial value can
        // only come back if the chosen resource text is itself empty.
        return result;
    }

    /**
     * Builds the message for a conference-level failure. Two codes have explicit cases, and any
     * other code goes to getErrorCode. When that table has no entry, the result is a catch-all
     * text formatted with the code alone. There is no meetingInfo parameter, so none of these
     * messages can include meeting details the way getInviteError's do.
     */
    public static String getFishConferenceError(Context context, int code) {
        // Starts empty and is replaced by exactly one branch of the switch below.
        String result = "";
        switch (code) {
            // Both explicit cases use the same resources that getErrorCode returns for 60001 and
            // 60029, so their output matches the default branch whenever those texts are
            // non-empty. The two paths differ only for an empty text: these cases return it as is,
            // while the default branch would fall back to the catch-all.
            case 60001:
                result = context.getResources().getString(R.string.tk_error_code_060001);
                break;
            case 60029:
                result = context.getResources().getString(R.string.tk_error_code_060029);
                break;
            // Example: code 60002 has no case here, so getErrorCode(60002) yields the text of
            // tk_error_code_060002 and that is returned. A negative code such as -90 is resolved
            // the same way through the general table's negative run.
            default:
                if (!TextUtils.isEmpty(getErrorCode(context, code))) {
                    result = getErrorCode(context, code);
                } else {
                    // Only the code is passed as a format argument, as decimal text. Example: code
                    // 70000 has no case here and none in getErrorCode, so the result is the
                    // tk_meeting_finish_error_other text formatted with "70000".
                    result = context.getResources().getString(R.string.tk_meeting_finish_error_other, String.valueOf(code));
                }
                break;
        }
        return result;
    }

    /**
     * General code-to-text table, called directly and as the second stage of the two methods
     * above. It maps each listed code to one resource with no format arguments and returns "" for
     * anything else, so callers can use TextUtils.isEmpty to learn whether the code is known. The
     * default branch reads nothing from context, so an unlisted code returns "" even with a null
     * context, while a listed code with a null context throws NullPointerException.
     */
    public static String getErrorCode(Context context, int errCode) {
        // Stays empty for codes with no case, and that emptiness is what the checks in
        // getInviteError and getFishConferenceError test for.
        String result = "";
        // Labels run in ascending numeric order from -100 to 551118. As in any switch, the order
        // has no effect on matching and a duplicate label fails to compile. Matching is on the
        // exact int value, with no ranges or masks, so each code must be listed on its own.
        switch (errCode) {
            // The negative codes form one unbroken run of twenty values, -100 through -81; a
            // negative code outside it, such as -80 or -101, returns "".
            case -100:
                // Context.getString(id) gives the same text as
                // context.getResources().getString(id), the form used in the two methods above.
                result = context.getString(R.string.tk_error_code_f_100);
                break;
            case -99:
                result = context.getString(R.string.tk_error_code_f_99);
                break;
            case -98:
                result = context.getString(R.string.tk_error_code_f_98);
                break;
            case -97:
                result = context.getString(R.string.tk_error_code_f_97);
                break;
            case -96:
                result = context.getString(R.string.tk_error_code_f_96);
                break;
            case -95:
                result = context.getString(R.string.tk_error_code_f_95);
                break;
            case -94:
                result = context.getString(R.string.tk_error_code_f_94);
                break;
            case -93:
                result = context.getString(R.string.tk_error_code_f_93);
                break;
            case -92:
                result = context.getString(R.string.tk_error_code_f_92);
                break;
            case -91:
                result = context.getString(R.string.tk_error_code_f_91);
                break;
            case -90:
                result = context.getString(R.string.tk_error_code_f_90);
                break;
            case -89:
                result = context.getString(R.string.tk_error_code_f_89);
                break;
            case -88:
                result = context.getString(R.string.tk_error_code_f_88);
                break;
            case -87:
                result = context.getString(R.string.tk_error_code_f_87);
                break;
            case -86:
                result = context.getString(R.string.tk_error_code_f_86);
                break;
            case -85:
                result = context.getString(R.string.tk_error_code_f_85);
                break;
            case -84:
                result = context.getString(R.string.tk_error_code_f_84);
                break;
            case -83:
                result = context.getString(R.string.tk_error_code_f_83);
                break;
            case -82:
                result = context.getString(R.string.tk_error_code_f_82);
                break;
            case -81:
                result = context.getString(R.string.tk_error_code_f_81);
                break;
            // 404 and 500 are the only three-digit codes listed; any other code below 10001 that
            // is not in the negative run, such as 403, returns "".
            case 404:
                result = context.getString(R.string.tk_error_code_404);
                break;
            case 500:
                result = context.getString(R.string.tk_error_code_500);
                break;
            // 10001 through 10011 are contiguous; codes from 10012 up to 20000 have no entry.
            case 10001:
                result = context.getString(R.string.tk_error_code_010001);
                break;
            case 10002:
                result = context.getString(R.string.tk_error_code_010002);
                break;
            case 10003:
                result = context.getString(R.string.tk_error_code_010003);
                break;
            case 10004:
                result = context.getString(R.string.tk_error_code_010004);
                break;
            case 10005:
                result = context.getString(R.string.tk_error_code_010005);
                break;
            case 10006:
                result = context.getString(R.string.tk_error_code_010006);
                break;
            case 10007:
                result = context.getString(R.string.tk_error_code_010007);
                break;
            case 10008:
                result = context.getString(R.string.tk_error_code_010008);
                break;
            case 10009:
                result = context.getString(R.string.tk_error_code_010009);
                break;
            case 10010:
                result = context.getString(R.string.tk_error_code_010010);
                break;
            case 10011:
                result = context.getString(R.string.tk_error_code_010011);
                break;
            // 20001 through 20013 are contiguous; 20014 up to 30000 return "".
            case 20001:
                result = context.getString(R.string.tk_error_code_020001);
                break;
            case 20002:
                result = context.getString(R.string.tk_error_code_020002);
                break;
            case 20003:
                result = context.getString(R.string.tk_error_code_020003);
                break;
            case 20004:
                result = context.getString(R.string.tk_error_code_020004);
                break;
            case 20005:
                result = context.getString(R.string.tk_error_code_020005);
                break;
            case 20006:
                result = context.getString(R.string.tk_error_code_020006);
                break;
            case 20007:
                result = context.getString(R.string.tk_error_code_020007);
                break;
            case 20008:
                result = context.getString(R.string.tk_error_code_020008);
                break;
            case 20009:
                result = context.getString(R.string.tk_error_code_020009);
                break;
            case 20010:
                result = context.getString(R.string.tk_error_code_020010);
                break;
            case 20011:
                result = context.getString(R.string.tk_error_code_020011);
                break;
            case 20012:
                result = context.getString(R.string.tk_error_code_020012);
                break;
            case 20013:
                result = context.getString(R.string.tk_error_code_020013);
                break;
            // 30001 through 30005 are contiguous; 30006 up to 40000 return "".
            case 30001:
                result = context.getString(R.string.tk_error_code_030001);
                break;
            case 30002:
                result = context.getString(R.string.tk_error_code_030002);
                break;
            case 30003:
                result = context.getString(R.string.tk_error_code_030003);
                break;
            case 30004:
                result = context.getString(R.string.tk_error_code_030004);
                break;
            case 30005:
                result = context.getString(R.string.tk_error_code_030005);
                break;
            // 40001 through 40030 are contiguous. Six of them, 40001, 40003, 40004, 40006, 40007
            // and 40008, also have cases in getInviteError; those entries here serve direct calls
            // and getFishConferenceError, and getInviteError never reaches them because its own
            // cases assign result first.
            case 40001:
                result = context.getString(R.string.tk_error_code_040001);
                break;
            case 40002:
                result = context.getString(R.string.tk_error_code_040002);
                break;
            case 40003:
                result = context.getString(R.string.tk_error_code_040003);
                break;
            case 40004:
                result = context.getString(R.string.tk_error_code_040004);
                break;
            case 40005:
                result = context.getString(R.string.tk_error_code_040005);
                break;
            case 40006:
                result = context.getString(R.string.tk_error_code_040006);
                break;
            case 40007:
                result = context.getString(R.string.tk_error_code_040007);
                break;
            case 40008:
                result = context.getString(R.string.tk_error_code_040008);
                break;
            case 40009:
                result = context.getString(R.string.tk_error_code_040009);
                break;
            case 40010:
                result = context.getString(R.string.tk_error_code_040010);
                break;
            case 40011:
                result = context.getString(R.string.tk_error_code_040011);
                break;
            case 40012:
                result = context.getString(R.string.tk_error_code_040012);
                break;
            case 40013:
                result = context.getString(R.string.tk_error_code_040013);
                break;
            case 40014:
                result = context.getString(R.string.tk_error_code_040014);
                break;
            case 40015:
                result = context.getString(R.string.tk_error_code_040015);
                break;
            case 40016:
                result = context.getString(R.string.tk_error_code_040016);
                break;
            case 40017:
                result = context.getString(R.string.tk_error_code_040017);
                break;
            case 40018:
                result = context.getString(R.string.tk_error_code_040018);
                break;
            case 40019:
                result = context.getString(R.string.tk_error_code_040019);
                break;
            case 40020:
                result = context.getString(R.string.tk_error_code_040020);
                break;
            case 40021:
                result = context.getString(R.string.tk_error_code_040021);
                break;
            case 40022:
                result = context.getString(R.string.tk_error_code_040022);
                break;
            case 40023:
                result = context.getString(R.string.tk_error_code_040023);
                break;
            case 40024:
                result = context.getString(R.string.tk_error_code_040024);
                break;
            case 40025:
                result = context.getString(R.string.tk_error_code_040025);
                break;
            case 40026:
                result = context.getString(R.string.tk_error_code_040026);
                break;
            case 40027:
                result = context.getString(R.string.tk_error_code_040027);
                break;
            case 40028:
                result = context.getString(R.string.tk_error_code_040028);
                break;
            case 40029:
                result = context.getString(R.string.tk_error_code_040029);
                break;
            case 40030:
                result = context.getString(R.string.tk_error_code_040030);
                break;
            // The 5xxxx block is sparse: 50001 to 50004, 50011 and 50012, 50021 to 50023, and
            // 51111 are listed, and values between them such as 50005 or 50013 return "".
            case 50001:
                result = context.getString(R.string.tk_error_code_050001);
                break;
            case 50002:
                result = context.getString(R.string.tk_error_code_50002);
                break;
            case 50003:
                result = context.getString(R.string.tk_error_code_50003);
                break;
            case 50004:
                result = context.getString(R.string.tk_error_code_50004);
                break;
            case 50011:
                result = context.getString(R.string.tk_error_code_50011);
                break;
            case 50012:
                result = context.getString(R.string.tk_error_code_50012);
                break;
            case 50021:
                result = context.getString(R.string.tk_error_code_50021);
                break;
            case 50022:
                result = context.getString(R.string.tk_error_code_50022);
                break;
            case 50023:
                result = context.getString(R.string.tk_error_code_50023);
                break;
            case 51111:
                result = context.getString(R.string.tk_error_code_51111);
                break;
            // 60001 through 60052 are contiguous. 60001 and 60029 are also covered by
            // getFishConferenceError's own cases, which use these same resources.
            case 60001:
                result = context.getString(R.string.tk_error_code_060001);
                break;
            case 60002:
                result = context.getString(R.string.tk_error_code_060002);
                break;
            case 60003:
                result = context.getString(R.string.tk_error_code_060003);
                break;
            case 60004:
                result = context.getString(R.string.tk_error_code_060004);
                break;
            case 60005:
                result = context.getString(R.string.tk_error_code_060005);
                break;
            case 60006:
                result = context.getString(R.string.tk_error_code_060006);
                break;
            case 60007:
                result = context.getString(R.string.tk_error_code_060007);
                break;
            case 60008:
                result = context.getString(R.string.tk_error_code_060008);
                break;
            case 60009:
                result = context.getString(R.string.tk_error_code_060009);
                break;
            case 60010:
                result = context.getString(R.string.tk_error_code_060010);
                break;
            case 60011:
                result = context.getString(R.string.tk_error_code_060011);
                break;
            case 60012:
                result = context.getString(R.string.tk_error_code_060012);
                break;
            case 60013:
                result = context.getString(R.string.tk_error_code_060013);
                break;
            case 60014:
                result = context.getString(R.string.tk_error_code_060014);
                break;
            case 60015:
                result = context.getString(R.string.tk_error_code_060015);
                break;
            case 60016:
                result = context.getString(R.string.tk_error_code_060016);
                break;
            case 60017:
                result = context.getString(R.string.tk_error_code_060017);
                break;
            case 60018:
                result = context.getString(R.string.tk_error_code_060018);
                break;
            case 60019:
                result = context.getString(R.string.tk_error_code_060019);
                break;
            case 60020:
                result = context.getString(R.string.tk_error_code_060020);
                break;
            case 60021:
                result = context.getString(R.string.tk_error_code_060021);
                break;
            case 60022:
                result = context.getString(R.string.tk_error_code_060022);
                break;
            case 60023:
                result = context.getString(R.string.tk_error_code_060023);
                break;
            case 60024:
                result = context.getString(R.string.tk_error_code_060024);
                break;
            case 60025:
                result = context.getString(R.string.tk_error_code_060025);
                break;
            case 60026:
                result = context.getString(R.string.tk_error_code_060026);
                break;
            case 60027:
                result = context.getString(R.string.tk_error_code_060027);
                break;
            case 60028:
                result = context.getString(R.string.tk_error_code_060028);
                break;
            case 60029:
                result = context.getString(R.string.tk_error_code_060029);
                break;
            case 60030:
                result = context.getString(R.string.tk_error_code_060030);
                break;
            case 60031:
                result = context.getString(R.string.tk_error_code_060031);
                break;
            case 60032:
                result = context.getString(R.string.tk_error_code_060032);
                break;
            case 60033:
                result = context.getString(R.string.tk_error_code_060033);
                break;
            case 60034:
                result = context.getString(R.string.tk_error_code_060034);
                break;
            case 60035:
                result = context.getString(R.string.tk_error_code_060035);
                break;
            case 60036:
                result = context.getString(R.string.tk_error_code_060036);
                break;
            case 60037:
                result = context.getString(R.string.tk_error_code_060037);
                break;
            case 60038:
                result = context.getString(R.string.tk_error_code_060038);
                break;
            case 60039:
                result = context.getString(R.string.tk_error_code_060039);
                break;
            case 60040:
                result = context.getString(R.string.tk_error_code_060040);
                break;
            case 60041:
                result = context.getString(R.string.tk_error_code_060041);
                break;
            case 60042:
                result = context.getString(R.string.tk_error_code_060042);
                break;
            case 60043:
                result = context.getString(R.string.tk_error_code_060043);
                break;
            case 60044:
                result = context.getString(R.string.tk_error_code_060044);
                break;
            case 60045:
                result = context.getString(R.string.tk_error_code_060045);
                break;
            case 60046:
                result = context.getString(R.string.tk_error_code_060046);
                break;
            case 60047:
                result = context.getString(R.string.tk_error_code_060047);
                break;
            case 60048:
                result = context.getString(R.string.tk_error_code_060048);
                break;
            case 60049:
                result = context.getString(R.string.tk_error_code_060049);
                break;
            case 60050:
                result = context.getString(R.string.tk_error_code_060050);
                break;
            case 60051:
                result = context.getString(R.string.tk_error_code_060051);
                break;
            case 60052:
                result = context.getString(R.string.tk_error_code_060052);
                break;
            // 60053 lies between the 60052 and 60054 labels but has no case, so
            // getErrorCode(60053) returns "" and both callers above fall back to their catch-all
            // texts.
            case 60054:
                result = context.getString(R.string.tk_error_code_060054);
                break;
            case 60055:
                result = context.getString(R.string.tk_error_code_060055);
                break;
            // 100001 and 100002 come first, then a run stepping by 200: 100100, 100300, 100500,
            // 100700, 100900, 101100 and 101300. Values in between, such as 100200, have no entry.
            // getInviteError handles 100001 with its own case, so it does not reach this one for
            // that code.
            case 100001:
                result = context.getString(R.string.tk_error_code_100001);
                break;
            case 100002:
                result = context.getString(R.string.tk_error_code_100002);
                break;
            case 100100:
                result = context.getString(R.string.tk_error_code_100100);
                break;
            case 100300:
                result = context.getString(R.string.tk_error_code_100300);
                break;
            case 100500:
                result = context.getString(R.string.tk_error_code_100500);
                break;
            case 100700:
                result = context.getString(R.string.tk_error_code_100700);
                break;
            case 100900:
                result = context.getString(R.string.tk_error_code_100900);
                break;
            case 101100:
                result = context.getString(R.string.tk_error_code_101100);
                break;
            case 101300:
                result = context.getString(R.string.tk_error_code_101300);
                break;
            // 200001 to 200003 are followed by the contiguous run 200201 to 200220 and then the
            // single values 200401 and 200601; for example, 200004 or 200221 returns "".
            case 200001:
                result = context.getString(R.string.tk_error_code_200001);
                break;
            case 200002:
                result = context.getString(R.string.tk_error_code_200002);
                break;
            case 200003:
                result = context.getString(R.string.tk_error_code_200003);
                break;
            case 200201:
                result = context.getString(R.string.tk_error_code_200201);
                break;
            case 200202:
                result = context.getString(R.string.tk_error_code_200202);
                break;
            case 200203:
                result = context.getString(R.string.tk_error_code_200203);
                break;
            case 200204:
                result = context.getString(R.string.tk_error_code_200204);
                break;
            case 200205:
                result = context.getString(R.string.tk_error_code_200205);
                break;
            case 200206:
                result = context.getString(R.string.tk_error_code_200206);
                break;
            case 200207:
                result = context.getString(R.string.tk_error_code_200207);
                break;
            case 200208:
                result = context.getString(R.string.tk_error_code_200208);
                break;
            case 200209:
                result = context.getString(R.string.tk_error_code_200209);
                break;
            case 200210:
                result = context.getString(R.string.tk_error_code_200210);
                break;
            case 200211:
                result = context.getString(R.string.tk_error_code_200211);
                break;
            case 200212:
                result = context.getString(R.string.tk_error_code_200212);
                break;
            case 200213:
                result = context.getString(R.string.tk_error_code_200213);
                break;
            case 200214:
                result = context.getString(R.string.tk_error_code_200214);
                break;
            case 200215:
                result = context.getString(R.string.tk_error_code_200215);
                break;
            case 200216:
                result = context.getString(R.string.tk_error_code_200216);
                break;
            case 200217:
                result = context.getString(R.string.tk_error_code_200217);
                break;
            case 200218:
                result = context.getString(R.string.tk_error_code_200218);
                break;
            case 200219:
                result = context.getString(R.string.tk_error_code_200219);
                break;
            case 200220:
                result = context.getString(R.string.tk_error_code_200220);
                break;
            case 200401:
                result = context.getString(R.string.tk_error_code_200401);
                break;
            case 200601:
                result = context.getString(R.string.tk_error_code_200601);
                break;
            // The 300xxx codes come in small contiguous groups: 300100 to 300102, 300200 to
            // 300206, 300300 and 300301, 300400 to 300408, 300430 to 300434, 300500 to 300505, and
            // 300600 to 300602. A value between groups, such as 300409 or 300429, returns "".
            case 300100:
                result = context.getString(R.string.tk_error_code_300100);
                break;
            case 300101:
                result = context.getString(R.string.tk_error_code_300101);
                break;
            case 300102:
                result = context.getString(R.string.tk_error_code_300102);
                break;
            case 300200:
                result = context.getString(R.string.tk_error_code_300200);
                break;
            case 300201:
                result = context.getString(R.string.tk_error_code_300201);
                break;
            case 300202:
                result = context.getString(R.string.tk_error_code_300202);
                break;
            case 300203:
                result = context.getString(R.string.tk_error_code_300203);
                break;
            case 300204:
                result = context.getString(R.string.tk_error_code_300204);
                break;
            case 300205:
                result = context.getString(R.string.tk_error_code_300205);
                break;
            case 300206:
                result = context.getString(R.string.tk_error_code_300206);
                break;
            case 300300:
                result = context.getString(R.string.tk_error_code_300300);
                break;
            case 300301:
                result = context.getString(R.string.tk_error_code_300301);
                break;
            case 300400:
                result = context.getString(R.string.tk_error_code_300400);
                break;
            case 300401:
                result = context.getString(R.string.tk_error_code_300401);
                break;
            case 300402:
                result = context.getString(R.string.tk_error_code_300402);
                break;
            case 300403:
                result = context.getString(R.string.tk_error_code_300403);
                break;
            case 300404:
                result = context.getString(R.string.tk_error_code_300404);
                break;
            case 300405:
                result = context.getString(R.string.tk_error_code_300405);
                break;
            case 300406:
                result = context.getString(R.string.tk_error_code_300406);
                break;
            case 300407:
                result = context.getString(R.string.tk_error_code_300407);
                break;
            case 300408:
                result = context.getString(R.string.tk_error_code_300408);
                break;
            case 300430:
                result = context.getString(R.string.tk_error_code_300430);
                break;
            case 300431:
                result = context.getString(R.string.tk_error_code_300431);
                break;
            case 300432:
                result = context.getString(R.string.tk_error_code_300432);
                break;
            case 300433:
                result = context.getString(R.string.tk_error_code_300433);
                break;
            case 300434:
                result = context.getString(R.string.tk_error_code_300434);
                break;
            case 300500:
                result = context.getString(R.string.tk_error_code_300500);
                break;
            case 300501:
                result = context.getString(R.string.tk_error_code_300501);
                break;
            case 300502:
                result = context.getString(R.string.tk_error_code_300502);
                break;
            case 300503:
                result = context.getString(R.string.tk_error_code_300503);
                break;
            case 300504:
                result = context.getString(R.string.tk_error_code_300504);
                break;
            case 300505:
                result = context.getString(R.string.tk_error_code_300505);
                break;
            case 300600:
                result = context.getString(R.string.tk_error_code_300600);
                break;
            case 300601:
                result = context.getString(R.string.tk_error_code_300601);
                break;
            case 300602:
                result = context.getString(R.string.tk_error_code_300602);
                break;
            // 351000 through 351009 form one contiguous run, and 352000 through 352011 form
            // another below it; 351010 up to 351999 return "".
            case 351000:
                result = context.getString(R.string.tk_error_code_351000);
                break;
            case 351001:
                result = context.getString(R.string.tk_error_code_351001);
                break;
            case 351002:
                result = context.getString(R.string.tk_error_code_351002);
                break;
            case 351003:
                result = context.getString(R.string.tk_error_code_351003);
                break;
            case 351004:
                result = context.getString(R.string.tk_error_code_351004);
                break;
            case 351005:
                result = context.getString(R.string.tk_error_code_351005);
                break;
            case 351006:
                result = context.getString(R.string.tk_error_code_351006);
                break;
            case 351007:
                result = context.getString(R.string.tk_error_code_351007);
                break;
            case 351008:
                result = context.getString(R.string.tk_error_code_351008);
                break;
            case 351009:
                result = context.getString(R.string.tk_error_code_351009);
                break;
            case 352000:
                result = context.getString(R.string.tk_error_code_352000);
                break;
            case 352001:
                result = context.getString(R.string.tk_error_code_352001);
                break;
            case 352002:
                result = context.getString(R.string.tk_error_code_352002);
                break;
            case 352003:
                result = context.getString(R.string.tk_error_code_352003);
                break;
            case 352004:
                result = context.getString(R.string.tk_error_code_352004);
                break;
            case 352005:
                result = context.getString(R.string.tk_error_code_352005);
                break;
            case 352006:
                result = context.getString(R.string.tk_error_code_352006);
                break;
            case 352007:
                result = context.getString(R.string.tk_error_code_352007);
                break;
            case 352008:
                result = context.getString(R.string.tk_error_code_352008);
                break;
            case 352009:
                result = context.getString(R.string.tk_error_code_352009);
                break;
            case 352010:
                result = context.getString(R.string.tk_error_code_352010);
                break;
            case 352011:
                result = context.getString(R.string.tk_error_code_352011);
                break;
            // 400091 is the only one of getInviteError's three 40009x codes present here. That
            // method's own case catches it first, so this entry is reached only by direct calls or
            // through getFishConferenceError.
            case 400091:
                result = context.getString(R.string.tk_error_code_400091);
                break;
            // In the 4010xx group 401004 is absent, so the listed codes are 401001 to 401003 and
            // 401005 to 401007.
            case 401001:
                result = context.getString(R.string.tk_error_code_401001);
                break;
            case 401002:
                result = context.getString(R.string.tk_error_code_401002);
                break;
            case 401003:
                result = context.getString(R.string.tk_error_code_401003);
                break;
            case 401005:
                result = context.getString(R.string.tk_error_code_401005);
                break;
            // Resolves to the same resource that getInviteError uses for its own 401006 case, so
            // both methods give identical text for this code.
            case 401006:
                result = context.getString(R.string.tk_error_code_401006);
                break;
            case 401007:
                result = context.getString(R.string.tk_error_code_401007);
                break;
            // 402001 through 402008 are contiguous, and the table then jumps to the 5503xx group.
            case 402001:
                result = context.getString(R.string.tk_error_code_402001);
                break;
            case 402002:
                result = context.getString(R.string.tk_error_code_402002);
                break;
            case 402003:
                result = context.getString(R.string.tk_error_code_402003);
                break;
            case 402004:
                result = context.getString(R.string.tk_error_code_402004);
                break;
            case 402005:
                result = context.getString(R.string.tk_error_code_402005);
                break;
            case 402006:
                result = context.getString(R.string.tk_error_code_402006);
                break;
            case 402007:
                result = context.getString(R.string.tk_error_code_402007);
                break;
            case 402008:
                result = context.getString(R.string.tk_error_code_402008);
                break;
            // 550301 through 550309 are contiguous, 550310 is absent and returns "", and 550311
            // follows.
            case 550301:
                result = context.getString(R.string.tk_error_code_550301);
                break;
            case 550302:
                result = context.getString(R.string.tk_error_code_550302);
                break;
            case 550303:
                result = context.getString(R.string.tk_error_code_550303);
                break;
            case 550304:
                result = context.getString(R.string.tk_error_code_550304);
                break;
            case 550305:
                result = context.getString(R.string.tk_error_code_550305);
                break;
            case 550306:
                result = context.getString(R.string.tk_error_code_550306);
                break;
            case 550307:
                result = context.getString(R.string.tk_error_code_550307);
                break;
            case 550308:
                result = context.getString(R.string.tk_error_code_550308);
                break;
            case 550309:
                result = context.getString(R.string.tk_error_code_550309);
                break;
            case 550311:
                result = context.getString(R.string.tk_error_code_550311);
                break;
            // From 550401 the codes come in small groups within each hundred: 550401 to 550404,
            // 550501 to 550504, 550601 to 550605, 550701 to 550705, 550801 to 550804, and 550901
            // and 550902.
            case 550401:
                result = context.getString(R.string.tk_error_code_550401);
                break;
            case 550402:
                result = context.getString(R.string.tk_error_code_550402);
                break;
            case 550403:
                result = context.getString(R.string.tk_error_code_550403);
                break;
            case 550404:
                result = context.getString(R.string.tk_error_code_550404);
                break;
            case 550501:
                result = context.getString(R.string.tk_error_code_550501);
                break;
            case 550502:
                result = context.getString(R.string.tk_error_code_550502);
                break;
            case 550503:
                result = context.getString(R.string.tk_error_code_550503);
                break;
            case 550504:
                result = context.getString(R.string.tk_error_code_550504);
                break;
            case 550601:
                result = context.getString(R.string.tk_error_code_550601);
                break;
            case 550602:
                result = context.getString(R.string.tk_error_code_550602);
                break;
            case 550603:
                result = context.getString(R.string.tk_error_code_550603);
                break;
            case 550604:
                result = context.getString(R.string.tk_error_code_550604);
                break;
            case 550605:
                result = context.getString(R.string.tk_error_code_550605);
                break;
            case 550701:
                result = context.getString(R.string.tk_error_code_550701);
                break;
            case 550702:
                result = context.getString(R.string.tk_error_code_550702);
                break;
            case 550703:
                result = context.getString(R.string.tk_error_code_550703);
                break;
            case 550704:
                result = context.getString(R.string.tk_error_code_550704);
                break;
            case 550705:
                result = context.getString(R.string.tk_error_code_550705);
                break;
            case 550801:
                result = context.getString(R.string.tk_error_code_550801);
                break;
            case 550802:
                result = context.getString(R.string.tk_error_code_550802);
                break;
            case 550803:
                result = context.getString(R.string.tk_error_code_550803);
                break;
            case 550804:
                result = context.getString(R.string.tk_error_code_550804);
                break;
            case 550901:
                result = context.getString(R.string.tk_error_code_550901);
                break;
            case 550902:
                result = context.getString(R.string.tk_error_code_550902);
                break;
            // The 5510xx values are sparse: 551002, then 551011 and 551012, then 551021 to 551024;
            // others, such as 551001 or 551013, return "".
            case 551002:
                result = context.getString(R.string.tk_error_code_551002);
                break;
            case 551011:
                result = context.getString(R.string.tk_error_code_551011);
                break;
            case 551012:
                result = context.getString(R.string.tk_error_code_551012);
                break;
            case 551021:
                result = context.getString(R.string.tk_error_code_551021);
                break;
            case 551022:
                result = context.getString(R.string.tk_error_code_551022);
                break;
            case 551023:
                result = context.getString(R.string.tk_error_code_551023);
                break;
            case 551024:
                result = context.getString(R.string.tk_error_code_551024);
                break;
            // The 5511xx run from 551101 to 551118 leaves out 551106 and 551113, which return "".
            case 551101:
                result = context.getString(R.string.tk_error_code_551101);
                break;
            case 551102:
                result = context.getString(R.string.tk_error_code_551102);
                break;
            case 551103:
                result = context.getString(R.string.tk_error_code_551103);
                break;
            case 551104:
                result = context.getString(R.string.tk_error_code_551104);
                break;
            case 551105:
                result = context.getString(R.string.tk_error_code_551105);
                break;
            case 551107:
                result = context.getString(R.string.tk_error_code_551107);
                break;
            case 551108:
                result = context.getString(R.string.tk_error_code_551108);
                break;
            case 551109:
                result = context.getString(R.string.tk_error_code_551109);
                break;
            case 551110:
                result = context.getString(R.string.tk_error_code_551110);
                break;
            case 551111:
                result = context.getString(R.string.tk_error_code_551111);
                break;
            case 551112:
                result = context.getString(R.string.tk_error_code_551112);
                break;
            case 551114:
                result = context.getString(R.string.tk_error_code_551114);
                break;
            case 551115:
                result = context.getString(R.string.tk_error_code_551115);
                break;
            case 551116:
                result = context.getString(R.string.tk_error_code_551116);
                break;
            case 551117:
                result = context.getString(R.string.tk_error_code_551117);
                break;
            case 551118:
                result = context.getString(R.string.tk_error_code_551118);
                break;
            // Any other int, including zero and any value above 551118, leaves result as ""
            // without touching context, and no exception is raised for an unknown code.
            default:
                break;
        }
        // An empty result means either an unlisted code or a listed code whose resource text is
        // empty. The two callers above cannot tell these apart, since both pass their
        // TextUtils.isEmpty test and lead to the catch-all message.
        return result;
    }
}
