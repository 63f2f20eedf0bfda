/*
 * Application entry point that lets Tinker's loader run first and then hands app lifecycle work to
 * the delegate class named in the constructor.
 */
package com.bramelor.android.facepass.app;

import com.tencent.tinker.loader.app.TinkerApplication;

public class TubeApplication extends TinkerApplication {

    public TubeApplication() {
        // The delegate and loader are passed as class-name strings so TinkerApplication can load
        // them itself at startup; false is the load-verify flag.
        super(0,
                "com.bramelor.android.facepass.app.TubeApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }

}
