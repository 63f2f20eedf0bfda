/*
 * Keeps one day's punch-clock calendar data in memory and in SharedPreferences, and answers
 * whether a punch falls inside an extended-work period. The constructor loads the last saved JSON
 * on a background thread and signals InitCallback on the UI thread. apiPunchClockCalendars serves
 * the held copy only when it was saved today; otherwise it requests today's data, replaces the
 * field, notifies the caller and writes the JSON back. Before any data exists, isExtendWork
 * returns false, while getExtendWorkReasonType needs the field to be set.
 */
package com.bramelor.android.facepass.manager;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bramelor.android.facepass.modle.PunchClockCalendars;
import com.bramelor.android.facepass.modle.PunchType;
import com.bramelor.android.facepass.util.ApiUtil;
import com.bramelor.android.facepass.util.DateUtil;
import com.bramelor.android.facepass.util.GsonHelper;
import com.bramelor.android.facepass.util.SharedPreferencesUtil;
import com.bramelor.apollologger.tracker.ApolloTracker;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理員工是否有加班數據
 */

public class ExtendWorkManager {

    private static final String KEY_PUNCH_CLOCK_CALENDARS = "key_punch_clock_calendars";

    /**
     * Created only when isExtendWork finds no calendar data.
     */
    private ApolloTracker apolloTracker;
    private PunchClockCalendars mPunchClockCalendars;

    private final String TAG = ExtendWorkManager.class.getSimpleName();

    /**
     * 初始化
     * <p>
     * 在背景執行緒讀取快取的打卡行事曆資料，
     * 完成後於 UI Thread 通知 initCallback
     */
    public ExtendWorkManager(final Fragment fragment, final InitCallback initCallback) {


        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads from disk off the main thread; the result may come from an earlier day,
                // which hasPunchClockCalendars later rejects by its save time.
                mPunchClockCalendars = getPunchClockCalendars(fragment.getContext());

                // complete() is skipped if the fragment was detached while loading, so callers
                // cannot count on it always firing.
                if (fragment.getActivity() != null && fragment.isAdded()) {
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initCallback.complete();
                        }
                    });
                }
            }
        }).start();
    }

    public List<PunchClockCalendars.ExtendWorkReasonType> getExtendWorkReasonType(PunchType punchType) {
        // Dereferences the field directly, so call this only after calendar data has been loaded
        // or fetched.
        return mPunchClockCalendars.getExtendWorkReasonType(punchType);
    }

    /**
     * 是否是在加班期間時間內
     */
    public boolean isExtendWork(PunchType type, String punchClockId) {

        if (mPunchClockCalendars == null) {

            apolloTracker = new ApolloTracker();
            apolloTracker.logTrace(TAG,"DEBUG","沒有班表");


        }

        // Checks against the current device time; with no data it reports false instead of
        // throwing.
        return mPunchClockCalendars != null && mPunchClockCalendars.isExtendWork(type, punchClockId, Calendar.getInstance().getTime());
    }

    /**
     * 取得打卡行事曆資料
     */
    public void apiPunchClockCalendars(final Context context, final ApiPunchClockCallback callback) {

        if (hasPunchClockCalendars()) {

            callback.onPunchClockCalendarsGetSuccess(mPunchClockCalendars);

        } else {

            // Captured before the request, so the date sent and the save time stamped on success
            // are the same instant.
            final Date todayTime = Calendar.getInstance().getTime();

            Map<String, String> params = new HashMap<>();
            params.put("Date", DateUtil.getFormattedDate(todayTime, DateUtil.Formatter.DATE_DASH));

            ApiUtil.getInstance().get(context, PunchClockCalendars.class, params,
                    ApiUtil.getCurrentPTConnectionTimeout(), ApiUtil.getCurrentPTReadTimeout(), new ApiUtil.SimpleRequestCallback<PunchClockCalendars>() {
                @Override
                public void onSuccess(PunchClockCalendars punchClockCalendars) {


                    mPunchClockCalendars = punchClockCalendars;
                    // For example, a request sent at 23:59 that returns at 00:01 is stamped with
                    // the previous day, so the next call to this method fetches again.
                    mPunchClockCalendars.setSaveTime(todayTime.getTime());

                    callback.onPunchClockCalendarsGetSuccess(mPunchClockCalendars);


                    // Written after the callback so the caller is not held up by serialization;
                    // this saved copy is what the constructor reads on the next start.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferencesUtil.newInstance(context)
                                    .edit()
                                    .putString(KEY_PUNCH_CLOCK_CALENDARS, GsonHelper.toJson(mPunchClockCalendars))
                                    .apply();
                        }
                    }).start();


                }

                // On failure the field and the stored JSON stay unchanged, and the callback is not
                // called.
                @Override
                public void onFailure(String code, String message) {


                }
            });
        }
    }

    /**
     * 是否包含當天的打卡行事曆資料
     *
     * 這邊算是Cache 資料，用來避免重複Api呼叫，非當天儲存的資料會重新呼叫Api
     */
    private boolean hasPunchClockCalendars() {
        return mPunchClockCalendars != null && DateUtil.isToday(mPunchClockCalendars.getSaveTime());
    }

    private PunchClockCalendars getPunchClockCalendars(Context context) {

        String json = SharedPreferencesUtil.newInstance(context)
                .getString(KEY_PUNCH_CLOCK_CALENDARS, null);

        if (json == null) {
            return null;
        }

        // Reached only when something was saved under the key; a missing entry has already
        // returned null above.
        return GsonHelper.fromJson(json, PunchClockCalendars.class);
    }


    public interface ApiPunchClockCallback {

        void onPunchClockCalendarsGetSuccess(PunchClockCalendars punchClockCalendars);
    }

    public interface InitCallback {

        void complete();
    }
}
