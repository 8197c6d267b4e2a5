/*
 * Registers four path-to-activity routes in TheRouter's route map and runs a page's injector by
 * reflection. The injector class is found by appending "__TheRouter__Autowired" to the object's
 * runtime class name, and its static autowiredInject method is called with the object.
 */
package a;

import android.content.Context;

import com.therouter.flow.Digraph;
import com.therouter.router.RouteItem;
import com.therouter.router.RouteMapKt;

/** What TheRouter's Gradle plugin would generate: the route table and the lookup of each page's injector. */
public class TheRouterServiceProvideInjecter {
  public static boolean asm = true;

  public static void trojan() {
  }

  public static void addFlowTask(Context context, Digraph digraph) {
  }

  /**
   * LazyInitializer's startDetails builds three of these paths, so renaming a path here breaks
   * that navigation.
   */
  public static void initDefaultRouteMap() {
    route("/webview/column", "com.welmenia.media.webview.ui.WebColumnActivity");
    route("/news/live", "com.welmenia.media.news.ui.activity.LivingDetailActivity");
    route("/video/detail", "com.welmenia.media.video.ui.activity.VideoDetailActivity");
    route("/video/ad", "com.welmenia.media.video.ui.activity.VideoAdActivity");
  }

  private static void route(String path, String className) {
    RouteMapKt.addRouteItem(new RouteItem(path, className, "", "desc"));
  }

  public static void autowiredInject(Object obj) {
    try {
      // getClass() gives the runtime class, so a subclass of LivingDetailActivity looks for its
      // own injector, not its parent's. The null receiver works because autowiredInject is static.
      Class.forName(obj.getClass().getName() + "__TheRouter__Autowired")
          .getMethod("autowiredInject", Object.class).invoke(null, obj);
    } catch (ClassNotFoundException e) {
      // a page without routed fields has no injector
    } catch (ReflectiveOperationException e) {
      // Other reflective failures, such as a missing method or an exception thrown inside the
      // injector, are rethrown unchecked so they are not silently lost.
      throw new IllegalStateException(e);
    }
  }
}
