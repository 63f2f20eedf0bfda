package com.bramelor.apollologger.tracker;

import android.view.View;

public interface ApolloTrackerImpl {
    void logTrace(String className, String printWithinLines, CharSequence loggerTextYouNeed);
    void debugTrace(Class<?> loggerClass, String printWithinLines, CharSequence loggerTextYouNeed);
    void addClickTrace(final Class<?> loggerClass, View case1SeeView, final CharSequence loggerTextYouNeed);
    void addTrace(Class<?> loggerClass, CharSequence loggerTextYouNeed);
}
