/*
 * Fills VideoDetailActivity's mJumpId from the route key "jumpId" by trying each registered
 * TheRouter parser, ignoring non-matching targets and swallowing parse failures.
 */
package com.welmenia.media.video.ui.activity;

import com.therouter.TheRouter;
import com.therouter.router.AutowiredItem;
import com.therouter.router.interceptor.AutowiredParser;

import java.util.List;

public class VideoDetailActivity__TheRouter__Autowired {
  public static final String THEROUTER_APT_VERSION = "1.2.2";
  public static final String TAG = "Created by jdoe, and APT Version is " + THEROUTER_APT_VERSION + ".";
  public static void autowiredInject(Object targetObject) {
    if (!(targetObject instanceof VideoDetailActivity)) {
      return;
    }
    VideoDetailActivity target = (VideoDetailActivity) targetObject;
    AutowiredParser p;
    List<AutowiredParser> parsers = TheRouter.getParserList();
    // Each parser that returns a non-null value overwrites the field, so the last such parser in
    // the list decides the final mJumpId.
    for (int i=0, size=parsers.size(); i<size; i++) {
      p = parsers.get(i);
      try {
        Object tmp = p.parse("java.lang.String", target, new AutowiredItem("java.lang.String", "jumpId", 0, "", "com.welmenia.media.video.ui.activity.VideoDetailActivity", "mJumpId", false, "No desc."));
        if (tmp != null) {
          target.mJumpId = (java.lang.String)(tmp);
        }
      } catch (Exception e) {
        if (TheRouter.isDebug()) {
          e.printStackTrace();
        }
      }
    }
  }
}
