/*
 * Injects LivingDetailActivity's liveId: asks each parser in TheRouter's list to parse "liveId" as
 * a String from the target, and assigns every non-null result. It is found by name through
 * TheRouterServiceProvideInjecter.autowiredInject.
 */
package com.welmenia.media.news.ui.activity;

import com.therouter.TheRouter;
import com.therouter.router.AutowiredItem;
import com.therouter.router.interceptor.AutowiredParser;

import java.util.List;

public class LivingDetailActivity__TheRouter__Autowired {
  public static final String THEROUTER_APT_VERSION = "1.2.2";
  public static final String TAG = "Created by jdoe, and APT Version is " + THEROUTER_APT_VERSION + ".";
  public static void autowiredInject(Object targetObject) {
    // Any other object is ignored without error.
    if (!(targetObject instanceof LivingDetailActivity)) {
      return;
    }
    LivingDetailActivity target = (LivingDetailActivity) targetObject;
    AutowiredParser p;
    List<AutowiredParser> parsers = TheRouter.getParserList();
    // Every parser is tried, so a later non-null result overwrites an earlier one.
    for (int i=0, size=parsers.size(); i<size; i++) {
      p = parsers.get(i);
      try {
        Object tmp = p.parse("java.lang.String", target, new AutowiredItem("java.lang.String", "liveId", 0, "", "com.welmenia.media.news.ui.activity.LivingDetailActivity", "liveId", false, "No desc."));
        if (tmp != null) {
          target.liveId = (java.lang.String)(tmp);
        }
      } catch (Exception e) {
        if (TheRouter.isDebug()) {
          e.printStackTrace();
        }
      }
    }
  }
}
