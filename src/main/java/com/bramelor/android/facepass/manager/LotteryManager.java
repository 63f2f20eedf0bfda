/*
 * Runs a daily punch lottery. apiGetAwards fetches the day's award settings and caches them in
 * SharedPreferences, and getAward reads that cache to decide whether a given punch wins and which
 * award it gets. The cached amount is a remaining pool: getAward only checks it, while
 * updateAwardsAmount subtracts a won award, so callers deduct separately after a win.
 * apiIsAwardsAvailable posts a verification request to the server. Award values are numeric
 * strings, and "0" means no award.
 */
package com.bramelor.android.facepass.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.bramelor.android.facepass.modle.Awards;
import com.bramelor.android.facepass.modle.AwardsVerification;
import com.bramelor.android.facepass.util.ApiUtil;
import com.bramelor.android.facepass.util.DateUtil;
import com.bramelor.android.facepass.util.Logger;
import com.bramelor.android.facepass.util.NetworkUtil;
import com.bramelor.android.facepass.util.SharedPreferencesUtil;
import com.bramelor.apollologger.tracker.ApolloTracker;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bramelor.android.facepass.data.model.FPPunchType;

public class LotteryManager {
    private static final String KEY_AWARDS_DATE = "awards_date";
    private static final String KEY_AWARDS_AMOUNT = "awards_amount";
    private static final String KEY_AWARDS_ODDS = "awards_odds";
    private static final String KEY_AWARDS = "awards";
    private static final String KEY_AWARDS_VALID_PUNCH_TYPE = "awards_valid_punch_type";
    private static final String AWARDS_SPLIT = ",";
    /**
     * getAward returns this on every losing path, and isValidAward tests against it. It also
     * stands in for the award list when none is cached, so a missing list can only yield "no
     * award".
     */
    private static final String INVALID_AWARD = "0";
    /**
     * Upper bound of the random draw in notWinningsAward. With CONVERT_INTEGER_DIGITS scaling the
     * stored odds, odds of 5.0 give a threshold of 50000, so about 50000 out of 1000001 draws win,
     * roughly 5%.
     */
    private static final int MAX_AWARD = 1000001;
    private static final int CONVERT_INTEGER_DIGITS = 10000;

    /**
     * The async callbacks of the latest apiGetAwards call use this. Each call that gets past the
     * cache check replaces it.
     */
    private static ApolloTracker apolloTracker;

    public static void apiGetAwards(final Context context) {
        // Skips the network call when hasAwards reports the cached award date as today, so
        // repeated calls on that day reuse the cache.
        if (hasAwards(context)) {
            return;
        }

        apolloTracker = new ApolloTracker();
        apolloTracker.logTrace("apiGetAwards", "INFO", "取得班表任務");

        try {
            Map<String, String> param = new HashMap<>();
            param.put("DeviceCode", NetworkUtil.getMACAddress());
            // The request names this device through NetworkUtil.getMACAddress and asks for the
            // current date in DateUtil's dashed format.
            param.put("Date", DateUtil.getFormattedDate(Calendar.getInstance().getTime(), DateUtil.Formatter.DATE_DASH));

            ApiUtil.getInstance().get(context, Awards.class, param,
                    ApiUtil.getCurrentConnectionTimeout(), ApiUtil.getCurrentReadTimeout(),
                    new ApiUtil.SimpleRequestCallback<Awards>() {

                @Override
                public void onSuccess(Awards response) {
                    // A response without a date is ignored and the previous cache stays untouched.
                    // hasAwards depends on the saved date, so a missing one cannot be stored.
                    if (response.getDate() == null) {
                        return;
                    }

                    apolloTracker.logTrace("apiGetAwards", "INFO", "onSuccess");

                    // Overwrites the whole cache in one edit, which resets the remaining amount to
                    // the server's MaxAmount. apply writes asynchronously.
                    SharedPreferencesUtil.newInstance(context).edit()
                            .putLong(KEY_AWARDS_DATE, response.getDate().getTime())
                            .putInt(KEY_AWARDS_AMOUNT, response.getMaxAmount())
                            .putFloat(KEY_AWARDS_ODDS, response.getOdds())
                            .putString(KEY_AWARDS, response.getAwards())
                            .putString(KEY_AWARDS_VALID_PUNCH_TYPE, response.getAttendanceType())
                            .apply();
                }

                @Override
                public void onFailure(String errorCode, String message) {
                    apolloTracker.logTrace("apiGetAwards", "INFO", message);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * T is whatever the caller's callback expects. AwardsVerification's annotation declares
     * AwardsVerificationResponse for this post.
     */
    public static <T> void apiIsAwardsAvailable(Context context, AwardsVerification request, ApiUtil.RequestCallback<T> callback) {
        ApiUtil.getInstance().post(context, request,
                ApiUtil.getCurrentConnectionTimeout(), ApiUtil.getCurrentReadTimeout(), callback);
    }

    /**
     * Any failed step returns "0": no cache for today, a punch type that is not listed, a lost
     * random draw, or a randomly picked award larger than the remaining amount. Example: with
     * amount 300 and list "100,500", picking "100" returns "100" and picking "500" returns "0".
     * The stored amount is not reduced here.
     */
    public static String getAward(Context context, FPPunchType type) {
        // 1. 檢查是否有獎品資訊
        if (!hasAwards(context)) {
            return INVALID_AWARD;
        }

        // 2. 檢查刷卡類型是否能抽獎
        if (notValidPunchType(context, type)) {
            return INVALID_AWARD;
        }

        // 3. 抽獎所得概率是否能獲獎
        if (notWinningsAward(context)) {
            return INVALID_AWARD;
        }

        // 4. 從現有獎項中取得一個獎項
        String awardItem = getAwardItem(context);

        // 5. 獎項是否存在或有剩餘
        if (isValidAwardsAmount(context, awardItem)) {
            return awardItem;
        }

        return INVALID_AWARD;
    }

    public static boolean isValidAward(String awardItem) {
        return !INVALID_AWARD.equals(awardItem);
    }

    /**
     * Subtracts the award from the stored remaining amount, so 300 minus "100" leaves 200. A
     * non-numeric award is logged and nothing is written. No bound is checked here, so pass only
     * an award that getAward returned.
     */
    public static void updateAwardsAmount(Context context, String awardItem) {
        try {
            SharedPreferences preferences = SharedPreferencesUtil.newInstance(context);
            preferences.edit()
                    .putInt(KEY_AWARDS_AMOUNT, preferences.getInt(KEY_AWARDS_AMOUNT, 0)
                            - Integer.valueOf(awardItem))
                    .apply();
        } catch (NumberFormatException e) {
            Logger.exception(e);
        }
    }

    private static boolean isValidAwardsAmount(Context context, String awardItem) {
        try {
            // A missing amount reads as 0, so with no cache any positive award fails. An award
            // exactly equal to the remaining amount passes, because the test is >= 0.
            int result = SharedPreferencesUtil.newInstance(context).getInt(KEY_AWARDS_AMOUNT, 0)
                    - Integer.valueOf(awardItem);

            return result >= 0;
        } catch (NumberFormatException e) {
            Logger.exception(e);
        }

        return false;
    }

    private static boolean notWinningsAward(Context context) {
        // Get Odds(float) from SharedPreferences
        // Coefficient is for convert float to integer
        int threshold = (int) (SharedPreferencesUtil.newInstance(context)
                .getFloat(KEY_AWARDS_ODDS, 0) * CONVERT_INTEGER_DIGITS);

        // Uniform double in [0, 1000001). The award is won when the draw is at or below the
        // threshold.
        double randomNumber = Math.random() * MAX_AWARD;

        return threshold < randomNumber;
    }

    private static String getAwardItem(Context context) {
        // Get Awards(string) from SharedPreferences
        List<String> awardList = Arrays.asList(SharedPreferencesUtil
                .newInstance(context)
                .getString(KEY_AWARDS, INVALID_AWARD)
                .split(AWARDS_SPLIT));

        // Truncating the cast keeps the index below size. With three entries, draws under one
        // third pick index 0, and so on up to index 2.
        return awardList.get((int) (Math.random() * awardList.size()));
    }

    private static boolean hasAwards(Context context) {
        // A missing date reads as 0. The answer is whatever DateUtil.isToday reports for the
        // stored millisecond timestamp.
        return DateUtil.isToday(SharedPreferencesUtil.newInstance(context)
                .getLong(KEY_AWARDS_DATE, 0));
    }

    private static boolean notValidPunchType(Context context, FPPunchType type) {
        // Get AttendanceType(string) from SharedPreferences
        List<String> punchTypes = Arrays.asList(SharedPreferencesUtil
                .newInstance(context)
                .getString(KEY_AWARDS_VALID_PUNCH_TYPE, "")
                .split(AWARDS_SPLIT));

        // Compares type.toString() exactly against each comma-separated entry, with no trimming or
        // case folding, so an entry with a leading space never matches.
        for (String punchType : punchTypes) {
            if (punchType.equals(type.toString())) {
                return false;
            }
        }

        return true;
    }
}
