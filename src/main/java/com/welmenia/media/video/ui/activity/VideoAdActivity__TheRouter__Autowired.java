/*
 * Copies six string route parameters into a VideoAdActivity's fields by asking each of TheRouter's
 * registered parsers in turn. Inside one pass over the parser list, every field is tried
 * separately. A non-null result overwrites the field, so when several parsers answer, the last one
 * in list order wins. An exception from one parse is swallowed, and printed only in debug mode, so
 * a failing key never blocks the remaining keys or parsers.
 */
package com.welmenia.media.video.ui.activity;

import com.therouter.TheRouter;
import com.therouter.router.AutowiredItem;
import com.therouter.router.interceptor.AutowiredParser;

import java.util.List;

public class VideoAdActivity__TheRouter__Autowired {
    public final static String THEROUTER_APT_VERSION = "1.2.2";
    public final static String TAG = "Created by jdoe, and APT Version is " + THEROUTER_APT_VERSION + ".";

    public static void autowiredInject(Object targetObject) {
        // Any other object type is ignored silently, so callers may pass an arbitrary target
        // without checking its class first.
        if (!(targetObject instanceof VideoAdActivity)) {
            return;
        }
        VideoAdActivity target = (VideoAdActivity) targetObject;
        AutowiredParser p;
        List<AutowiredParser> parsers = TheRouter.getParserList();
        // The size is read once before the loop, so parsers registered during injection are not
        // consulted in this call.
        for (int i=0, size=parsers.size(); i<size; i++) {
            p = parsers.get(i);
            try {
                // The item ties the route key "adUrl" to the field mAdUrl, and the other five
                // blocks follow the same key-to-field pattern; a changed field name must be
                // changed in both places.
                Object tmp = p.parse("java.lang.String", target, new AutowiredItem("java.lang.String", "adUrl", 0, "", "com.welmenia.media.video.ui.activity.VideoAdActivity", "mAdUrl", false, "No desc."));
                // A null result means this parser has no value for the key, so the field keeps
                // whatever an earlier parser or the activity already set.
                if (tmp != null) {
                    target.mAdUrl = (java.lang.String)(tmp);
                }
            } catch (Exception e) {
                // Outside debug mode a failed parse or a failed String cast leaves the field
                // unchanged with no trace.
                if (TheRouter.isDebug()) {
                    e.printStackTrace();
                }
            }
            try {
                Object tmp = p.parse("java.lang.String", target, new AutowiredItem("java.lang.String", "jumpContentType", 0, "", "com.welmenia.media.video.ui.activity.VideoAdActivity", "mJumpContentType", false, "No desc."));
                if (tmp != null) {
                    target.mJumpContentType = (java.lang.String)(tmp);
                }
            } catch (Exception e) {
                if (TheRouter.isDebug()) {
                    e.printStackTrace();
                }
            }
            try {
                Object tmp = p.parse("java.lang.String", target, new AutowiredItem("java.lang.String", "jumpId", 0, "", "com.welmenia.media.video.ui.activity.VideoAdActivity", "mJumpId", false, "No desc."));
                if (tmp != null) {
                    target.mJumpId = (java.lang.String)(tmp);
                }
            } catch (Exception e) {
                if (TheRouter.isDebug()) {
                    e.printStackTrace();
                }
            }
            try {
                Object tmp = p.parse("java.lang.String", target, new AutowiredItem("java.lang.String", "jumpTitle", 0, "", "com.welmenia.media.video.ui.activity.VideoAdActivity", "mJumpTitle", false, "No desc."));
                if (tmp != null) {
                    target.mJumpTitle = (java.lang.String)(tmp);
                }
            } catch (Exception e) {
                if (TheRouter.isDebug()) {
                    e.printStackTrace();
                }
            }
            try {
                Object tmp = p.parse("java.lang.String", target, new AutowiredItem("java.lang.String", "jumpType", 0, "", "com.welmenia.media.video.ui.activity.VideoAdActivity", "mJumpType", false, "No desc."));
                if (tmp != null) {
                    target.mJumpType = (java.lang.String)(tmp);
                }
            } catch (Exception e) {
                if (TheRouter.isDebug()) {
                    e.printStackTrace();
                }
            }
            try {
                Object tmp = p.parse("java.lang.String", target, new AutowiredItem("java.lang.String", "jumpUrl", 0, "", "com.welmenia.media.video.ui.activity.VideoAdActivity", "mJumpUrl", false, "No desc."));
                if (tmp != null) {
                    target.mJumpUrl = (java.lang.String)(tmp);
                }
            } catch (Exception e) {
                if (TheRouter.isDebug()) {
                    e.printStackTrace();
                }
            }
        }
    }
}
